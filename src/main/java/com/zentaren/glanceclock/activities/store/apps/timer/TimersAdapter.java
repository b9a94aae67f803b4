/*
 * Shows each Timer preset as a row inflated from timer_app_item, labelled with the preset's text.
 * Tapping a row casts the stored context to TimerAppActivity and passes it that row's Timer
 * through onTimerClickListener.
 */
package com.zentaren.glanceclock.activities.store.apps.timer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zentaren.glanceclock.R;

import java.util.List;

class TimersAdapter extends RecyclerView.Adapter<TimersAdapter.TimersHolder> {
    private List<Timer> timers;
    private Context context;

    public TimersAdapter(List<Timer> timers) {
        // The list is held by reference and read directly by getItemCount and onBindViewHolder.
        this.timers = timers;
    }

    @Override
    public TimersHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.timer_app_item, parent, false);
        final TimersHolder holder = new TimersHolder(view);
        // Kept for the click listeners; each new holder overwrites it with the parent's context.
        context = parent.getContext();
        return holder;
    }

    @Override
    public void onBindViewHolder(TimersHolder holder, int position) {
        holder.setTimer(timers.get(position));
        // getTimer() runs at click time, so a recycled holder reports the preset it was last bound
        // to.
        holder.getItemView().setOnClickListener(v -> ((TimerAppActivity)context).onTimerClickListener(holder.getTimer()));
    }

    @Override
    public int getItemCount() {
        return timers.size();
    }

    public class TimersHolder extends RecyclerView.ViewHolder {
        private TextView timerText;

        private View itemView;
        private Timer timer;

        public TimersHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            timerText = itemView.findViewById(R.id.timer_text);
        }

        public void setTimer(Timer timer) {
            this.timer = timer;
            timerText.setText(timer.getText());
        }

        public Timer getTimer() {
            return timer;
        }

        public View getItemView() {
            return itemView;
        }
    }
}

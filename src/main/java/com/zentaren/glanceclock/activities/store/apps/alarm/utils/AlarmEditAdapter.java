/*
 * Shows alarms in edit mode: each row has time, label and days plus a delete button that slides in
 * when bound. Rows need the Context captured in onCreateViewHolder. A remove listener must be set
 * through setOnRemoveButtonClickListener before any delete is tapped; clicks pass it the bound
 * alarm and its current adapter position. The list-changing methods alter only the shared list and
 * leave RecyclerView notification to the caller.
 */
package com.zentaren.glanceclock.activities.store.apps.alarm.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zentaren.glanceclock.R;
import com.zentaren.glanceclock.utils.Utils;

import java.util.List;

public class AlarmEditAdapter extends RecyclerView.Adapter<AlarmEditAdapter.ViewHolder> {

    private OnRemoveButtonClickListener removeButtonListener;
    private List<Alarm> alarms;
    private Context context;

    public AlarmEditAdapter(List<Alarm> alarms) {

        this.alarms = alarms;
    }


    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView time, wakeUpPhrase, days;
        private Alarm alarm;
        private ImageButton removeButton;


        public ViewHolder(View view) {
            super(view);

            removeButton = view.findViewById(R.id.delete_button);
            time = view.findViewById(R.id.time_alarm_text);
            wakeUpPhrase = view.findViewById(R.id.alarm_text);
            days = view.findViewById(R.id.days_of_week_text);
        }


        /**
         * Removes by position directly from the shared list; RecyclerView is not told.
         */
        public void removeItemFromData(int position) {

            alarms.remove(position);
        }

        public void setAlarm(Alarm alarm) {

            this.alarm = alarm;
            bindAlarm();
        }


        public void bindAlarm() {

            // A 300 ms slide-in from the left, restarted on every bind, so the button animates
            // whenever a row comes into view.
            Animation anim = AnimationUtils.makeInAnimation(context, true);
            anim.setDuration(300);

            time.setText(Utils.getFormatedTime(alarm.getHours(), alarm.getMinutes(), context.getApplicationContext()));
            wakeUpPhrase.setText(alarm.getText());

            days.setText(Utils.getDaysInText(context, alarm.getDaysList()));

            // removeButtonListener is read at click time and must be non-null by then.
            removeButton.setOnClickListener(view -> removeButtonListener.onClick(this.alarm, getAdapterPosition()));
            removeButton.startAnimation(anim);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.alarm_edit_item, parent, false);
        ViewHolder holder = new ViewHolder(view);
        // Kept for bindAlarm; each new holder replaces it with its parent's context.
        context = parent.getContext();

        return holder;
    }


    public void setOnRemoveButtonClickListener(OnRemoveButtonClickListener listener) {

        this.removeButtonListener = listener;
    }



    /**
     * Replaces the entry in place without rebinding the row.
     */
    public void editAlarm(Alarm alarm, int position) {

        alarms.set(position, alarm);

    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.setAlarm(alarms.get(position));
    }


    @Override
    public int getItemCount() {
        return alarms.size();
    }

    public void removeAlarm(int position) {

        alarms.remove(position);
    }

    public void addAlarm(Alarm alarm) {

        alarms.add(alarm);
    }


}

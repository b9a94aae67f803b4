/*
 * Shows alarms in a RecyclerView, one row per Alarm with time, label, days and an on/off switch.
 * onCreateViewHolder captures the parent's Context, which bindAlarm needs for formatting, so a row
 * must be created before it binds. Switch changes and row clicks go to the listeners set through
 * setChangeListener and setClickListener, with the holder's position read when the event happens.
 * Each list change made through AdapterDataController redraws every row via notifyDataSetChanged.
 */
package com.zentaren.glanceclock.activities.store.apps.alarm.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zentaren.glanceclock.R;
import com.zentaren.glanceclock.utils.Utils;

import java.util.List;

public class AlarmAdapter extends RecyclerView.Adapter<AlarmAdapter.ViewHolder> implements AdapterDataController {

    private OnAdapterItemClickListener clickListener;
    private OnCheckedChangeListener changeListener;
    /**
     * Backing list shared with the caller; it is changed in place, not copied.
     */
    private List<Alarm> alarms;
    private Context context;

    public AlarmAdapter(List<Alarm> alarms) {
        this.alarms = alarms;
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView time, wakeUpPhrase, days;
        private Alarm alarm;
        private Switch alarmSwitch;
        private View clickableArea;

        public ViewHolder(View view) {
            super(view);

            time = view.findViewById(R.id.time_alarm_text);
            wakeUpPhrase = view.findViewById(R.id.alarm_text);
            days = view.findViewById(R.id.days_of_week_text);
            alarmSwitch = view.findViewById(R.id.alarm_switch);
            clickableArea = view.findViewById(R.id.clickable_zone);
        }

        /**
         *
         * @param alarm sets view according to current Alarm found in adapter data by position
         */
        public void setAlarm(Alarm alarm) {

            this.alarm = alarm;
            // Writes the bound alarm back into the list at the holder's current adapter position
            // before binding.
            alarms.set(getAdapterPosition(), alarm);
            bindAlarm();
        }

        public Alarm getAlarm() { return alarm; }

        public void bindAlarm() {

            // Clearing the listener first keeps the setChecked below from reaching changeListener
            // as if the user had toggled the switch.
            alarmSwitch.setOnCheckedChangeListener(null);

            time.setText(Utils.getFormatedTime(alarm.getHours(), alarm.getMinutes(), context.getApplicationContext()));
            wakeUpPhrase.setText(alarm.getText());

            // setChecked runs only when the switch disagrees with the alarm; e.g. a recycled row
            // left checked is now bound to a disabled alarm.
            if (alarmSwitch.isChecked() != alarm.isEnabled()) {
                alarmSwitch.setChecked(alarm.isEnabled());
            }

            alarmSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (changeListener != null) {
                    // Position is read when the toggle happens, so it reflects any moves made
                    // since binding.
                    changeListener.onCheckedChange(alarmSwitch, getAdapterPosition());
                }
            });

            clickableArea.setOnClickListener(view -> {
                if (clickListener != null) {
                    clickListener.onClick(this, getAdapterPosition());
                }
            });
            days.setText(Utils.getDaysInText(context, alarm.getDaysList()));
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.alarm_item, parent, false);
        ViewHolder holder = new ViewHolder(view);
        // Kept for bindAlarm; each new holder overwrites it with its parent's context.
        context = parent.getContext();

        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.setAlarm(alarms.get(position));
    }


    @Override
    public int getItemCount() {
        return alarms.size();
    }

    @Deprecated
    public void removeAlarm(int position) {
        alarms.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public Alarm removeFromData(int position) {
        Alarm alarm = alarms.remove(position);
        notifyDataSetChanged();

        return alarm;
    }

    @Override
    public void addToData(Object o) {
        // Throws ClassCastException for anything other than an Alarm.
        alarms.add((Alarm) o);
        notifyDataSetChanged();
    }


    @Override
    public void editData(Object o, int position) {
        // Replaces the entry in place; the same cast rule as addToData applies.
        alarms.set(position, (Alarm) o);
        notifyDataSetChanged();
    }

    @Override
    public Alarm get(int position) {
        return alarms.get(position);
    }

    public void setChangeListener(OnCheckedChangeListener listener) {
        this.changeListener = listener;
    }

    public void setClickListener(OnAdapterItemClickListener listener) {
        this.clickListener = listener;
    }
}

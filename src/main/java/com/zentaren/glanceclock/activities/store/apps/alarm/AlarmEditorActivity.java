/*
 * Screen that creates a new alarm or edits a stored one. The EDITED_ALARM extra selects the case:
 * -1 means new, any other value is the alarm's position in AlarmManager. initViews builds the
 * weekday, time, melody and text controls, then setDefaultPreferences fills them from defaults or
 * from the stored alarm. The set button gathers the choices, builds an Alarm and either adds it or
 * replaces the stored one. Leaving by back or by saving always opens the alarm manager screen.
 */
package com.zentaren.glanceclock.activities.store.apps.alarm;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateFormat;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.zentaren.glanceclock.R;
import com.zentaren.glanceclock.activities.store.apps.AppActivity;
import com.zentaren.glanceclock.activities.store.apps.alarm.utils.Alarm;
import com.zentaren.glanceclock.activities.store.apps.alarm.utils.AlarmBuilder;
import com.zentaren.glanceclock.activities.store.apps.alarm.utils.AlarmManager;
import com.zentaren.glanceclock.activities.store.apps.alarm.utils.AlarmNotificationsManager;
import com.zentaren.glanceclock.activities.store.apps.alarm.utils.Sound;
import com.zentaren.glanceclock.activities.store.apps.alarm.utils.SoundManager;
import com.zentaren.glanceclock.log_old.GlLog;
import com.zentaren.glanceclock.log_old.UserEventMessage;
import com.zentaren.glanceclock.utils.Utils;
import com.touchboarder.weekdaysbuttons.WeekdaysDataItem;
import com.touchboarder.weekdaysbuttons.WeekdaysDataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class AlarmEditorActivity extends AppActivity {

    /**
     * The limit counts bytes, not characters, so text with multi-byte characters reaches it
     * sooner.
     */
    private static final int ALARM_TEXT_MAX_SIZE = 30;

    /**
     * Intent extra with the index of the alarm to edit; when it is absent, the index read is -1
     * and a new alarm is created.
     */
    public static final String EDITED_ALARM = "EDITED_ALARM";

    private Handler handler;

    /**
     * Loaded only when editing; it supplies the enabled state that an edited alarm keeps.
     */
    private Alarm alarm;

    private AlarmManager alarmManager;

    private SoundManager manager = SoundManager.getInstance();

    private WeekdaysDataSource wds;

    private TimePicker timePicker;

    /**
     * Position of the edited alarm in AlarmManager, or -1 for a new alarm.
     */
    private int index;

    /**
     * Set by setDefaultPreferences; it decides between add and edit when saving.
     */
    private boolean isEditing;

    private Button setAlarmButton;

    private View ringtoneButton;

    private TextView title;

    private TextView summary;

    private View editTextButton;

    private TextView titleText;

    private TextView summaryText;

    /**
     * Position in the melody list (0 is "None") that is preselected the next time the picker
     * opens; it starts at 0 and is not set from the stored alarm.
     */
    private int selected;

    /**
     * The callbacks do nothing, because the selected weekdays are read from wds only at save time.
     */
    private WeekdaysDataSource.Callback callback = new WeekdaysDataSource.Callback() {
        @Override
        public void onWeekdaysItemClicked(int i, WeekdaysDataItem weekdaysDataItem) {
        }

        @Override
        public void onWeekdaysSelected(int i, ArrayList<WeekdaysDataItem> arrayList) {
        }
    };

    /**
     * All three inherited items are hidden because this screen saves through its own button.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        setVisibilityOfOkItem(false);
        setVisibilityOfDeleteItem(false);
        setVisibilityOfEditItem(false);
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The up button reaches the base class's default branch and so goes through onBackPressed
        // to the manager screen.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.activity_alarm_editor);
        alarmManager = AlarmManager.getManager(getApplicationContext());
        // Must come before the listener below, since initViews is what assigns setAlarmButton.
        initViews();
        setAlarmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                List<Integer> pickedWeekdays = getPickedWeekDays();
                if (!pickedWeekdays.isEmpty()) {
                    // The melody is looked up by the name shown in the melody row.
                    Sound pickedMelody = SoundManager.getInstance().getAlarmSounds().get(summary.getText());
                    int hours = timePicker.getHour();
                    int minutes = timePicker.getMinute();
                    // A new alarm is only enabled while fewer than 4 alarms are enabled; an
                    // edited one keeps its state
                    boolean isEnabled = isEditing ? alarm.isEnabled() : alarmManager.getCountOfEnabled() < AlarmNotificationsManager.ALARM_COUNT;
                    String text = summaryText.getText().toString();
                    // This local shadows the alarm field, so the field still holds the original
                    // alarm.
                    Alarm alarm = buildAlarm(hours, minutes, text, pickedWeekdays, isEnabled, pickedMelody);
                    saveAlarm(alarm, isEditing);
                    closeActivity();
                } else {
                    openWarningAlert();
                }
            }
        });
    }

    /**
     * Returns Monday-based indices of the selected days; for example, Saturday (Calendar id 7)
     * gives (7+5)%7 = 5 and Monday (2) gives 0.
     */
    private List<Integer> getPickedWeekDays() {
        List<WeekdaysDataItem> items = wds.getWeekdaysItems();
        List<Integer> result = new ArrayList<>();
        for (WeekdaysDataItem item : items) {
            if (item.isSelected()) {
                // Maps Calendar day ids (Sunday = 1) to a Monday-based index (Monday = 0)
                result.add((item.getCalendarDayId() + 5) % 7);
            }
        }
        return result;
    }

    private Alarm buildAlarm(int hour, int minute, String text, List<Integer> days, boolean isEnabled, Sound sound) {
        AlarmBuilder alarmBuilder = AlarmBuilder.create().setHour(hour).setMinute(minute).setEnabled(isEnabled).setSound(sound).setText(text);
        for (Integer d : days) {
            alarmBuilder.addDay(d);
        }
        return alarmBuilder.build();
    }

    /**
     * New alarms are added at once. Edits are posted to the handler created on the UI thread, so
     * they run after the click handler returns. They pass the new alarm, the stored alarm at index
     * and index, and a user event is logged only for edits.
     */
    private void saveAlarm(Alarm a, boolean isEditing) {
        if (!isEditing) {
            alarmManager.addAlarm(a);
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    alarmManager.editAlarm(a, alarmManager.getAlarm(index), index);
                    GlLog.getInstance().saveMessage(new UserEventMessage(System.currentTimeMillis(), "Message: Save alarm."));
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * The choice list is "None" followed by the sound map's keys in the map's iteration order, so
     * a position is only meaningful against this ordering.
     */
    public void openRingtoneSelector() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final Map<String, Sound> alarmSounds = manager.getAlarmSounds();
        Object keySet[] = alarmSounds.keySet().toArray();
        final String[] names = getSoundStringItemsArray(Arrays.copyOf(keySet, keySet.length, String[].class));

        DialogInterface.OnClickListener soundPickerDialogClickListener = new DialogInterface.OnClickListener() {
            // One preview player per dialog; the previous preview is released before a new one
            // starts.
            MediaPlayer mp;
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Any position other than SoundManager.NONE becomes the new selection and is
                // previewed; choosing NONE only releases the preview and shows the name, leaving
                // selected unchanged.
                if (which != SoundManager.NONE)  {
                    selected = which;
                    if (mp != null) mp.release();
                    // Position which (1 or more) is names[which], which is keys[which-1], so the
                    // lookup uses a real map key.
                    mp = MediaPlayer.create(getApplicationContext(), alarmSounds.get(names[which]).getResource());
                    mp.start();
                    summary.setText(names[which]);
                } else {
                    if (mp!= null) mp.release();
                    summary.setText(names[which]);
                }

            }
        };
        builder.setSingleChoiceItems(names,
                selected,
                soundPickerDialogClickListener);
        // This only closes the dialog; the choice was already applied to the melody row when it
        // was tapped.
        builder.setNegativeButton(R.string.OK, null);
        builder.setOnCancelListener(dialog -> {
        });
        builder.setTitle("Set a melody");
        builder.show();
    }


    /**
     * The text dialog opens prefilled with the current text and the cursor at the end. Cancelling
     * leaves the text unchanged.
     */
    public void openEditTextDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.wakeUp);
        final EditText editText = new EditText(this);
        FrameLayout frameLayout = new FrameLayout(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        params.leftMargin = getResources().getDimensionPixelSize(R.dimen.edit_text_alert_margin);
        editText.setLayoutParams(params);
        frameLayout.addView(editText);
        editText.setText(summaryText.getText());
        editText.setBackgroundColor(Color.TRANSPARENT);
        editText.setSelection(editText.getText().length());
        builder.setView(frameLayout);
        builder.setPositiveButton(getResources().getString(R.string.OK), (dialog, which) -> {
            String text = editText.getText().toString();
            // Example: 31 ASCII characters make 31 bytes, which is over 30, so the text is trimmed
            // with Utils.trimStringToSize and a toast is shown.
            if (text.getBytes().length > ALARM_TEXT_MAX_SIZE) {
                text = Utils.trimStringToSize(text, ALARM_TEXT_MAX_SIZE);
                showWarningToast();
            }
            summaryText.setText(text);
            summaryText.bringToFront();
        });
        builder.show();
    }

    public void showWarningToast() {
        Toast toast = Toast.makeText(this, R.string.longPhrase, Toast.LENGTH_LONG);
        TextView v = toast.getView().findViewById(android.R.id.message);
        v.setBackgroundColor(Color.TRANSPARENT);
        toast.show();
    }

    public void openWarningAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.weekdaysSelected)
                .setMessage(R.string.selec)
                .setNegativeButton(R.string.OK, null);
        builder.show();
    }

    /**
     * Puts "None" in front of the keys; for example, {"A","B"} gives {"None","A","B"}, so each
     * index shifts by one.
     */
    private String[] getSoundStringItemsArray(String[] keys) {
        String[] res = new String[keys.length + 1];
        res[0] = "None";
        for (int i = 1; i < res.length; i++) {
            res[i] = keys[i-1];
        }
        return res;
    }

    /**
     * Back never returns to the previous screen; it opens the alarm manager for the "alarm" app
     * and finishes this one.
     */
    @Override
    public void onBackPressed() {
        openManager();
    }

    private void openManager() {
        Utils.startActivity(new Intent(this, AlarmManagerActivity_new.class).putExtra("app_key", "alarm"), this);
        finish();
    }

    /**
     * Saving leaves through the same path as back.
     */
    private void closeActivity() {
        onBackPressed();
    }

    /**
     * With -1 it shows the default text and melody name. Otherwise it loads the alarm and fills in
     * the time, text, melody name and days. Any exception while resolving the sound name falls
     * back to the default name.
     */
    private void setDefaultPreferences(int index) {
        if (index == -1) {
            summaryText.setText(R.string.Good_morning);
            summary.setText(R.string.default_alarm_sound_name);
            isEditing = false;
        } else {
            alarm = AlarmManager.getManager(this).getAlarm(index);
            timePicker.setHour(alarm.getHours());
            timePicker.setMinute(alarm.getMinutes());
            summaryText.setText(alarm.getText());
            try {
                summary.setText(SoundManager.getInstance().getSoundName(alarm.getSound().getSoundNumber()));
            } catch (Exception e) {
                summary.setText(R.string.default_alarm_sound_name);
            }
            wds.getWeekdaysItems();
            for (int i = 0; i < 7; i++) {
                if (alarm.getDays()[i]) {
                    wds.setSelectedDays(i);
                }
            }
            isEditing = true;
        }
    }

    @Override
    public void initViews() {
        // Weeks start on Monday with two-letter labels, and every day starts unselected, so a new
        // alarm needs at least one day picked.
        wds = new WeekdaysDataSource(this, R.id.weekdays_stub)
                .setFirstDayOfWeek(Calendar.MONDAY)
                .setNumberOfLetters(2)
                .setLocale(Locale.getDefault())
                .setSelectedColor(Color.argb(255, 33, 33, 36))
                .setUnselectedColor(Color.argb(255, 230, 230, 230))
                .start(callback)
                .selectAll(false);
        timePicker = findViewById(R.id.alarm_time_picker);
        // Follows the device's 12/24-hour setting.
        timePicker.setIs24HourView(DateFormat.is24HourFormat(getApplicationContext()));
        // Created here on the UI thread, so edits posted to it run there.
        handler = new Handler();
        ringtoneButton = findViewById(R.id.ringtone_button);
        ringtoneButton.setOnClickListener(view -> openRingtoneSelector());
        title = ringtoneButton.findViewById(android.R.id.title);
        title.setText(R.string.setMelody);
        summary = ringtoneButton.findViewById(android.R.id.summary);
        editTextButton = findViewById(R.id.edit_text);
        editTextButton.setOnClickListener(view -> openEditTextDialog());
        titleText = editTextButton.findViewById(android.R.id.title);
        titleText.setText(R.string.wake);
        summaryText = editTextButton.findViewById(android.R.id.summary);
        Intent intent = getIntent();
        // An absent extra gives -1, which means a new alarm.
        index = intent.getIntExtra(EDITED_ALARM, -1);
        // Runs after the views it fills have been found above.
        setDefaultPreferences(index);
        // Assigned last; onCreate attaches its click listener only after initViews returns.
        setAlarmButton = findViewById(R.id.set_alarm_button);

    }
}

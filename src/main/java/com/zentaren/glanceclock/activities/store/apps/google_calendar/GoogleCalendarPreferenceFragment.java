/*
 * Preference screen for the calendar app. It loads its items from XML and forwards each switch
 * change and sound choice to a presenter. The presenter is bound last, and it can push saved
 * values back through the GoogleCalendarPreferenceViewI setters. Tapping the account item opens
 * DialogGoogleCalendarAuth at a URL built from the host address and the stored token. When that
 * dialog reports a result, the summary changes to linked. A static helper shows a 24-hour time
 * picker and returns the chosen time as "HH:mm".
 */
package com.zentaren.glanceclock.activities.store.apps.google_calendar;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreference;
import android.util.Log;
import android.widget.Button;
import android.widget.TimePicker;

import com.zentaren.glanceclock.R;
import com.zentaren.glanceclock.activities.store.apps.google_calendar.presenter.GoogleCalendarPreferencePresenter;
import com.zentaren.glanceclock.activities.store.apps.google_calendar.presenter.GoogleCalendarPreferencePresenterI;
import com.zentaren.glanceclock.model.AuthRepository;
import com.zentaren.glanceclock.net.utils.HostUrlFRemProvider;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class GoogleCalendarPreferenceFragment extends PreferenceFragment implements GoogleCalendarPreferenceViewI {
    private PreferenceScreen whenPreference;
    private SwitchPreference recurringPreference;
    private SwitchPreference asNotificationPreference;
    private SwitchPreference asOnTimePreference;
    private SwitchPreference asClockFacePreference;
    private PreferenceScreen notificationSound;
    private Preference accountLinked;
    private GoogleCalendarPreferencePresenterI presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.fragment_google_calendar_preference);


        accountLinked = findPreference("preference_account_linked");
        // The summary starts blank. setConnected or the auth dialog's result fills it in later.
        accountLinked.setSummary("");

        accountLinked.setOnPreferenceClickListener(preference -> {
            new DialogGoogleCalendarAuth(getActivity(), getAuthUrl(), () -> {
                // The summary is updated directly here, without going through the presenter.
                accountLinked.setSummary(R.string.Account_linked);
            }).showDialog();
            return true;
        });


        // The list order matters: the chooser's index selects an entry, and index 9 is "Flowers".
        String[] sounds = {"None", "Waves", "Rise", "Charging", "Steps", "Radar", "Bells", "Bye", "Hello", "Flowers",
                "Circles", "Complete", "Popcorn", "Break", "Opening", "High", "Shine", "Extension"};

        notificationSound = (PreferenceScreen) findPreference("preference_notification_sound");
        // If nothing is stored under the preference's key, the summary falls back to sounds[9],
        // "Flowers".
        notificationSound.setSummary( notificationSound.getSharedPreferences().
                getString(notificationSound.getKey(), sounds[9]));

        notificationSound.setOnPreferenceClickListener(preference -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

            // The dialog cannot be cancelled from outside, so only "Back" or picking a sound
            // closes it. The -1 means no sound is preselected.
            builder.setCancelable(false).
                    setNeutralButton("Back", (dialog, which) -> dialog.cancel())
                    .setSingleChoiceItems(sounds, -1, (dialog, which) -> {
                        String item = sounds[which];

                        notificationSound.setSummary(item);
                        presenter.onSoundSelect(item);

                        dialog.cancel();
                    });

            AlertDialog alert = builder.create();
            alert.show();

            return true;
        });

        notificationSound.setSummary("Radar");


        recurringPreference = (SwitchPreference) findPreference("preference_recurring");
        recurringPreference.setOnPreferenceChangeListener((preference, newValue) -> {
            // For a SwitchPreference, newValue is a Boolean. The cast unboxes it, and returning
            // true lets the switch keep the new state.
            boolean value = (boolean) newValue;
            presenter.onRecurringSettingChange(value);
            return true;
        });

        asClockFacePreference = (SwitchPreference) findPreference("preference_as_clock_face");
        asClockFacePreference.setOnPreferenceChangeListener((preference, newValue) -> {
            boolean value = (boolean) newValue;
            presenter.onAsClockFaceChange(value);
            return true;
        });

        asNotificationPreference = (SwitchPreference) findPreference("preference_as_notification");
        asNotificationPreference.setOnPreferenceChangeListener((preference, newValue) -> {
            boolean value = (boolean) newValue;
            presenter.onAsNotificationChange(value);
            return true;
        });

        presenter = new GoogleCalendarPreferencePresenter();
        // Binding comes after every preference field is assigned, so any setter the presenter
        // calls finds its field set. The listeners read presenter only when tapped, which happens
        // later.
        presenter.bind(this);
    }


    /**
     * Shows the time dialog and waits for OK. It then hands the picked time back as "HH:mm"
     * together with the caller's when value, which is passed through unchanged.
     */
    public static void getTimePicker(Context context, int when, PickerClickListener pickerClickListener) {
        Dialog d = new Dialog(context);
        d.setContentView(R.layout.dialog_time);
        d.show();

        final TimePicker timePicker = d.findViewById(R.id.timePicker);

        timePicker.setIs24HourView(true);

        final Button button = d.findViewById(R.id.buttonOk);
        button.setOnClickListener(v -> {
            try {
                SimpleDateFormat f24Hours = new SimpleDateFormat("HH:mm");
                SimpleDateFormat f12Hours = new SimpleDateFormat("hh:mm");

                // For example, hour 9 and minute 5 form "9:5". Parsing with "HH:mm" accepts this,
                // and formatting gives "09:05".
                Date date = f24Hours.parse(timePicker.getHour() + ":" + timePicker.getMinute());
                String formattedTime = f12Hours.format(date);
                Log.d("@@@", "formattedTime: " + formattedTime);
                pickerClickListener.onTimeSelect(f24Hours.format(date), when);
                d.dismiss();
            } catch (ParseException e) {
                e.printStackTrace();
            }

        });
    }

    @Override
    public void setSound(String sound) {
        notificationSound.setSummary(sound);
    }

    @Override
    public void setWhenTime(String when) {
    }

    @Override
    public void setOnTime(boolean onTime) {
    }

    @Override
    public void setAcf(boolean acf) {
        asClockFacePreference.setChecked(acf);
    }

    @Override
    public void setRecurring(boolean recurring) {
        recurringPreference.setChecked(recurring);
    }

    @Override
    public void setNotification(boolean asNotification) {
        asNotificationPreference.setChecked(asNotification);
    }


    @Override
    public void setInterval(String interval) {
    }

    @Override
    public void setStartTime(String startTime) {
    }

    @Override
    public void setEndTime(String endTime) {
    }


    private String getAuthUrl() {
        HostUrlFRemProvider hostUrlFRemProvider = new HostUrlFRemProvider();
        AuthRepository authRepository = new AuthRepository();
        // The stored auth token is appended straight onto the host's calendar URL, with no
        // separator added.
        return hostUrlFRemProvider.getGoogleCalendatUrl() + authRepository.getAuthToken();
    }

    @Override
    public void setConnected(boolean connected) {

        if (connected) {
            accountLinked.setSummary(R.string.Account_linked);
        } else {
            accountLinked.setSummary(R.string.Account_not_linked);
        }

    }
}

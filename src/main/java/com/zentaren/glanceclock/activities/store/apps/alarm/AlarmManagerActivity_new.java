/*
 * Shows the user's alarms and switches between a viewing list and an editing list with remove
 * buttons. It copies the enabled alarms to the connected clock over Bluetooth LE and schedules
 * matching weekly local notifications. The presenter holds the alarm data, and the
 * AlarmManagerView callbacks below keep both adapters in step with it. Whenever the set of enabled
 * alarms may have changed, sendAlarms is called. While the screen is resumed, a broadcast receiver
 * shows a ringing dialog whose Turn off button writes a stop packet to the clock.
 */
package com.zentaren.glanceclock.activities.store.apps.alarm;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zentaren.glanceclock.GlanceClockApplication;
import com.zentaren.glanceclock.R;
import com.zentaren.glanceclock.activities.store.apps.AppActivity;
import com.zentaren.glanceclock.activities.store.apps.alarm.utils.Alarm;
import com.zentaren.glanceclock.activities.store.apps.alarm.utils.AlarmAdapter;
import com.zentaren.glanceclock.activities.store.apps.alarm.utils.AlarmEditAdapter;
import com.zentaren.glanceclock.activities.store.apps.alarm.utils.AlarmManager;
import com.zentaren.glanceclock.activities.store.apps.alarm.utils.AlarmManagerPresenter;
import com.zentaren.glanceclock.activities.store.apps.alarm.utils.AlarmManagerView;
import com.zentaren.glanceclock.activities.store.apps.alarm.utils.AlarmNotificationsManager;
import com.zentaren.glanceclock.activities.store.apps.alarm.utils.OnAdapterItemClickListener;
import com.zentaren.glanceclock.activities.store.apps.alarm.utils.OnCheckedChangeListener;
import com.zentaren.glanceclock.activities.store.apps.alarm.utils.OnRemoveButtonClickListener;
import com.zentaren.glanceclock.activities.store.apps.alarm.utils.Sound;
import com.zentaren.glanceclock.bluetooth.bt2.CharacteristicService;
import com.zentaren.glanceclock.log_old.GlLog;
import com.zentaren.glanceclock.log_old.UserEventMessage;
import com.zentaren.glanceclock.protobuf.ProtobufUtils;
import com.zentaren.glanceclock.utils.Utils;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.polidea.rxandroidble2.RxBleConnection;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import proto.sources.Glance;

public class AlarmManagerActivity_new extends AppActivity implements AlarmManagerView {
    public static final String ALARM_TEXT = "alarm_text";
    /**
     * Broadcasts with this action, which may carry an ALARM_TEXT extra, are handled only between
     * onResume and onPause, while the receiver is registered.
     */
    public static final String ACTION_SHOW_ALERT = "com.zentaren.glanceclock.activities.store.apps.alarm.ACTION_SHOW_ALERT";

    /**
     * Bound to the main looper, so the delayed sendAlarms in onAlarmAdded runs on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private AlarmAdapter adapter;
    private AlarmEditAdapter editAdapter;
    private ImageView illustrationNoAlarms;
    private TextView textNoAlarms;
    private AlarmManagerPresenter presenter;
    private FloatingActionButton fab;

    /**
     * Holds the most recent packet built by stopAlarm or sendAlarms; each write overwrites it.
     */
    private byte[] value;
    private RelativeLayout tip;

    public enum State {EDITING, VIEWING}
    /**
     * Reset to VIEWING on every resume, and the floating button acts only in that state.
     */
    private State currentState;
    private RecyclerView listOfAlarms;
    private OnRemoveButtonClickListener removeClickListener = new OnRemoveButtonClickListener() {
        @Override
        public void onClick(Alarm alarm, int position) {
            // Only the position goes to the presenter; the Alarm argument is not used.
            presenter.onRemoveItemClick(position);
        }
    };

    private OnCheckedChangeListener changeListener = new OnCheckedChangeListener() {
        @Override
        public void onCheckedChange(Switch compoundButton, int position) {
            // The switch itself is passed on together with its position.
            presenter.onSwitchClick(compoundButton, position);
        }
    };

    private OnAdapterItemClickListener clickListener = new OnAdapterItemClickListener() {
        @Override
        public void onClick(RecyclerView.ViewHolder current, int position) {
            presenter.onItemClick(position);
            // The editor receives the list position as EDITED_ALARM, so this position must refer
            // to the same alarm in the editor's data.
            startAlarmEditorActivity(position);
        }

        private void startAlarmEditorActivity(int position) {
            Intent editorActivityIntent = new Intent(AlarmManagerActivity_new.this, AlarmEditorActivity.class);
            editorActivityIntent.putExtra(AlarmEditorActivity.EDITED_ALARM, position);
            Utils.startActivity(editorActivityIntent, AlarmManagerActivity_new.this);
            // This screen finishes when the editor opens, so it does not stay on the back stack
            // behind the editor.
            finish();
        }
    };
    private BroadcastReceiver receiverForAlarm = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra becomes an empty string, so the dialog shows only the ringing
            // message with nothing appended.
            String text = intent.getStringExtra(ALARM_TEXT);
            if(text!=null) {
                showStopAlert(text);
            } else {
                showStopAlert("");
            }
        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // With no alarms, Edit is hidden. Delete is shown in both branches and OK in neither
        // (argument order is edit, delete, ok).
        if (presenter.getDataCopy().size()==0) {
            setVisibilitiesOfMenuItems(false, true, false);
        } else {
            setVisibilitiesOfMenuItems(true, true, false);
        }
        return true;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setStatusBarColor(Color.argb(255,33,33,36));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setAppKey(getIntent().getStringExtra("app_key"));
        // The presenter must exist before initViews, because initViews builds both adapters from
        // presenter.getDataCopy().
        presenter = new AlarmManagerPresenter(this);
        presenter.setView(this);
        initViews();
        // Opened from the alarm notification: turned off as the ringing dialog's Turn off does.
        if (getIntent().getBooleanExtra(AlarmNotificationsManager.ACTION_STOP_ALARM, false)) {
            stopAlarm();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The empty-state decision uses the presenter data as it is before loadAlarms runs two
        // lines below.
        showDummyContent(presenter.getDataCopy().size()==0);
        currentState = State.VIEWING;
        AlarmManager.getManager(getApplicationContext()).loadAlarms();
        // Resets to the viewing adapter so the list matches State.VIEWING even if the screen was
        // paused mid-edit.
        listOfAlarms.setAdapter(adapter);
        // Every resume resends the full enabled set to the clock and rebuilds the scheduled
        // notifications.
        sendAlarms();
        // Paired with the unregister in onPause. If the pairing breaks, unregisterReceiver throws
        // IllegalArgumentException for a receiver that is not registered.
        registerBroadcastReceiver();
    }

    /**
     * The tip view is always VISIBLE and is shown or hidden by alpha alone: 1 with the tip
     * animation when the list is empty, 0 otherwise. getAnimation() returns null when no animation
     * was started, and the empty catch absorbs the resulting exception.
     */
    private void showDummyContent(boolean visible) {
        illustrationNoAlarms.setVisibility(visible?View.VISIBLE:View.INVISIBLE);
        textNoAlarms.setVisibility(visible?View.VISIBLE:View.INVISIBLE);
        tip.setVisibility(View.VISIBLE);
        tip.setAlpha(visible?1:0);
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.tip_anim);
        if(visible) {
            tip.startAnimation(anim);
        } else {
            try {
                tip.getAnimation().cancel();
            } catch (Exception e) {
            }
        }
    }



    /**
     * Shows a waiting dialog, writes the stop packet and closes the dialog on either success or
     * error. The user-event log entry is saved right after subscribing, without waiting for the
     * write to finish.
     */
    public void stopAlarm() {
        showWaitingAlert();

        value = ProtobufUtils.getAlarmStopPacket();

        // The write runs on the io scheduler and its result is observed on the main thread, where
        // the dialog can be dismissed.
        new CharacteristicService()
                .writeData(prepareConnectionObservable(), value)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        bytes -> cancelWaitingAlert(),
                        throwable -> {
                            throwable.printStackTrace();
                            cancelWaitingAlert();
                        }
                );
        //logging
        GlLog.getInstance().saveMessage(new UserEventMessage(System.currentTimeMillis(), "Message: Alarm stopped."));

    }

    public void registerBroadcastReceiver() {
        IntentFilter filter = new IntentFilter(ACTION_SHOW_ALERT);
        registerReceiver(receiverForAlarm, filter);
    }

    public void unregisterBroadcastReceiver() {
        unregisterReceiver(receiverForAlarm);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Must mirror registerBroadcastReceiver in onResume.
        unregisterBroadcastReceiver();
    }

    @Override
    public void onEditPressed() {
        // Edit mode shows OK, hides Delete, Edit and the floating button, and swaps in the adapter
        // with remove buttons.
        setVisibilityOfOkItem(true);
        setVisibilityOfDeleteItem(false);
        fab.setVisibility(View.INVISIBLE);
        currentState = State.EDITING;
        setVisibilityOfEditItem(false);
        listOfAlarms.setAdapter(editAdapter);
        listOfAlarms.invalidate();
    }

    @Override
    public void onOkPressed() {
        // Reverses onEditPressed and restores the plain list adapter.
        setVisibilityOfOkItem(false);
        setVisibilityOfEditItem(true);
        setVisibilityOfDeleteItem(true);
        currentState = State.VIEWING;
        listOfAlarms.setAdapter(adapter);
        setVisibilityOfEditItem(true);
        fab.setVisibility(View.VISIBLE);
    }

    @Override
    public void onEnablingBlocked() {
        showBlockAlert();
    }

    @Override
    public void onItemEdited(Alarm edited, int pos) {
        AlarmAdapter.ViewHolder current = (AlarmAdapter.ViewHolder)
                listOfAlarms
                        .findViewHolderForAdapterPosition(pos);
        // The current alarm is read before editData replaces it. The clock is updated only if the
        // old and new alarms differ by equals.
        Alarm alarm = adapter.get(pos);
        adapter.editData(edited,pos);
        editAdapter.editAlarm(edited, pos);
        if (!alarm.equals(edited)) {
            sendAlarms();
        }

    }



    @Override
    public void onItemRemoved(Alarm removed, int pos) {
        // The row view is removed first, then the entry is dropped from both adapters and each
        // adapter is notified at the same position, so the two lists stay aligned.
        listOfAlarms.removeView(listOfAlarms.getLayoutManager().findViewByPosition(pos));
        adapter.removeFromData(pos);
        editAdapter.removeAlarm(pos);
        adapter.notifyItemRemoved(pos);
        editAdapter.notifyItemRemoved(pos);
        // A disabled alarm was never sent to the clock, so removing one needs no resend.
        if(removed.isEnabled()) {
            sendAlarms();
        }
        // When the last alarm is removed, edit mode ends automatically: the floating button
        // returns, the viewing adapter is restored, only Delete stays visible and the empty
        // illustration appears.
        if (presenter.getDataCopy().size()==0) {
            currentState = State.VIEWING;
            fab.setVisibility(View.VISIBLE);
            listOfAlarms.setAdapter(adapter);
            setVisibilitiesOfMenuItems(false, true , false);
            showDummyContent(true);
        }

    }

    private void showBlockAlert() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.warning)
                .setMessage(R.string.notTurnOn)
                .setNegativeButton(R.string.OK,null)
                .show();
    }

    private void showStopAlert(String text) {
        new AlertDialog.Builder(this)
                .setTitle(R.string.alarmRinging)
                .setMessage(getString(R.string.alarmIsRinging) + text)
                .setPositiveButton(R.string.turnOff, (dialog, which) -> stopAlarm())
                .show();
    }

    @Override
    public void onAlarmAdded(Alarm added) {
        adapter.addToData(added);
        editAdapter.addAlarm(added);
        editAdapter.notifyDataSetChanged();
        // Only an enabled alarm changes what the clock receives, and that resend runs 1000 ms
        // later on the main handler.
        if (added.isEnabled()) {
            handler.postDelayed(() -> sendAlarms(),1000);
        }
        setVisibilitiesOfMenuItems(true,true, false);
        showDummyContent(false);
    }


    /**
     * Builds one AlarmData per enabled alarm, holding time, day mask from Utils.getIntDays, sound
     * and text. It writes the result as one packet and then reschedules the notifications. For
     * example, an enabled 7:30 alarm with no sound gives hours 7, minutes 30 and
     * Glance.Sound.None. A successful write is ignored and an error is only printed.
     */
    private void sendAlarms() {
        Glance.Alarms.Builder alarmsBuilder = Glance.Alarms.newBuilder();
        List<Alarm> current = new ArrayList<>();
        for (Alarm alarm: presenter.getDataCopy()) {
            if (alarm.isEnabled()) {
                current.add(alarm);
            }
        }
        for (Alarm alarm: current){
            Sound sound = alarm.getSound();
            // A null sound counts as number 0, which maps to Glance.Sound.None; any other number
            // selects the protobuf enum value with that number.
            int soundNumber = sound==null?
                    0:sound.getSoundNumber();
            Glance.AlarmData.Builder builder = Glance.AlarmData.newBuilder();
            builder
                    .setTime(Glance.AlarmData.Time.newBuilder()
                            .setHours(alarm.getHours())
                            .setMinutes(alarm.getMinutes()).build())
                    .setDays(Utils.getIntDays(alarm.getDays()))
                    .setSound(soundNumber==0?
                            Glance.Sound.None:Glance.Sound.valueOf(soundNumber))
                    .addText(Glance.TextData.newBuilder()
                            .setText(alarm.getText()));
            alarmsBuilder.addAlarm(builder.build());
        }

        // With no enabled alarms, a clear packet is sent instead of an empty Alarms message.
        if (current.size() == 0) {
            value = ProtobufUtils.getAlarmClearPacket();
        } else {
            value = ProtobufUtils.getAlarmPacket(alarmsBuilder.build().toByteArray());
        }


        new CharacteristicService()
                .writeData(prepareConnectionObservable(), value)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        bytes -> {
                        },
                        throwable -> {
                            throwable.printStackTrace();
                        }
                );

        // Runs right after subscribing, so notifications follow the enabled list whether or not
        // the Bluetooth write succeeds.
        setScheduledNotifications(current);
    }

    private Observable<RxBleConnection> prepareConnectionObservable() {
        return GlanceClockApplication.getRxConnection();
    }

    /**
     * Cancels all earlier notifications, then schedules one weekly repeating notification per set
     * day of each alarm. Day index i maps to (i + 2) % 7, so i=0 gives 2, i=5 gives 0 and i=6
     * gives 1. The request code is the alarm's list index times 10 plus that day, so the second
     * alarm (index 1) on day 3 uses 13. The repeat interval is 604800000 ms, which is seven days.
     */
    public void setScheduledNotifications(List<Alarm> list) {
        AlarmNotificationsManager notificationsManager = new AlarmNotificationsManager(this);
        notificationsManager.cancelAlarms();
        for (Alarm alarm : list) {
            for (int i=0; i<alarm.getDays().length;i++) {
                if (alarm.getDays()[i]) {
                    int day = (i + 2) % 7;
                    long time = AlarmNotificationsManager.getTimeInMillis(alarm.getHours(), alarm.getMinutes(), day);
                    // a time already past this week moves to the next week
                    if (time < System.currentTimeMillis())
                        time += 604800000L;
                    notificationsManager.scheduleNotification(notificationsManager.getNotification(
                            "Alarm is ringing",
                            "Turn off alarm " + alarm.getText()),
                            list.indexOf(alarm)*10+day,
                            time,
                            604800000);
                }
            }
        }
    }

    /**
     * Each adapter is built from its own getDataCopy() call. From then on, the add, edit and
     * remove callbacks update both adapters individually.
     */
    @Override
    public void initViews() {
        setContentView(R.layout.activity_alarm_manager);
        fab = findViewById(R.id.fab);
        fab.setOnClickListener((view) -> {
            // Taps are ignored while editing, even though the button is also hidden then.
            if (currentState == State.VIEWING) {
                Utils.startActivity(this, AlarmEditorActivity.class);
                finish();
            }
        });
        listOfAlarms = findViewById(R.id.list_of_alarms);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(
                this, RecyclerView.VERTICAL, false);
        listOfAlarms.setLayoutManager(linearLayoutManager);
        adapter = new AlarmAdapter(presenter.getDataCopy());
        adapter.setChangeListener(changeListener);
        adapter.setClickListener(clickListener);
        editAdapter = new AlarmEditAdapter(presenter.getDataCopy());
        editAdapter.setOnRemoveButtonClickListener(removeClickListener);
        illustrationNoAlarms = findViewById(R.id.illustration_no_alarms);
        textNoAlarms = findViewById(R.id.no_alarms_text);
        tip = findViewById(R.id.tvMessage);
    }

    private void notifyAdapters() {
        adapter.notifyDataSetChanged();
        editAdapter.notifyDataSetChanged();
    }

    public void setVisibilitiesOfMenuItems(boolean editVisible, boolean deleteVisible, boolean okVisible) {

        // Delete is applied first, then Edit, then OK, which is not the parameter order.
        setVisibilityOfDeleteItem(deleteVisible);
        setVisibilityOfEditItem(editVisible);
        setVisibilityOfOkItem(okVisible);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches this activity from the presenter, so later presenter calls do not reach a
        // destroyed screen.
        presenter.setView(null);
    }


}

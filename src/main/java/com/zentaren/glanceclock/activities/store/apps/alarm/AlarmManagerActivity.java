/*
 * Lists the user's alarms and keeps the Glance Clock and the phone's own notifications in step
 * with them. Every change to the enabled set goes through sendAlarms, which encodes all enabled
 * alarms into one packet, keeps it in value and asks the Bluetooth service to connect. The
 * btAdapter callbacks then write that packet once the GATT services are known. The activity
 * switches between a viewing adapter and an editing adapter, tracked by currentState. A broadcast
 * receiver shows a dialog while an alarm rings, and its button sends a stop packet the same way.
 */
package com.zentaren.glanceclock.activities.store.apps.alarm;

import android.app.AlertDialog;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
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
import com.zentaren.glanceclock.bluetooth.GlanceClockDevice;
import com.zentaren.glanceclock.bluetooth.background.BTManagerService;
import com.zentaren.glanceclock.bluetooth.listener.OnBluetoothManagerChangeAdapter;
import com.zentaren.glanceclock.log_old.GlLog;
import com.zentaren.glanceclock.log_old.UserEventMessage;
import com.zentaren.glanceclock.protobuf.ProtobufUtils;
import com.zentaren.glanceclock.utils.Utils;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

import proto.sources.Glance;

public class AlarmManagerActivity extends AppActivity implements AlarmManagerView {

    private AlarmManagerPresenter presenter;
    private RecyclerView listOfAlarms;
    /**
     * VIEWING shows adapter and the add button; EDITING shows editAdapter and hides the button.
     */
    private State currentState;
    private AlarmAdapter adapter;
    private AlarmEditAdapter editAdapter;
    private ImageView illustrationNoAlarms;
    private TextView textNoAlarms;
    private FloatingActionButton fab;
    private Handler handler;
    private GlanceClockDevice instance = GlanceClockDevice.getInstance();
    /**
     * Packet waiting to be written; sendAlarms and stopAlarm set it before each connectGatt, and
     * onServicesDiscovered writes whatever it holds at that moment.
     */
    private byte[] value;
    private BTManagerService btManagerService;
    /**
     * Set in onResume just before the first sendAlarms, so the first confirmed write after
     * resuming is followed by a stop packet instead of closing the waiting alert.
     */
    private boolean blocked;
    private RelativeLayout tip;

    private OnRemoveButtonClickListener removeClickListener = new OnRemoveButtonClickListener() {
        @Override
        public void onClick(Alarm item, int position) {
            presenter.onRemoveItemClick(position);
        }
    };

    private OnCheckedChangeListener changeListener = new OnCheckedChangeListener() {
        @Override
        public void onCheckedChange(Switch alarmSwitch, int position) {
            presenter.onSwitchClick(alarmSwitch, position);
        }
    };

    /**
     * Opening an alarm passes its list position to the editor and finishes this activity, so
     * onCreate and onResume rebuild the list when the user comes back.
     */
    private OnAdapterItemClickListener clickListener = new OnAdapterItemClickListener() {
        @Override
        public void onClick(RecyclerView.ViewHolder holder, int position) {
            presenter.onItemClick(position);
            Intent intent = new Intent(AlarmManagerActivity.this, AlarmEditorActivity.class);
            intent.putExtra(AlarmEditorActivity.EDITED_ALARM, position);
            Utils.startActivity(intent, AlarmManagerActivity.this);
            finish();
        }
    };

    private BroadcastReceiver receiverForAlarm = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing text extra becomes an empty suffix, so the dialog shows only the fixed
            // ringing message.
            String input = intent.getStringExtra(ALARM_TEXT);
            if (input!=null)
                showStopAlert(input);
            else
                showStopAlert("");
        }
    };

    public static final String ACTION_SHOW_ALERT = "com.zentaren.glanceclock.activities.store.apps.alarm.ACTION_SHOW_ALERT";
    public static final String ALARM_TEXT = "alarm_text";

    private OnBluetoothManagerChangeAdapter btAdapter = new OnBluetoothManagerChangeAdapter() {

        @Override
        public void onGattConnected(BluetoothDevice device, BluetoothGatt gatt, int status) {
            super.onGattConnected(device, gatt, status);
            // Services may already be cached on the GATT object; if so the write starts at once,
            // otherwise discoverServices leads to the onServicesDiscovered callback later.
            if (gatt.getServices() == null || gatt.getServices().size() == 0) {
                gatt.discoverServices();
            } else {
                onServicesDiscovered(device, gatt);
            }
            GlLog.getInstance().saveMessage(new UserEventMessage(System.currentTimeMillis(), "Message: Device connected."));
        }

        @Override
        public void onGattDisconnected(BluetoothDevice device, BluetoothGatt gatt, int status) {
            super.onGattDisconnected(device, gatt, status);
            GlLog.getInstance().saveMessage(new UserEventMessage(System.currentTimeMillis(), "Message: Device disconnected."));
        }

        @Override
        public void onServicesDiscovered(BluetoothDevice device, BluetoothGatt gatt) {
            super.onServicesDiscovered(device, gatt);
            // The gatt and device are stored on the shared device singleton before the write,
            // since writeData goes through that singleton.
            instance.setGatt(gatt);
            instance.setDevice(device);
            StringBuilder builder = new StringBuilder();
            // Logs the packet as signed byte values separated by spaces before it is sent.
            for (int i = 0; i < value.length; i++) {
                builder.append(value[i]).append(" ");
            }
            Log.e("Alarm Packet", builder.toString());
            instance.writeData(value);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicWrite(characteristic);
            // With blocked set, the first write only leads to a stop packet and a second
            // connection; the waiting alert is closed only after a later write. Example: onResume
            // sends the alarm list, its write triggers the stop packet, and the write of that
            // packet cancels the alert.
            if (blocked) {
                blocked = false;
                value = ProtobufUtils.getAlarmStopPacket();
                if (btManagerService != null)
                    btManagerService.connectGatt(GlanceClockDevice.getInstance().getDevice(), false);
            } else {
                cancelWaitingAlert();
            }
        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // With no alarms the edit item is hidden, because there is nothing to edit; delete stays
        // visible and OK stays hidden in both cases.
        if (presenter.getDataCopy().size() == 0) {
            setVisibilitiesOfMenuItems(false, true, false);
        } else {
            setVisibilitiesOfMenuItems(true, true, false);
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setStatusBarColor(Color.argb(255, 33, 33, 36));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setAppKey(getIntent().getStringExtra("app_key"));
        presenter = new AlarmManagerPresenter(this);
        presenter.setView(this);
        // Used by onAlarmAdded to delay the send.
        handler = new Handler();
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume returns to viewing mode with the viewing adapter, whatever mode was active
        // before the pause.
        showDummyContent(presenter.getDataCopy().size() == 0);
            currentState = State.VIEWING;
        AlarmManager.getManager(getApplicationContext()).loadAlarms();
        listOfAlarms.setAdapter(adapter);
        // Takes the service from its static field; when it is not running, no callbacks are added
        // and the connectGatt calls below are skipped.
        if (BTManagerService.btManagerService != null) {
            btManagerService = BTManagerService.btManagerService;
            btManagerService.addAdapter(btAdapter);
        }
        // blocked must be set before sendAlarms so that the first write after this resume takes
        // the stop-packet branch.
        blocked = true;
        sendAlarms();
        registerBroadcastReceiver();
    }

    private void showDummyContent(boolean show) {
        illustrationNoAlarms.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        textNoAlarms.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        tip.setVisibility(View.VISIBLE);
        // The tip stays VISIBLE and is hidden through alpha only, so its layout space is kept
        // either way.
        tip.setAlpha(show?1:0);
        Animation a = AnimationUtils.loadAnimation(this, R.anim.tip_anim);
        if (show)
            tip.startAnimation(a);
        else
            try {
                // When no animation is attached, getAnimation returns null and the resulting
                // exception is swallowed.
                tip.getAnimation().cancel();
            } catch (Exception ignore) {
            }
    }

    public void stopAlarm(){
        showWaitingAlert();

        // The stop packet replaces any pending packet; btAdapter writes it once the connection is
        // ready.
        value = ProtobufUtils.getAlarmStopPacket();
        showWaitingAlert();
        if (btManagerService != null)
            btManagerService.connectGatt(instance.getDevice(), false);
        GlLog.getInstance().saveMessage(new UserEventMessage(System.currentTimeMillis(), "Message: Alarm stopped." ));
    }

    /**
     * Must be paired with unregisterBroadcastReceiver; onResume and onPause do this so the
     * receiver is only registered while the activity is in the foreground.
     */
    public void registerBroadcastReceiver() {
        IntentFilter intentFilter = new IntentFilter(ACTION_SHOW_ALERT);
        registerReceiver(receiverForAlarm, intentFilter);
    }

    public void unregisterBroadcastReceiver() {
        unregisterReceiver(receiverForAlarm);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removes the callbacks added in onResume; after this, a connection still in progress will
        // not write value from this activity.
        if (btManagerService != null)
            btManagerService.removeAdapter(btAdapter);
        unregisterBroadcastReceiver();
    }

    @Override
    public void onEditPressed() {
        setVisibilityOfOkItem(true);
        setVisibilityOfDeleteItem(false);
        fab.setVisibility(View.INVISIBLE);
        currentState = State.EDITING;
        setVisibilityOfEditItem(false);
        // Both adapters were built from presenter.getDataCopy(), so swapping them shows the same
        // alarms with remove buttons.
        listOfAlarms.setAdapter(editAdapter);
        listOfAlarms.invalidate();
    }

    @Override
    public void onOkPressed() {
        setVisibilityOfOkItem(false);
        setVisibilityOfEditItem(true);
        setVisibilityOfDeleteItem(true);
        currentState = State.VIEWING;
        listOfAlarms.setAdapter(adapter);

        // Shows the edit item again after the delete item so all three items end up in viewing
        // mode.
        setVisibilityOfEditItem(true);
        fab.setVisibility(View.VISIBLE);
    }

    @Override
    public void onItemEdited(Alarm editedAlarm, int position) {
        AlarmAdapter.ViewHolder target = (AlarmAdapter.ViewHolder) listOfAlarms.findViewHolderForAdapterPosition(position);
        // The old alarm is read before editData overwrites it, so the comparison below can see
        // whether anything changed.
        Alarm a = adapter.get(position);
        adapter.editData(editedAlarm, position);
        editAdapter.editAlarm(editedAlarm, position);
        // The clock is updated only when the edited alarm differs from the stored one, which saves
        // a Bluetooth round trip.
        if (!a.equals(editedAlarm))
            sendAlarms();
    }

    @Override
    public void onItemRemoved(Alarm a, int position) {
        // Both adapters keep their own list, so the item is removed from each and each is told
        // about the removal.
        listOfAlarms.removeView(listOfAlarms.getLayoutManager().findViewByPosition(position));
        adapter.removeFromData(position);
        editAdapter.removeAlarm(position);
        adapter.notifyItemRemoved(position);
        editAdapter.notifyItemRemoved(position);
        // Disabled alarms are never in the packet, so removing one leaves the clock's list
        // unchanged and no send is needed.
        if (a.isEnabled())
            sendAlarms();
        // Removing the last alarm, even from edit mode, returns to viewing mode with the
        // empty-list illustration and the edit item hidden.
        if (presenter.getDataCopy().size() == 0) {
            currentState = State.VIEWING;
            fab.setVisibility(View.VISIBLE);
            listOfAlarms.setAdapter(adapter);
            setVisibilitiesOfMenuItems(false, true, false);
            showDummyContent(true);
        }
    }

    @Override
    public void onEnablingBlocked() {
        showBlockAlert();
    }

    private void showBlockAlert() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.warning)
                .setMessage(R.string.notTurnOn)
                .setNegativeButton(R.string.OK, null)
                .show();
    }

    private void showStopAlert(String input) {
        new AlertDialog.Builder(this)
                .setTitle(R.string.alarmRinging)
                .setMessage(getString(R.string.alarmIsRinging) + input)
                .setPositiveButton(R.string.turnOff, (dialog, id) -> {
                    stopAlarm();
                })
                .show();
    }

    @Override
    public void onAlarmAdded(Alarm alarm) {
        adapter.addToData(alarm);
        editAdapter.addAlarm(alarm);
        editAdapter.notifyDataSetChanged();
        // Only an enabled alarm changes what the clock holds; the send runs one second after the
        // alarm is added.
        if (alarm.isEnabled())
            handler.postDelayed(() -> sendAlarms(), 1000);
        setVisibilitiesOfMenuItems(true, true, false);
        showDummyContent(false);
    }

    private void sendAlarms() {
        Glance.Alarms.Builder alarms = Glance.Alarms.newBuilder();
        List<Alarm> notifications = new ArrayList<>();
        // Only enabled alarms are encoded and scheduled; disabled ones stay in the list on the
        // phone.
        for (Alarm a : presenter.getDataCopy()) {
            if (a.isEnabled()) {
                notifications.add(a);
            }
        }
        for (Alarm a : notifications) {
            int number = 0;
            Sound sound = a.getSound();
            // An alarm with no sound object, or with sound number 0, is sent as Sound.None; any
            // other number is converted by the enum's valueOf.
            if (sound != null) {
                number = sound.getSoundNumber();
            }
            Glance.AlarmData.Builder alarm = Glance.AlarmData.newBuilder();
            alarm.setTime(Glance.AlarmData.Time.newBuilder().setHours(a.getHours()).setMinutes(a.getMinutes()).build())
                    .setDays(Utils.getIntDays(a.getDays()))
                    .setSound(number == 0 ? Glance.Sound.None : Glance.Sound.valueOf(number))
                    .addText(Glance.TextData.newBuilder().setText(a.getText()));
            alarms.addAlarm(alarm.build());
        }
        // With no enabled alarms the clear packet is sent, so the clock drops any alarms it had
        // instead of getting an empty list.
        if (notifications.size() == 0) {
            value = ProtobufUtils.getAlarmClearPacket();
        } else {
            value = ProtobufUtils.getAlarmPacket(alarms.build().toByteArray());
        }
        showWaitingAlert();
        if (btManagerService != null)
            btManagerService.connectGatt(instance.getDevice(), false);
        // Phone notifications are rebuilt from the same enabled list that was sent to the clock.
        setScheduledNotifications(notifications);
    }

    public void setScheduledNotifications(List<Alarm> alarms) {
        AlarmNotificationsManager manager = new AlarmNotificationsManager(this);
        // All earlier notifications are cancelled first, so alarms that were removed or disabled
        // stop firing.
        manager.cancelAlarms();
        for (Alarm alarm : alarms) {
            for (int i = 0; i < alarm.getDays().length; i++) {
                if (alarm.getDays()[i]) {
                    // Maps the day array index to the day value used by getTimeInMillis: index 0
                    // becomes 2, index 4 becomes 6, index 5 wraps to 0 and index 6 to 1.
                    int day = (i + 2) % 7;
                    long time = AlarmNotificationsManager.getTimeInMillis(alarm.getHours(), alarm.getMinutes(), day);
                    // already past this week: move to the same day next week
                    if (time < System.currentTimeMillis()) {
                        // One week in milliseconds is 604,800,000, which still fits in an int, so
                        // the product does not overflow before it is added to the long.
                        time += 60 * 60 * 24 * 7 * 1000;
                    }
                    // repeats weekly
                    manager.scheduleNotification(manager.getNotification("Alarm is ringing", "Turn off alarm " + alarm.getText()),
                            alarms.indexOf(alarm) * 10 + day, time, 60 * 60 * 24 * 7 * 1000);
                }
            }
        }
    }

    @Override
    public void initViews() {
        setContentView(R.layout.activity_alarm_manager);
        fab = findViewById(R.id.fab);
        fab.setOnClickListener(view -> {
            // Adding is allowed only in viewing mode; in edit mode the button is hidden as well.
            if (currentState == State.VIEWING) {
                Utils.startActivity(AlarmManagerActivity.this, AlarmEditorActivity.class);
                finish();
            }
        });
        listOfAlarms = findViewById(R.id.list_of_alarms);
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        listOfAlarms.setLayoutManager(manager);
        // The adapters are created once here; onResume only attaches them again.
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

    /**
     * Arguments are given as edit, delete, OK but applied in the order delete, edit, OK.
     */
    public void setVisibilitiesOfMenuItems(boolean editVis, boolean deleteVis, boolean okVis) {
        setVisibilityOfDeleteItem(deleteVis);
        setVisibilityOfEditItem(editVis);
        setVisibilityOfOkItem(okVis);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the activity from the presenter so later presenter calls do not reach a
        // destroyed activity.
        presenter.setView(null);
    }

    /**
     * Tracks which adapter is attached and whether the add button responds.
     */
    public enum State {
        EDITING,
        VIEWING;
    }
}

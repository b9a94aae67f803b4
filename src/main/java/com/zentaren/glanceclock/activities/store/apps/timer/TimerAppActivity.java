package com.zentaren.glanceclock.activities.store.apps.timer;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.widget.Button;
import android.widget.EditText;
import android.widget.NumberPicker;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zentaren.glanceclock.R;
import com.zentaren.glanceclock.activities.store.apps.AppActivity;
import com.zentaren.glanceclock.bluetooth.GlanceClockDevice;
import com.zentaren.glanceclock.bluetooth.background.BTManagerService;
import com.zentaren.glanceclock.bluetooth.listener.OnBluetoothManagerChangeAdapter;
import com.zentaren.glanceclock.protobuf.ProtobufUtils;
import com.zentaren.glanceclock.utils.IncreaseValue;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import proto.sources.Glance;

public class TimerAppActivity extends AppActivity {
    private static final int MAX_HOUR = 11;
    private static final int MIN_HOUR = 0;
    private static final int MAX_MINUTE = 59;
    private static final int MIN_MINUTE = 0;
    private static final int MAX_SECOND = 11;
    private static final int MIN_SECOND = 0;
    private Handler handler;
    private static final int DEFAULT_TIME = 5;
    private static final int DEFAULT_DELTA = 5;
    public static final String TIMER_START_TIME = "TIMER_START_TIME";
    public static final String TIMER_END_TIME = "TIMER_END_TIME";
    private NumberPicker hourPicker;
    private NumberPicker minutePicker;
    private NumberPicker secondPicker;
    private Button startButton;
    private RecyclerView listOfTimers;
    private EditText finalText;
    private Runnable runnableForStartButton;
    private Runnable runnableForStopButton;
    private State currentState;
    private BTManagerService btManagerService;
    private SharedPreferences sharedPreferences;
    private GlanceClockDevice instance = GlanceClockDevice.getInstance();
    private long startTime;
    private long endTime;

    private enum State {
        TIMER_ENABLED, TIMER_DISABLED;
    }

    private static final List<Timer> timers = new ArrayList<Timer>();

    static {
        timers.add(new Timer("1\nmin", 1000 * 60));
        timers.add(new Timer("3\nmin", 1000 * 60 * 3));
        timers.add(new Timer("5\nmin", 1000 * 60 * 5));
        timers.add(new Timer("10\nmin", 1000 * 60 * 10));
        timers.add(new Timer("15\nmin", 1000 * 60 * 15));
        timers.add(new Timer("30\nmin", 1000 * 60 * 30));
        timers.add(new Timer("1\nhour", 1000 * 60 * 60));
        timers.add(new Timer("2\nhours", 1000 * 60 * 60 * 2));
    }

    @Override
    public void initViews() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timer_app);

        setAppKey(getIntent().getStringExtra("app_key"));
        startButton = findViewById(R.id.start_timer_button);
        startButton.setOnClickListener(v -> sendTimer(null));
        initPickers();
        initRecycler();
        initRunnables();
        finalText = findViewById(R.id.final_text);

        handler = new Handler();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (BTManagerService.btManagerService != null) {
            btManagerService = BTManagerService.btManagerService;
            btManagerService.addAdapter(adapter);
        }

        currentState = startCountdownIfTimeHasNotCome() ? State.TIMER_ENABLED : State.TIMER_DISABLED;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        super.onCreateOptionsMenu(menu);
        setVisibilityOfEditItem(false);
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (btManagerService != null) {
            btManagerService.removeAdapter(adapter);
        }
        stopCountdown();
    }


    private byte[] value;

    private void sendTimer(Timer timer) {
        int timeSeconds;
        if (timer == null) {
            // the second picker counts in steps of 5 seconds
            timeSeconds = hourPicker.getValue() * 60 * 60 + minutePicker.getValue() * 60 + secondPicker.getValue() * 5;
        } else {
            timeSeconds = timer.getHour() * 60 * 60 + timer.getMinute() * 60 + timer.getSecond();
        }
        startTime = System.currentTimeMillis();
        endTime = timeSeconds * 1000 + System.currentTimeMillis();
        Glance.Timer.Interval.Builder interval = Glance.Timer.Interval.newBuilder();
        interval.setDuration(timeSeconds == 0 ? 5 : timeSeconds);

        Glance.Timer.Builder timerBuilder = Glance.Timer.newBuilder();
        timerBuilder.addIntervals(interval);
        timerBuilder.addFinalText(Glance.TextData.newBuilder().setText(getFinalText()));
        value = timerBuilder.build().toByteArray();

        if (btManagerService != null) {
            btManagerService.connectGatt(instance.getDevice(), false);
        }
        startWaitingAlertForTimer(200);
    }

    /**
     * Strips trailing line breaks and puts a \u0001 marker after every remaining line break.
     */
    private String getFinalText() {
        StringBuilder finalText = new StringBuilder(this.finalText.getText().toString());
        if (finalText.length() != 0) {
            while (finalText.length() > 0 && finalText.charAt(finalText.length() - 1) == '\n') {
                finalText.deleteCharAt(finalText.length() - 1);
            }
        }
        for (int i = 0; i < finalText.length(); i++) {
            if (finalText.charAt(i) == '\n') {
                finalText.insert(i + 1, '\1');
            }
        }
        return finalText.toString();
    }


    private OnBluetoothManagerChangeAdapter adapter = new OnBluetoothManagerChangeAdapter() {
        @Override
        public void onGattConnected(BluetoothDevice device, BluetoothGatt gatt, int status) {
            super.onGattConnected(device, gatt, status);
            if (gatt.getServices() == null || gatt.getServices().size() == 0) {
                gatt.discoverServices();
            } else {
                onServicesDiscovered(device, gatt);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothDevice device, BluetoothGatt gatt) {
            super.onServicesDiscovered(device, gatt);
            instance.setGatt(gatt);
            if (currentState == State.TIMER_ENABLED) {
                instance.writeData(ProtobufUtils.getTimerStopPacket());
            } else {
                instance.writeData(ProtobufUtils.getTimerPacket(value));
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicWrite(characteristic);

            if (currentState == State.TIMER_DISABLED) {
                if (characteristic.getValue().length > 7) {
                    saveEndTime(endTime - startTime + System.currentTimeMillis());
                    startCountdownIfTimeHasNotCome();
                    currentState = State.TIMER_ENABLED;
                }
                cancelWaitingAlert();
            } else {
                saveEndTime(System.currentTimeMillis());
                currentState = State.TIMER_DISABLED;
                handler.post(runnableForStartButton);
                cancelWaitingAlert();
            }
        }
    };

    private void initRecycler() {
        listOfTimers = findViewById(R.id.list_of_timers);
        listOfTimers.setAdapter(new TimersAdapter(timers));
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.HORIZONTAL);
        listOfTimers.setLayoutManager(llm);
    }

    private void initRunnables() {
        runnableForStartButton = () -> {
            currentState = State.TIMER_DISABLED;
            startButton.setText("Start");
            stopCountdown();
        };
        runnableForStopButton = () -> {
            currentState = State.TIMER_ENABLED;
            startButton.setText("Stop");
        };
    }

    // calls the picker's hidden changeValueByOne(boolean) so the change is animated
    private void changeValueByOne(NumberPicker picker, boolean increment) {
        try {
            Method method = picker.getClass().getDeclaredMethod("changeValueByOne", boolean.class);
            method.setAccessible(true);
            method.invoke(picker, increment);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    private void initPickers() {

        NumberPicker.Formatter formatter = value -> {
            if (value < 10) {
                return "0" + value;
            }
            return "" + value;
        };

        NumberPicker.Formatter secondsFormat = value -> {
            value *= 5;
            if (value < 10) {
                return "0" + value;
            }
            return "" + value;
        };

        // keeps the total time from becoming zero
        NumberPicker.OnValueChangeListener listener = (picker, oldVal, newVal) -> {
            picker.setValue(newVal);
            if (hourPicker.getValue() + minutePicker.getValue() + secondPicker.getValue() == 0) {
                if (picker == secondPicker) {
                    secondPicker.setValue(1);
                } else {
                    changeValueByOne(secondPicker, true);
                }
            }
        };

        hourPicker = findViewById(R.id.hour_picker);
        minutePicker = findViewById(R.id.minute_picker);
        secondPicker = findViewById(R.id.second_picker);

        hourPicker.setMinValue(MIN_HOUR);
        hourPicker.setMaxValue(MAX_HOUR);
        hourPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        hourPicker.setWrapSelectorWheel(false);
        hourPicker.setOnValueChangedListener(listener);
        hourPicker.setFormatter(formatter);

        minutePicker.setMinValue(MIN_MINUTE);
        minutePicker.setMaxValue(MAX_MINUTE);
        minutePicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        minutePicker.setWrapSelectorWheel(false);
        minutePicker.setOnValueChangedListener(listener);
        minutePicker.setFormatter(formatter);
        minutePicker.setValue(DEFAULT_TIME);

        secondPicker.setMinValue(MIN_SECOND);
        secondPicker.setMaxValue(MAX_SECOND);
        secondPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        secondPicker.setWrapSelectorWheel(false);
        secondPicker.setOnValueChangedListener(listener);
        secondPicker.setFormatter(secondsFormat);
    }

    public void onTimerClickListener(Timer timer) {
        if (Math.abs(timer.getHour() - hourPicker.getValue()) <= DEFAULT_DELTA) {
            new IncreaseValue(hourPicker, timer.getHour() - hourPicker.getValue()).run(0);
        } else {
            hourPicker.setValue(timer.getHour());
        }
        if (Math.abs(timer.getMinute() - minutePicker.getValue()) <= DEFAULT_DELTA) {
            new IncreaseValue(minutePicker, timer.getMinute() - minutePicker.getValue()).run(0);
        } else {
            minutePicker.setValue(timer.getMinute());
        }
        int s = secondPicker.getValue();
        if (s >= DEFAULT_DELTA) {
            new IncreaseValue(secondPicker, -s).run(0);
        } else {
            secondPicker.setValue(MIN_SECOND);
        }

        currentState = State.TIMER_DISABLED;
        sendTimer(timer);
    }

    public void saveEndTime(long endTime) {
        sharedPreferences = getSharedPreferences("GlancePrefs", Context.MODE_PRIVATE);
        sharedPreferences.edit().putLong(TIMER_END_TIME, endTime).apply();
    }

    public long getEndTime() {
        sharedPreferences = getSharedPreferences("GlancePrefs", Context.MODE_PRIVATE);
        return sharedPreferences.getLong(TIMER_END_TIME, System.currentTimeMillis());
    }

    public boolean startCountdownIfTimeHasNotCome() {
        long delta = getEndTime() - System.currentTimeMillis();
        if (delta > 0) {
            handler.post(runnableForStopButton);
            handler.postDelayed(runnableForStartButton, delta);
            return true;
        } else {
            handler.post(runnableForStartButton);
            return false;
        }
    }

    public void stopCountdown() {
        handler.removeCallbacks(runnableForStartButton);
        handler.removeCallbacks(runnableForStopButton);
    }
}

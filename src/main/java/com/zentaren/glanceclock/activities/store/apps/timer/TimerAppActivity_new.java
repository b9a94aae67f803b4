package com.zentaren.glanceclock.activities.store.apps.timer;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.ViewGroup;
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

public class TimerAppActivity_new extends AppActivity {
    public static final String TIMER_START_TIME = "TIMER_START_TIME";
    public static final String TIMER_END_TIME = "TIMER_END_TIME";
    private static final List<Timer> timers = new ArrayList<>();

    private static final int MAX_SECOND = 11;
    private static final int MAX_MINUTE = 59;
    private static final int MAX_HOUR = 11;
    private static final int DEFAULT_TIME = 5;
    private static final int DEFAULT_DELTA = 5;
    private static final int MIN_SECOND = 0;
    private static final int MIN_MINUTE = 0;
    private static final int MIN_HOUR = 0;

    private GlanceClockDevice instance = GlanceClockDevice.getInstance();
    private byte[] value;

    private BTManagerService btManagerService;

    private NumberPicker hourPicker;
    private NumberPicker minutePicker;
    private NumberPicker secondPicker;

    private Button startButton;

    private RecyclerView listOfTimers;

    private Runnable runnableForStartButton;
    private Runnable runnableForStopButton;

    private SharedPreferences sharedPreferences;
    private Handler handler;

    private State currentState;

    private EditText finalText;

    private OnBluetoothManagerChangeAdapter adapter = new OnBluetoothManagerChangeAdapter() {

        @Override
        public void onGattConnected(BluetoothDevice device, BluetoothGatt gatt, int newState) {
            super.onGattConnected(device, gatt, newState);
            if (gatt.getServices() == null || gatt.getServices().size() == 0) {
                gatt.discoverServices();
                return;
            }
            onServicesDiscovered(device, gatt);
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

    private NumberPicker.OnValueChangeListener listener = new NumberPicker.OnValueChangeListener() {
        @Override
        public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
            numberPicker.setValue(newVal);
            if (hourPicker.getValue() + minutePicker.getValue() + secondPicker.getValue() == 0) {
                if (numberPicker == secondPicker) {
                    secondPicker.setValue(1);
                } else {
                    changeValueByOne(secondPicker, true);
                }
            }
        }
    };

    private long startTime;
    private long endTime;

    static {
        timers.add(new Timer("1\nmin", 60 * 1000));
        timers.add(new Timer("3\nmin", 3 * 60 * 1000));
        timers.add(new Timer("5\nmin", 5 * 60 * 1000));
        timers.add(new Timer("10\nmin", 10 * 60 * 1000));
        timers.add(new Timer("15\nmin", 15 * 60 * 1000));
        timers.add(new Timer("30\nmin", 30 * 60 * 1000));
        timers.add(new Timer("1\nhour", 60 * 60 * 1000));
        timers.add(new Timer("2\nhours", 2 * 60 * 60 * 1000));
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
    public void initViews() {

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

    private void sendTimer(final Timer timer) {
        int time = 0;
        if (timer == null) {
            time += hourPicker.getValue() * 60 * 60;
            time += minutePicker.getValue() * 60;
            // the second picker counts in steps of 5 seconds
            time += secondPicker.getValue() * 5;
        } else {
            time += timer.getHour() * 60 * 60;
            time += timer.getMinute() * 60;
            time += timer.getSecond();
        }
        startTime = System.currentTimeMillis();
        endTime = time * 1000 + System.currentTimeMillis();

        Glance.Timer.Interval.Builder builder = Glance.Timer.Interval.newBuilder();
        builder.setDuration(time == 0 ? 5 : time);
        Glance.Timer.Builder timerBuilder = Glance.Timer.newBuilder();
        timerBuilder.addIntervals(builder);
        timerBuilder.addFinalText(Glance.TextData.newBuilder().setText(getFinalText()));

        value = timerBuilder.build().toByteArray();

        if (btManagerService != null) {
            btManagerService.connectGatt(instance.getDevice(), false);
        }
        startWaitingAlertForTimer(200);
    }

    private String getFinalText() {
        StringBuilder text = new StringBuilder(finalText.getText().toString());
        if (text.length() != 0) {
            while (text.length() != 0 && text.charAt(text.length() - 1) == '\n') {
                text.deleteCharAt(text.length() - 1);
            }
        }
        // mark each line break with a \u0001 after it
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '\n') {
                text.insert(i + 1, (char)1);
            }
        }
        return text.toString();
    }

    private void initRecycler() {
        listOfTimers = findViewById(R.id.list_of_timers);
        TimersAdapter adapter = new TimersAdapter(timers);
        listOfTimers.setAdapter(adapter);
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        listOfTimers.setLayoutManager(manager);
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

    // calls the picker's hidden changeValueByOne to step it with animation
    private void changeValueByOne(NumberPicker numberPicker, boolean increment) {
        try {
            Method method;
            method = numberPicker.getClass().getDeclaredMethod("changeValueByOne", boolean.class);
            method.setAccessible(true);
            method.invoke(numberPicker, increment);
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
        NumberPicker.Formatter formatter = i -> {
            if (i < 10) {
                return "0" + i;
            } else {
                return "" + i;
            }
        };

        NumberPicker.Formatter secondsFormat = i -> {
            i *= 5;
            if (i < 10) {
                return "0" + i;
            } else {
                return "" + i;
            }
        };

        hourPicker = findViewById(R.id.hour_picker);
        minutePicker = findViewById(R.id.minute_picker);
        secondPicker = findViewById(R.id.second_picker);

        hourPicker.setMinValue(MIN_HOUR);
        hourPicker.setMaxValue(MAX_HOUR);
        hourPicker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        hourPicker.setWrapSelectorWheel(false);
        hourPicker.setOnValueChangedListener(listener);
        hourPicker.setFormatter(formatter);

        minutePicker.setMinValue(MIN_MINUTE);
        minutePicker.setMaxValue(MAX_MINUTE);
        minutePicker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        minutePicker.setWrapSelectorWheel(false);
        minutePicker.setOnValueChangedListener(listener);
        minutePicker.setFormatter(formatter);
        minutePicker.setValue(DEFAULT_TIME);

        secondPicker.setMinValue(MIN_SECOND);
        secondPicker.setMaxValue(MAX_SECOND);
        secondPicker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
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
            secondPicker.setValue(0);
        }

        currentState = State.TIMER_DISABLED;
        sendTimer(timer);
    }

    static class Timer_new {
        private String text;
        private int timeAtMillis;

        public Timer_new(String text, int timeAtMillis) {
            this.text = text;
            this.timeAtMillis = timeAtMillis;
        }

        public String getText() {
            return text;
        }

        public int getTimeAtMillis() {
            return timeAtMillis;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setTimeAtMillis(int timeAtMillis) {
            this.timeAtMillis = timeAtMillis;
        }

        public int getHour() {
            return timeAtMillis / 1000 / 3600;
        }

        public int getMinute() {
            return (timeAtMillis / 1000 / 60) % 60;
        }

        public int getSecond() {
            return (timeAtMillis / 1000) % 60;
        }
    }

    public void saveEndTime(long endTime) {
        sharedPreferences = getSharedPreferences("GlancePrefs", MODE_PRIVATE);
        sharedPreferences.edit().putLong(TIMER_END_TIME, endTime).apply();
    }

    public long getEndTime() {
        sharedPreferences = getSharedPreferences("GlancePrefs", MODE_PRIVATE);
        return sharedPreferences.getLong(TIMER_END_TIME, System.currentTimeMillis());
    }

    public boolean startCountdownIfTimeHasNotCome() {
        long time = getEndTime() - System.currentTimeMillis();
        if (time > 0) {
            handler.post(runnableForStopButton);
            handler.postDelayed(runnableForStartButton, time);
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

    private enum State {
        TIMER_ENABLED,
        TIMER_DISABLED
    }
}

package com.zentaren.glanceclock.log_old;

import android.util.Log;

import com.zentaren.glanceclock.GlanceClockApplication;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Text log in the app's files dir, one line per message: time, kind, text. It leaves the phone
 * only as the attachment of the "Send Logs" mail. Called from Bluetooth and main threads.
 */
public class GlLog {

    public static final String fileName =
            new File(GlanceClockApplication.getContext().getFilesDir(), "gl_log.txt").getAbsolutePath();

    private static GlLog instance;

    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);

    public static synchronized GlLog getInstance() {
        if (instance == null) {
            instance = new GlLog();
        }
        return instance;
    }

    public void saveMessage(UserEventMessage message) {
        append(message.getTime(), "USER", message.getMessage());
    }

    public void saveMessage(BluetoothEventMessage message) {
        append(message.getTime(), "BT " + message.getAction(), message.getMessage());
    }

    public synchronized void clearLogs() {
        new File(fileName).delete();
    }

    private synchronized void append(long time, String kind, String text) {
        try (FileWriter writer = new FileWriter(fileName, true)) {
            writer.append(dateFormat.format(new Date(time))).append(' ').append(kind).append(": ")
                    .append(text).append('\n');
        } catch (IOException e) {
            Log.e("GlLog", "Log write failed: " + e);
        }
    }
}

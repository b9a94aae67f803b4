/*
 * Static helpers used across the app: string preferences kept in a private SharedPreferences file
 * named after the app_name resource, a Gson round trip for a BluetoothDevice, byte and bit
 * conversions for device values, a GATT connection check, clock-style time text, short month and
 * weekday names, and building feedback or debug e-mails. Most methods keep no state and can be
 * called in any order. The setter and getter for preferences open the same file, so a value
 * written by one is read back by the other. The only shared state is a static Timer and a
 * TimerTask that disconnects the clock's GATT connection.
 */
package com.zentaren.glanceclock.utils;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.text.format.DateFormat;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.zentaren.glanceclock.R;
import com.zentaren.glanceclock.bluetooth.GlanceClockDevice;
import com.zentaren.glanceclock.bluetooth.utils.DeviceStates;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class Utils {


    /**
     * Launches the given class with an explicit intent that carries no extras or flags.
     */
    public static void startActivity(Context context, Class someActivity) {
        Intent intent = new Intent(context, someActivity);
        context.startActivity(intent);
    }

    /**
     * Stores `value` under the preference key `key`. commit() writes synchronously. Any
     * exception is swallowed, so a failed write leaves the previous value in place.
     */
    public static void setStringToPref(Context context, String key, String value) {
        try {
            // The file name is the app_name string, the same one getStringToPref opens.
            SharedPreferences.Editor editor = context
                    .getSharedPreferences(context.getResources().getString(R.string.app_name),Context.MODE_PRIVATE).edit();
            editor.putString(key, value);
            editor.commit();
        } catch (Exception e) {

        }
    }


    /**
     * Days in a week; getDaysInText treats a list with this many entries as every day.
     */
    public static final int COUNT_OF_DAYS = 7;

    /**
     * Reads from the same private file that setStringToPref writes, and returns defaultString when
     * the key is absent.
     */
    public static String getStringToPref(Context context, String name, String defaultString) {
        return context.getSharedPreferences(context.getResources().getString(R.string.app_name), Context.MODE_PRIVATE).getString(name, defaultString);
    }

    public static void startActivity(Intent intent, Context context) {
        context.startActivity(intent);
    }


    /**
     * Rebuilds a device from JSON written by serializeToJSON, which holds only the address field;
     * the raw JSON is logged under the "@@@" tag first.
     */
    public static BluetoothDevice deserializeFromJSON(String gsonObject) {
        Log.i("@@@", "deserializeFromJSON(String gsonObject)" + "gsonObject=" + gsonObject);
        Gson gson = new Gson();
        return gson.fromJson(gsonObject, BluetoothDevice.class);
    }

    /**
     * Keeps only the address field: on newer Android a BluetoothDevice also holds binder objects
     * that Gson can neither write nor restore.
     */
    public static String serializeToJSON(BluetoothDevice device) {
        Gson gson = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
            // Every field except mAddress is skipped, so the output is a one-field object keyed
            // "mAddress".
            public boolean shouldSkipField(FieldAttributes f) { return !f.getName().equals("mAddress"); }
            public boolean shouldSkipClass(Class<?> clazz) { return false; }
        }).create();
        return gson.toJson(device, BluetoothDevice.class);
    }

    public static String byteArrayToString(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            builder.append((char) b);
        }
        return builder.toString();
    }

    /**
     * Reads the byte as signed two's complement, so 0x7F gives 127 and 0xFF gives -1.
     */
    public static int byteToInt(byte b) {
        byte[] bytes = new byte[1];
        bytes[0] = b;
        return new BigInteger(bytes).intValue();
    }

    /**
     * True only when every bit set in `bit` is also set in value: value 6 with bit 4 gives true,
     * value 6 with bit 9 gives false, and bit 0 always gives true.
     */
    public static boolean valueContainsBit(int value, int bit) {
        return (value & bit) == bit;
    }

    /**
     * Reads b as a big-endian signed number: {0x01, 0x00} gives 256 and {0xFF} gives -1; beyond
     * four bytes only the low 32 bits survive intValue(), and an empty array makes BigInteger
     * throw NumberFormatException.
     */
    public static int byteArrayToInt(byte[] b) {
        return new BigInteger(b).intValue();
    }

    /**
     * Swaps pairs from both ends toward the middle in place, so {1, 2, 3} becomes {3, 2, 1}; the
     * middle element of an odd-length array stays put.
     */
    public static void reverseByteArray(byte[] array) {
        for (int i = 0; i < array.length / 2; i++) {
            byte tmp = array[i];
            array[i] = array[array.length - i - 1];
            array[array.length - i - 1] = tmp;
        }
    }

    /**
     * Asks the system BluetoothManager for the devices connected over GATT and checks membership
     * with BluetoothDevice.equals; a NullPointerException, such as from a null manager, is logged
     * and reported as false.
     */
    public static boolean gattIsConnected(Context context, BluetoothDevice device) {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        try {
            return manager.getConnectedDevices(BluetoothProfile.GATT).contains(device);
        } catch (NullPointerException e) {
            Log.e("Null", "Start GATT");
        }
        return false;
    }

    private static Timer timer = new Timer();
    private static boolean isStarted;
    /**
     * When run, disconnects the GATT connection held by the GlanceClockDevice singleton.
     */
    static private TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            GlanceClockDevice.getInstance().getGatt().disconnect();
        }
    };

    /**
     * Formats an hour from 0 to 23 and a minute as two-digit "HH:mm", following the device's
     * 12/24-hour setting. In 12-hour mode 0 becomes "12 AM", 12 stays "12 PM" and 13 becomes "01
     * PM". In 24-hour mode hour 9 with minute 5 gives "09:05".
     */
    public static String getFormatedTime(int hour, int min, Context context) {
        GregorianCalendar mCalendar = new GregorianCalendar();
        mCalendar.setTimeInMillis(System.currentTimeMillis());
        boolean is24Format = DateFormat.is24HourFormat(context);
        String suffix = "";
        if (!is24Format) {
            suffix = hour < 12 ? " AM" : " PM";
            if (hour > 12) hour -= 12;
            if (hour == 0) hour = 12;
        }
        return (hour < 10 ? "0" + hour : "" + hour) + ":" + (min < 10 ? "0" : "") + min + suffix;
    }

    /**
     * Formats the current time. In 12-hour mode Calendar.HOUR runs 0 to 11, and 0 is shown as 12,
     * so 00:30 gives "12:30 AM". In 24-hour mode HOUR_OF_DAY, 0 to 23, is used instead.
     */
    public static String getTime(Context context) {
        Calendar calendar = new GregorianCalendar();
        calendar.setTimeInMillis(System.currentTimeMillis());
        boolean is24Format = DateFormat.is24HourFormat(context);
        int amPm = calendar.get(Calendar.AM_PM);
        int hour = calendar.get(Calendar.HOUR);
        int min = calendar.get(Calendar.MINUTE);
        String suffix = "";
        if (is24Format) {
            hour = calendar.get(Calendar.HOUR_OF_DAY);
        } else {
            suffix = amPm == Calendar.AM ? " AM" : " PM";
            if (hour == 0) hour = 12;
        }
        return (hour < 10 ? "0" + hour : "" + hour) + ":" + (min < 10 ? "0" : "") + min + suffix;
    }


    /**
     * Opens a mail composer with the address, subject and body filled in. Returns 1 when some
     * activity handles the SENDTO intent and has been started, and 0 when none resolves, in which
     * case nothing is launched.
     */
    public static int sendEmail(Context context, String email, String subject, String body) {
        Intent i = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto: " + email));
        i.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
        i.putExtra(Intent.EXTRA_SUBJECT, subject);
        i.putExtra(Intent.EXTRA_TEXT, body);
        if (i.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(i);
            return 1;
        } else return 0;
    }

    /**
     * The body is the feedback prompt followed by the readable device state from DeviceStates,
     * then the firmware line, the app version line, the phone model and the Android release.
     */
    public static String getBodyForFeedback(int status, String firmwareVersion) {
        String stateString = DeviceStates.getStateTranscript(status);
        String firmware = "Firmware: " + firmwareVersion + "\n";
        String background = "Please leave feedback about your Glance Clock experience: \n\n\n\n" + stateString;
        String version = "Sending From Android GlanceClockApplication " + "2.0.42" + " (" + 50 + ")\n";
        String model = "Device model: " + Build.MODEL + "\nAndroid Version: " + Build.VERSION.RELEASE;
        return background + firmware + version + model;
    }

    /**
     * Lines in order: battery percent, local time as yyyy-MM-dd HH:mm:ss, firmware, state
     * transcript, app version, phone model and Android release; the last line has no trailing
     * newline.
     */
    public static String getDebugInfo(int battery, int status, String version) {
        String batText = "Battery: " + battery + "%\n";
        String colon = ":";
        SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd HH" + colon + "mm" + colon + "ss", Locale.getDefault());
        String dateTime = "Date Time: " + outputFormat.format(new Date()) + "\n";
        String status_Possible = "Firmware: " + version + "\n";
        status_Possible = status_Possible + DeviceStates.getStateTranscript(status);
        String version_soft = "Android GlanceClockApplication Version: 2.0.42(50)\n";
        String androidModel = "Device model: " + Build.MODEL + "\n";
        String androidVersion = "Android Version: " + Build.VERSION.RELEASE;
        return batText.concat(dateTime).concat(status_Possible).concat(version_soft).concat(androidModel).concat(androidVersion);
    }


    /**
     * Localised short name for a 0-based Calendar month, with dots removed, so a locale that gives
     * "sept." yields "sept".
     */
    public static String getReductMonth(Context context, int month) {
        Calendar cal = Calendar.getInstance();
        // The 1st exists in every month, so a short month is not rolled into the next one.
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.set(Calendar.MONTH, month);
        return new SimpleDateFormat("MMM", Locale.getDefault()).format(cal.getTime()).replace(".", "");
    }

    /**
     * Localised short weekday for a Calendar.DAY_OF_WEEK value, where 1 is Sunday and 7 is
     * Saturday. Setting the field moves the date within the current week, and only the weekday
     * name is used.
     */
    public static String getReductDay(int day) {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.DAY_OF_WEEK, day);
        return String.format("%ta", cal);
    }

    /**
     * Fixed English abbreviation for a Calendar.DAY_OF_WEEK constant; any other value returns a
     * placeholder.
     */
    public static String getReductDay_old(int day) {
        String dayString = "";
        switch (day) {
            case Calendar.SUNDAY:
                dayString = "Sun";
                break;
            case Calendar.MONDAY:
                dayString = "Mon";
                break;
            case Calendar.TUESDAY:
                dayString = "Tue";
                break;
            case Calendar.WEDNESDAY:
                dayString = "Wed";
                break;
            case Calendar.THURSDAY:
                dayString = "Thu";
                break;
            case Calendar.FRIDAY:
                dayString = "Fri";
                break;
            case Calendar.SATURDAY:
                dayString = "Sat";
                break;
            default:
                dayString = "WTF MAN???";
                break;
        }
        return dayString;
    }

    /**
     * Fixed English three-letter name for a 0-based Calendar month; any other value returns a
     * placeholder.
     */
    public static String getReductMonth_old(Context context, int month) {
        String monthString = "";
        switch (month) {
            case Calendar.JANUARY:
                monthString = "Jan";
                break;
            case Calendar.FEBRUARY:
                monthString = "Feb";
                break;
            case Calendar.MARCH:
                monthString = "Mar";
                break;
            case Calendar.APRIL:
                monthString = "Apr";
                break;
            case Calendar.MAY:
                monthString = "May";
                break;
            case Calendar.JUNE:
                monthString = "Jun";
                break;
            case Calendar.JULY:
                monthString = "Jul";
                break;
            case Calendar.AUGUST:
                monthString = "Aug";
                break;
            case Calendar.SEPTEMBER:
                monthString = "Sep";
                break;
            case Calendar.OCTOBER:
                monthString = "Oct";
                break;
            case Calendar.NOVEMBER:
                monthString = "Nov";
                break;
            case Calendar.DECEMBER:
                monthString = "Dec";
                break;
            default:
                monthString = "WTF";
                break;
        }
        return monthString;
    }


    /**
     * Indices follow daysArray, 0 for Monday through 6 for Sunday. Seven entries give "Everyday".
     * Two entries summing to 11, that is 5 and 6, give "Weekend". Five entries without 5 or 6 give
     * "Weekdays". Otherwise the sorted labels are joined, each with a leading space, so [2, 0]
     * gives the Mo label then the We label. An index outside 0 to 6 throws.
     */
    public static String getDaysInText(Context context, List<Integer> list) {
        String[] daysArray = {context.getString(R.string.Mo), context.getString(R.string.Tu),
                context.getString(R.string.We), context.getString(R.string.Th), context.getString(R.string.Fr),
                context.getString(R.string.Sa), context.getString(R.string.Su)};
        if (list.size() == COUNT_OF_DAYS)
            return "Everyday";
        else if (list.size() == 2 && (list.get(0) + list.get(1) == 11))
            return "Weekend";
        else if (list.size() == 5 && (!list.contains(5) && (!list.contains(6))))
            return "Weekdays";
        else {
            StringBuilder builder = new StringBuilder();
            // Sorts the caller's list in place, so the caller sees it reordered.
            Collections.sort(list);
            for (int i : list)
                builder.append(" ").append(daysArray[i]);
            return builder.toString();
        }
    }

    /**
     * Sets bit i for each true days[i]: {true, false, true} gives 1 + 4 = 5.
     */
    public static int getIntDays(boolean days[]) {
        int result = 0;
        for (int i = 0; i < days.length; i++) {
            if (days[i])
                result += 1 << i;
        }
        return result;
    }

    /**
     * Trims a string to the specified size in bytes.
     * While the string size in bytes is bigger than the given size,
     * the last symbol is removed from the string and the new string is checked again.
     *
     * @param initialString Original string
     * @param size          maximum length in bytes
     * @return Trimmed String
     */
    public static String trimStringToSize(String initialString, int size) {
        String result = initialString;
        // Measured in the platform charset, which is UTF-8 on Android. For example "héllo" is 6
        // bytes, so size 5 drops one char and leaves "héll".
        while (result.getBytes().length > size) {
            result = result.substring(0, result.length() - 1);
        }
        return result;
    }

    /**
     * Like the three-argument sendEmail, but it also attaches the file at the given path when that
     * path is non-null and the file is not empty; File.length() is 0 for a missing file, so a
     * missing file is skipped.
     */
    public static int sendEmail(Context context, String email, String subject, String body, String attachment) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto: " + email));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        File file;
        if (attachment != null) {
            file = new File(attachment);
            if (file.length() != 0) {
                // The mail app reads the file through the app's FileProvider, with a read grant.
                Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                // Grant flags apply to the intent's data and ClipData URIs, so putting the URI in
                // ClipData lets the read grant reach it.
                intent.setClipData(ClipData.newRawUri("", uri));
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
        }
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
            return 1;
        } else return 0;
    }


}

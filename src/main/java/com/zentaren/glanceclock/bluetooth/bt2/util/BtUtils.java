/*
 * Static helpers for the Bluetooth screens: byte conversions for characteristic values, a GATT
 * connection check, clock-style time strings that follow the phone's 12/24-hour setting, mail
 * intents with feedback or debug text, and short day and month names. Apart from the static timer
 * and its task, the methods keep no state between calls. getBodyForFeedback and getDebugInfo both
 * build their text around DeviceStates.getStateTranscript. getIntDays turns a per-day boolean
 * array into a bit mask, and valueContainsBit tests such masks.
 */
package com.zentaren.glanceclock.bluetooth.bt2.util;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.format.DateFormat;
import android.util.Log;

import com.zentaren.glanceclock.R;
import com.zentaren.glanceclock.bluetooth.GlanceClockDevice;
import com.zentaren.glanceclock.bluetooth.utils.DeviceStates;
import com.zentaren.glanceclock.utils.Utils;

import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class BtUtils {
    /**
     * Size of the day-name table in getDaysInText; a day list of exactly this size is reported as
     * every day.
     */
    public static final int COUNT_OF_DAYS = 7;

    private static boolean isStarted;
    private static Timer timer = new Timer();
    /**
     * When run, disconnects the GATT connection of the shared GlanceClockDevice instance; a
     * TimerTask can be scheduled only once, so reuse needs a new task.
     */
    private static TimerTask timerTask = new TimerTask() {
        @Override public void run() {
            GlanceClockDevice.getInstance().getGatt().disconnect();
        }
    };





    public static void startActivity(Context pStart, Class pTo)
    {
        pStart.startActivity(new Intent(pStart, pTo));
    }



    /**
     * Each byte becomes one char through a signed cast, so 0x41 gives 'A'; no charset decoding is
     * applied.
     */
    public static String byteArrayToString(byte[] bytes)
    {
        StringBuilder str = new StringBuilder();

        for(byte b : bytes)
            str.append((char)b);

        return str.toString();
    }

    public static int byteToInt(byte bytes)
    {
        // BigInteger reads the byte as signed two's complement, so 0x7F gives 127 and 0xFF gives
        // -1.
        return (new BigInteger(new byte[]{bytes})).intValue();
    }

    public static int byteArrayToInt(byte[] bytes)
    {
        // Big-endian and signed: {0x01, 0x00} gives 256 and {0xFF} gives -1. With more than four
        // bytes only the low 32 bits are kept, and an empty array throws NumberFormatException.
        return (new BigInteger(bytes)).intValue();
    }

    /**
     * Reverses in place by swapping mirrored pairs up to the midpoint, so an odd-length middle
     * byte stays put. Calling this before byteArrayToInt reads the bytes in little-endian order.
     */
    public static void reverseByteArray(byte[] bytes)
    {
        for (int i = 0; i < bytes.length / 2; i++)
        {
            byte temp = bytes[i];
            bytes[i] = bytes[bytes.length - i - 1];
            bytes[bytes.length - i - 1] = temp;
        }
    }

    public static boolean gattIsConnected(Context mContext, BluetoothDevice mDevice)
    {
        BluetoothManager bm = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
        try {
            // Asks the system BluetoothManager which devices are connected over the GATT profile
            // rather than tracking connection state locally.
            return bm.getConnectedDevices(BluetoothProfile.GATT).contains(mDevice);
        } catch (java.lang.NullPointerException e) {
            Log.e("Null", "Start GATT");
            return false;
        }
    }

    /**
     * Hour is 0 to 23. In 12-hour mode, 13:05 gives "01:05 PM", 0:30 gives "12:30 AM" and 12:00
     * stays "12:00 PM"; in 24-hour mode only zero padding is applied, as in "09:05".
     */
    public static String getFormatedTime(int hour, int min, Context context)
    {
        Calendar calendar = new GregorianCalendar();
        calendar.setTimeInMillis(System.currentTimeMillis());

        boolean is24HrFormat = DateFormat.is24HourFormat(context);
        String strOfTimeStamp = "";
        if(!is24HrFormat)
        {
            strOfTimeStamp = (hour < 12) ? " AM" : " PM";
            hour = hour > 12 ? hour - 12 : hour;
            if(hour == 0) hour = 12;
        }
        String strHour = hour < 10 ? "0" + hour : hour + "";
        String strMin = min < 10 ? "0" + min : min + "";
        return strHour + ":" + strMin + strOfTimeStamp;
    }

    public static String getTime(Context context)
    {
        String time;

        Calendar calendar = new GregorianCalendar();
        calendar.setTimeInMillis(System.currentTimeMillis());

        boolean is24HrFormat = DateFormat.is24HourFormat(context);
        int amPm = calendar.get(Calendar.AM_PM);
        // Calendar.HOUR runs 0 to 11, so in 12-hour mode 0 is shown as 12; 24-hour mode switches
        // to HOUR_OF_DAY. At 14:07 the result is "02:07 PM" or "14:07".
        int hourO = calendar.get(Calendar.HOUR);
        int minO = calendar.get(Calendar.MINUTE);

        String strOfTimeStamp = "";
        int hour = hourO;

        if (is24HrFormat) {
            hour = calendar.get(Calendar.HOUR_OF_DAY);
        } else {
            strOfTimeStamp = (amPm == calendar.AM) ? " AM" : " PM";
            if (hour == 0) hour = 12;
        }

        String min = ((minO < 10) ? "0" + minO : minO) + "";
        String strHour = ((hour < 10) ? "0" + hour : hour) + "";
        time = strHour + ":" + min + strOfTimeStamp;
        return time;
    }

    /**
     * Returns 1 only when some installed app can handle the mailto intent and it was started,
     * otherwise 0 without starting anything.
     */
    public static int sendEmail(Context mContext, String mEmail, String mSubject, String mMessage)
    {
        int sendState = 0;

        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);

        emailIntent.setData(Uri.parse("mailto: " + mEmail));
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{mEmail});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, mSubject);
        emailIntent.putExtra(Intent.EXTRA_TEXT, mMessage);

        // Checking for a handler first avoids the ActivityNotFoundException that startActivity
        // would throw when no mail app is installed.
        if (emailIntent.resolveActivity(mContext.getPackageManager()) != null)
        {
            sendState = 1;
            mContext.startActivity(emailIntent);
        }

        return sendState;
    }

    public static String getBodyForFeedback(int state, String firmware)
    {
        // The transcript ends every line with a newline, so the firmware line can follow it
        // directly.
        String deviceState = DeviceStates.getStateTranscript(state);
        String firmwareVersion = "Firmware: " + firmware + "\n";
        // The app version and build number are fixed text here, and the same values appear in
        // getDebugInfo.
        String appVersion = "Sending From Android GlanceClockApplication " + "2.0.42" + " (" + 50 + ")\n";
        String deviceModel = "Device model: " + Build.MODEL;
        String androidVersion ="Android Version: " + Build.VERSION.RELEASE;
        return "Please leave feedback about your Glance Clock experience: \n\n\n\n" + deviceState + firmwareVersion + appVersion + deviceModel + "\n" + androidVersion;
    }

    public static String getDebugInfo(int battary, int deviceState, String firmware)
    {
        String deviceStates = DeviceStates.getStateTranscript(deviceState);
        String message = "Battery: " + battary + "%\n";
        // Uses the default locale and time zone, for example "2024-01-31 18:05:09" in 24-hour
        // form.
        String timeStamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        message += "Date Time: " + timeStamp + "\n";
        message += "Firmware: " + firmware + "\n";
        message += deviceStates;
        message += "Android GlanceClockApplication Version: 2.0.42(50)\n";
        message += "Device model: " + Build.MODEL + "\n";
        message += "Android Version: " + Build.VERSION.RELEASE;
        return message;
    }

    public static String getDaysInText(Context context, List<Integer> days)
    {
        String[] daysStr = new String[COUNT_OF_DAYS];
        daysStr[0] = context.getString(R.string.Mo);
        daysStr[1] = context.getString(R.string.Tu);
        daysStr[2] = context.getString(R.string.We);
        daysStr[3] = context.getString(R.string.Th);
        daysStr[4] = context.getString(R.string.Fr);
        daysStr[5] = context.getString(R.string.Sa);
        daysStr[6] = context.getString(R.string.Su);

        // Entries are indices into daysStr, 0 for Monday to 6 for Sunday. A two-entry list of 5
        // and 6 sums to 11 and gives "Weekend". Five entries without 5 or 6 give "Weekdays".
        if(days.size() == COUNT_OF_DAYS)
            return "Everyday";
        else if(days.size() == 2 && (days.get(0)+days.get(1)) == 11)
            return "Weekend";
        else if(days.size() == 5 && !days.contains(5) && !days.contains(6))
            return "Weekdays";
        else
        {
            StringBuilder dayStr = new StringBuilder();
            // Sorts the caller's list in place, so {4, 0} becomes {0, 4} for the caller too. The
            // text starts with a space, as in " Mo Fr".
            Collections.sort(days);
            for (int i : days) dayStr.append(" ").append(daysStr[i]);

            return dayStr.toString();
        }
    }

    /**
     * Sets bit i for each true entry, so {true, false, true} gives 1 + 4 = 5. Arrays longer than
     * 31 entries would reach the sign bit.
     */
    public static int getIntDays(boolean[] days)
    {
        int res = 0;
        for(int i = 0; i < days.length; i++)
            if(days[i])
                res += (1 << i);

        return res;
    }

    /**
     * Length is measured in bytes of the default charset, so a multi-byte character counts several
     * times. Each pass drops one trailing character: "abcdef" with mSize 3 gives "abc".
     */
    public static String trimStringToSize(String mStr, int mSize)
    {
        while(mStr.getBytes().length > mSize)
        {
            mStr = mStr.substring(0, mStr.length() - 1);
        }

        return mStr;
    }

    /** The same mail as Utils.sendEmail, whose attachment goes through the app's FileProvider. */
    public static int sendEmail(Context mContext, String mEmail, String mSubject, String mMessage, String attachFilePath)
    {
        return Utils.sendEmail(mContext, mEmail, mSubject, mMessage, attachFilePath);
    }

    public static String getReductDay(int day)
    {
        String reduct;

        // Expects Calendar day constants, SUNDAY = 1 through SATURDAY = 7; any other value returns
        // a placeholder string instead of throwing.
        switch (day)
        {
            case Calendar.SUNDAY:
                reduct = "Sun";
                break;
            case Calendar.MONDAY:
                reduct = "Mon";
                break;
            case Calendar.TUESDAY:
                reduct = "Tue";
                break;
            case Calendar.WEDNESDAY:
                reduct = "Wed";
                break;
            case Calendar.THURSDAY:
                reduct = "Thu";
                break;
            case Calendar.FRIDAY:
                reduct = "Fri";
                break;
            case Calendar.SATURDAY:
                reduct = "Sat";
                break;
            default:
                reduct = "WTF MAN???";
                break;
        }

        return reduct;
    }

    public static boolean valueContainsBit(int value, int bit)
    {
        // True only when every bit of the mask is set: value 6 contains 2 and 6 but not 3. A mask
        // of 0 always yields true.
        return (value & bit) == bit;
    }

    public static String getReductMonth(int month)
    {
        String reduct;

        // Calendar months are zero-based, JANUARY = 0 to DECEMBER = 11, so a one-based month
        // number would be off by one here.
        switch (month)
        {
            case Calendar.JANUARY:
                reduct = "Jan";
                break;
            case Calendar.FEBRUARY:
                reduct = "Feb";
                break;
            case Calendar.MARCH:
                reduct = "Mar";
                break;
            case Calendar.APRIL:
                reduct = "Apr";
                break;
            case Calendar.MAY:
                reduct = "May";
                break;
            case Calendar.JUNE:
                reduct = "Jun";
                break;
            case Calendar.JULY:
                reduct = "Jul";
                break;
            case Calendar.AUGUST:
                reduct = "Aug";
                break;
            case Calendar.SEPTEMBER:
                reduct = "Sep";
                break;
            case Calendar.OCTOBER:
                reduct = "Oct";
                break;
            case Calendar.NOVEMBER:
                reduct = "Nov";
                break;
            case Calendar.DECEMBER:
                reduct = "Dec";
                break;
            default:
                reduct = "WTF";
                break;
        }

        return reduct;
    }
}

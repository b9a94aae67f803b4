/*
 * Collects OS and build properties of the running Android device into package-visible fields, and
 * reads the device's Android ID from secure settings. The constructor stores the given Context in
 * a static field that getDeviceID relies on, so an instance must have been built before
 * getDeviceID is called, and each new instance replaces that shared Context. The fields stay null
 * until getInfo is called. The MSG_DEV_INFO constants are public key names for these values and
 * are not read in this class.
 */
package com.zentaren.glanceclock.helper.device_info;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import java.util.Arrays;

public class AndroidDeviceInfo {

    private final String LOG_TAG = "@@@ AndroidDeviceInfo";

    public static final String MSG_DEV_INFO_OS_NAME = "dev_info_os_name";
    public static final String MSG_DEV_INFO_OS_V = "dev_info_os_v";
    public static final String MSG_DEV_INFO_SDK_V  = "dev_info_sdk_v";
    public static final String MSG_DEV_INFO_RELEASE = "dev_info_release";
    public static final String MSG_DEV_INFO_OS_DEVICE = "dev_info_os_device";
    public static final String MSG_DEV_INFO_MODEL = "dev_info_model";
    public static final String MSG_DEV_INFO_PRODUCT = "dev_info_product";
    public static final String MSG_DEV_INFO_BRAND = "dev_info_brand";
    public static final String MSG_DEV_INFO_HARDWARE = "dev_info_hardware";
    public static final String MSG_DEV_INFO_DISPLAY = "dev_info_display";
    public static final String MSG_DEV_INFO_CPU_ABI = "dev_info_cpu_abi";
    public static final String MSG_DEV_INFO_ID = "dev_info_id";
    public static final String MSG_DEV_INFO_USER = "dev_info_user";
    public static final String MSG_DEV_INFO_MANUFACTURER = "dev_info_manufac";
    public static final String MSG_DEV_INFO_SERIAL = "dev_info_serial";
    public static final String MSG_DEV_INFO_HOST = "dev_info_host";
    public static final String MSG_DEV_INFO_IP = "dev_info_ip";
    public static final String MSG_DEV_INFO_IMSI = "dev_info_imsi";
    public static final String MSG_DEV_INFO_IMEI = "dev_info_imei";


    private static Context context;

    String sdkVersion;
    String osName;
    String os;
    private String osVersion;
    String RELEASE;
    String DEVICE;
    String MODEL;
    String PRODUCT;
    String BRAND;
    String CPU_ABI;
    String HARDWARE;
    String ID ;
    String MANUFACTURER ;
    String SERIAL ;
    String USER ;
    String HOST ;
    String DISPLAY ;

    public AndroidDeviceInfo (Context context){
        AndroidDeviceInfo.context = context;
    }

    public void getInfo (){
        sdkVersion = String.valueOf(Build.VERSION.SDK_INT);
        // These are JVM system properties, not Build fields, so they describe the underlying Linux
        // kernel rather than the Android release held in RELEASE.
        osName = System.getProperty("os.name");
        osVersion = System.getProperty("os.version");
        RELEASE = android.os.Build.VERSION.RELEASE;
        DEVICE = android.os.Build.DEVICE;
        MODEL = android.os.Build.MODEL;
        PRODUCT = android.os.Build.PRODUCT;
        BRAND = android.os.Build.BRAND;
        HARDWARE = android.os.Build.HARDWARE;
        ID = android.os.Build.ID;
        MANUFACTURER = android.os.Build.MANUFACTURER;
        SERIAL = android.os.Build.SERIAL;
        USER = android.os.Build.USER;
        HOST = android.os.Build.HOST;
        DISPLAY = android.os.Build.DISPLAY;

        // SUPPORTED_ABIS exists only from API 21, so on older devices CPU_ABI stays null;
        // Arrays.toString gives a bracketed list such as [arm64-v8a, armeabi-v7a].
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CPU_ABI = Arrays.toString(Build.SUPPORTED_ABIS);
        }
    }

    public static String getDeviceID(){
        // ANDROID_ID comes from the secure settings provider through the static Context, and it is
        // logged before being returned.
        String android_id = Settings.Secure.getString(context.getContentResolver(),Settings.Secure.ANDROID_ID);
        Log.i("@@@", "androidId: "+android_id);
        return android_id;
    }

}

/*
 * Process-wide cache of the clock's battery level and settings, kept in a lazily created private
 * singleton and reached only through static methods. Each update method stores the value, clears
 * its need-to-update flag and records the time. Both flags start true, so the first check asks for
 * a fetch, and callers may set them again to force a refresh. isObsolete compares a firmware
 * version with a minimum chosen by hardware revision.
 */
package com.zentaren.glanceclock.bluetooth;

import androidx.annotation.Nullable;

import com.google.protobuf.InvalidProtocolBufferException;

import proto.sources.Glance;

public class DeviceInformation {

    private int batteryLevel;
    private Glance.Settings settings;

    private boolean isNeedToUpdateSettings;
    private boolean isNeedToUpdateBattery;
    private long lastBatteryUpdate;
    private long lastSettingsUpdate;

    /**
     * The holder class is initialised on first access, so the single instance is created once and
     * lazily, as class loading guarantees.
     */
    private static DeviceInformation getInstance(){
        return DeviceInformationHolder.instance;
    }

    private static class DeviceInformationHolder{
        private static DeviceInformation instance = new DeviceInformation();
    }

    private DeviceInformation(){
        isNeedToUpdateBattery = true;
        isNeedToUpdateSettings = true;
    }

    /**
     * Stores the given message itself, not a copy; getSettingsCopy is the read path that returns a
     * separate object.
     */
    public static void updateSettings(Glance.Settings settings){
        getInstance().setSettings(settings);
        setIsNeedToUpdateSettings(false);
        getInstance().lastSettingsUpdate = System.currentTimeMillis();
    }

    public static void setIsNeedToUpdateSettings(boolean isNeedToUpdateSettings){
        getInstance().isNeedToUpdateSettings = isNeedToUpdateSettings;
    }

    public static boolean isNeedToUpdateSettings(){
        return getInstance().isNeedToUpdateSettings;
    }

    /**
     * Serialises and parses again so callers get an independent message, and null if parsing
     * fails. It needs updateSettings to have run first, because settings starts null.
     */
    @Nullable
    public static Glance.Settings getSettingsCopy(){
        byte[] bytes = getInstance().settings.toByteArray();
        try {
            return Glance.Settings.parseFrom(bytes);
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Only reachable inside this class, since getInstance is private and the constructor private.
     */
    public void setSettings(Glance.Settings settings) {
        this.settings = settings;
    }

    public static void updateBatteryLevel(int level){
        getInstance().batteryLevel = level;
        setIsNeedToUpdateBattery(false);
        getInstance().lastBatteryUpdate = System.currentTimeMillis();
    }

    public static int getBatteryLevel(){
        return getInstance().batteryLevel;
    }

    public static void setIsNeedToUpdateBattery(boolean isNeedToUpdateBattery) {
        getInstance().isNeedToUpdateBattery = isNeedToUpdateBattery;
    }

    public static boolean isNeedToUpdateBattery() {
        return getInstance().isNeedToUpdateBattery;
    }

    /**
     * Epoch milliseconds, 0 until the first update.
     */
    public static long timeOfLastBatteryUpdate() {
        return getInstance().lastBatteryUpdate;
    }
    public static long timeOfLastSettingsUpdate() {
        return getInstance().lastSettingsUpdate;
    }

    /**
     * Compares major, middle, then minor as integers against "0.9.11" for revision 1 and "0.8.79"
     * for any other. For example, "0.9.5" on revision 1 has equal major and middle and 5 < 11, so
     * it is obsolete; "0.10.0" has 10 > 9, so it is not. Equal versions are not obsolete. It needs
     * three dot-separated integer parts, and fewer parts or non-numbers throw.
     */
    public static boolean isObsolete(String currentVersion, int hardwareRevision){
        String minimalVersion = hardwareRevision == 1 ? "0.9.11" : "0.8.79";
        String[] versionArg = currentVersion.split("\\.");
        String[] minVersionArg = minimalVersion.split("\\.");
        int major = Integer.parseInt(versionArg[0]);
        int middle = Integer.parseInt(versionArg[1]);
        int minor = Integer.parseInt(versionArg[2]);
        int majorMin = Integer.parseInt(minVersionArg[0]);
        int middleMin = Integer.parseInt(minVersionArg[1]);
        int minorMin = Integer.parseInt(minVersionArg[2]);
        if (major > majorMin){
            return false;
        } else if (major == majorMin){
            if (middle > middleMin){
                return false;
            } else if (middle == middleMin) {
                return minor < minorMin;
            }
        }
        return true;
    }
}

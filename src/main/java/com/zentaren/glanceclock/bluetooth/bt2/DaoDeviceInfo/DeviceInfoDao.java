/*
 * Keeps one GlDeviceInfo record in the default Realm. save writes it inside a write transaction,
 * and get returns a detached copy of the first stored record or a fresh default object.
 */
package com.zentaren.glanceclock.bluetooth.bt2.DaoDeviceInfo;

import com.zentaren.glanceclock.bluetooth.bt2.model.GlDeviceInfo;

import io.realm.Realm;

public class DeviceInfoDao {

    public void save(GlDeviceInfo deviceInfoNw) {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        // Because the id defaults to "1", repeated saves of mapped objects update the same row
        // instead of adding new ones.
        realm.copyToRealmOrUpdate(deviceInfoNw);
        realm.commitTransaction();
    }

    public GlDeviceInfo get() {
        // This is returned when nothing is stored, so callers get an empty object instead of null.
        GlDeviceInfo result = new GlDeviceInfo();
        Realm realm = Realm.getDefaultInstance();
        GlDeviceInfo info = realm.where(GlDeviceInfo.class).findFirst();
        if (info != null) {
            // copyFromRealm gives an unmanaged copy, which can be used outside this Realm
            // instance.
            result = realm.copyFromRealm(info);
        }
        return result;
    }
}

/*
 * Reads and writes GoogleCalendarSettingModel rows in the default Realm. Each save copies objects
 * in within one transaction and replaces rows that have the same primary key. get returns a
 * detached copy of the first stored row, or null.
 */
package com.zentaren.glanceclock.activities.store.apps.google_calendar.realm;

import com.zentaren.glanceclock.activities.store.apps.google_calendar.model.GoogleCalendarSettingModel;

import io.realm.Realm;

import java.util.List;

public class GoogleCalendarDao {

    public void save(List<GoogleCalendarSettingModel> modelList) {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        // copyToRealmOrUpdate updates an existing row with a matching id instead of adding a
        // duplicate.
        realm.copyToRealmOrUpdate(modelList);
        realm.commitTransaction();
    }

    public void save(GoogleCalendarSettingModel settingModel) {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        realm.copyToRealmOrUpdate(settingModel);
        realm.commitTransaction();
    }

    public GoogleCalendarSettingModel get() {
        Realm realm = Realm.getDefaultInstance();
        GoogleCalendarSettingModel thisItem = realm.where(GoogleCalendarSettingModel.class).findFirst();
        // copyFromRealm returns an unmanaged object, so callers can read its fields without this
        // Realm instance.
        return thisItem != null ? realm.copyFromRealm(thisItem) : null;
    }

    public GoogleCalendarSettingModel getById(int id) {
        Realm realm = Realm.getDefaultInstance();
        // Unlike get, this returns the managed Realm object, or null when no row has that id.
        return realm.where(GoogleCalendarSettingModel.class).equalTo("id", id).findFirst();
    }

}

package com.zentaren.glanceclock.helper.realm;

import android.content.Context;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;

/**
 * Stores the user's current location string, one row in the default Realm; the last save wins.
 */
public class LocationDao {

    public LocationDao() {
    }

    /**
     * The Context is not needed: the location lives in the default Realm like the other rows.
     */
    public LocationDao(Context context) {
    }

    public void saveLocation(String location) {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        realm.copyToRealmOrUpdate(new CurrentLocation(location));
        realm.commitTransaction();
    }

    /**
     * Never null: gives "" when nothing, or null, was saved.
     */
    public String getLocation() {
        Realm realm = Realm.getDefaultInstance();
        CurrentLocation current = realm.where(CurrentLocation.class).findFirst();
        return current == null || current.location == null ? "" : current.location;
    }

    @RealmClass
    public static class CurrentLocation extends RealmObject {

        /**
         * Always "1", so a save replaces the one stored row.
         */
        @PrimaryKey
        private String id = "1";

        private String location;

        public CurrentLocation() {
        }

        CurrentLocation(String location) {
            this.location = location;
        }
    }
}

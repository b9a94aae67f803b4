/*
 * Realm-stored record that pairs a location string with a separate search index string, keyed by a
 * unique id; it holds only plain getters and setters.
 */
package com.zentaren.glanceclock.activities.store.apps.weather.model;

import io.realm.RealmObject;
import io.realm.annotations.Index;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;

@RealmClass
public class CitySearchModel extends RealmObject {

    public CitySearchModel() {
    }

    /**
     * The id is both the primary key and indexed, so Realm keeps at most one record per id and can
     * look it up directly.
     */
    @PrimaryKey
    @Index
    private String id;

    private String location;

    private String searchIndex;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getSearchIndex() {
        return searchIndex;
    }

    public void setSearchIndex(String searchIndex) {
        this.searchIndex = searchIndex;
    }
}

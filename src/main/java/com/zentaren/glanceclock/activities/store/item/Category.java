/*
 * Realm-stored named category, keyed by id, that holds an ordered list of AppModel entries.
 */
package com.zentaren.glanceclock.activities.store.item;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;

@RealmClass
public class Category extends RealmObject {

    @PrimaryKey
    private String id;

    private String name;

    private RealmList<AppModel> apps;

    /**
     * Starts with an empty app list, so getApps on a new unmanaged instance returns an empty list
     * rather than null.
     */
    public Category() {
        this.apps = new RealmList<>();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public RealmList<AppModel> getApps() {
        return apps;
    }

    public void setApps(RealmList<AppModel> apps) {
        this.apps = apps;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}

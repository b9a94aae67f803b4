/*
 * Wraps a single String in a Realm-persistable object; Realm needs the public no-argument
 * constructor to create instances.
 */
package com.zentaren.glanceclock.helper;

import io.realm.RealmObject;

public class RealmString extends RealmObject {
    private String string;

    public RealmString() {
    }

    public RealmString(String string) {
        this.string = string;
    }

    public String getString() {
        return string;
    }


    public void setString(String string) {
        this.string = string;
    }
}

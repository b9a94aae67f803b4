/*
 * Realm-stored description of one store app: its primary-key id, an enable flag, whether it is
 * used as a clock face, display text, a logo URL, an icon resource, a separate app-specific key
 * and its category names. Apart from the constructor defaults it holds only accessors.
 */
package com.zentaren.glanceclock.activities.store.item;

import com.zentaren.glanceclock.helper.RealmString;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;

@RealmClass
public class AppModel extends RealmObject {


    /**
     * Primary key, so Realm holds at most one AppModel per id.
     */
    @PrimaryKey
    private String id;

    /**
     * Defaults to false, so a new app starts disabled until setEnable(true) is called.
     */
    private boolean isEnable;

    private boolean asClockFace;

    private String name;

    private String description;

    private String state;

    private String logUrl;

    private int icon;

    /**
     * Read through getAppKey and written through setAppSpecificId; the two accessor names differ
     * but both use this one field.
     */
    private String idAppSpec;

    /**
     * Category names kept as RealmString wrappers, since this list holds RealmString objects
     * rather than plain strings.
     */
    private RealmList<RealmString> listCategories;

    /**
     * A new instance starts as a clock face; listCategories is not created here, unlike
     * Category.apps, so on an unmanaged instance it stays null until setListCategories is called.
     */
    public AppModel() {
        this.asClockFace = true;
    }


    public String getLogUrl() {
        return logUrl;
    }

    public void setLogUrl(String logUrl) {
        this.logUrl = logUrl;
    }

    public boolean isEnable() {
        return isEnable;
    }

    public void setEnable(boolean enable) {
        isEnable = enable;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAppKey() {
        return idAppSpec;
    }

    public void setAppSpecificId(String appSpecificId) {
        this.idAppSpec = appSpecificId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIcon() {
        return icon;
    }

    public RealmList<RealmString> getListCategories() {
        return listCategories;
    }

    public void setListCategories(RealmList<RealmString> listCategories) {
        this.listCategories = listCategories;
    }

    public String getDescription() {
        return description;
    }

    public String getState() {
        return state;
    }

    public boolean isAsClockFace() {
        return asClockFace;
    }

    public void setAsClockFace(boolean asClockFace) {
        this.asClockFace = asClockFace;
    }
}

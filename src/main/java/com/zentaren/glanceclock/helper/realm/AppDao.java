package com.zentaren.glanceclock.helper.realm;

import com.zentaren.glanceclock.activities.store.item.AppModel;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.List;

/**
 * Stores and reads the store's apps (AppModel rows) in the default Realm.
 */
public class AppDao {

    public void save(List<AppModel> appList) {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        // Apps are matched by the id primary key, so a stored app is updated, not duplicated.
        realm.copyToRealmOrUpdate(appList);
        realm.commitTransaction();
    }

    /**
     * Changes the flag on the stored app, if there is one; live results such as the dashboard's
     * list of enabled apps follow it.
     */
    public void setEnableApp(String appId, boolean isEnable) {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        AppModel app = realm.where(AppModel.class).equalTo("id", appId).findFirst();
        if (app != null) {
            app.setEnable(isEnable);
        }
        realm.commitTransaction();
    }

    /**
     * Returns the stored app itself, or null when no app has this id.
     */
    public AppModel getById(String id) {
        Realm realm = Realm.getDefaultInstance();
        return realm.where(AppModel.class).equalTo("id", id).findFirst();
    }

    /**
     * Live results of the apps listing this category id.
     */
    public RealmResults<AppModel> getByCategory(String categoryId) {
        Realm realm = Realm.getDefaultInstance();
        return realm.where(AppModel.class).equalTo("listCategories.string", categoryId).findAll();
    }

    public RealmResults<AppModel> getEnableByCategory(String categoryId) {
        Realm realm = Realm.getDefaultInstance();
        return realm.where(AppModel.class).equalTo("listCategories.string", categoryId)
                .equalTo("isEnable", true).findAll();
    }

    /**
     * Live results of the enabled apps.
     */
    public RealmResults<AppModel> getEnable() {
        Realm realm = Realm.getDefaultInstance();
        return realm.where(AppModel.class).equalTo("isEnable", true).findAll();
    }
}

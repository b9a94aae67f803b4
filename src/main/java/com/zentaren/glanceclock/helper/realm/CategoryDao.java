package com.zentaren.glanceclock.helper.realm;

import com.zentaren.glanceclock.activities.store.item.Category;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.List;

/**
 * Stores and reads the store's categories in the default Realm.
 */
public class CategoryDao {

    public void save(List<Category> categoryList) {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        // Categories are matched by the id primary key.
        realm.copyToRealmOrUpdate(categoryList);
        realm.commitTransaction();
    }

    /**
     * Live results of all categories.
     */
    public RealmResults<Category> get() {
        Realm realm = Realm.getDefaultInstance();
        return realm.where(Category.class).findAll();
    }

    /**
     * Returns the stored category, or null when none has this id.
     */
    public Category getById(String id) {
        Realm realm = Realm.getDefaultInstance();
        return realm.where(Category.class).equalTo("id", id).findFirst();
    }
}

package com.zentaren.glanceclock.logger.LogerDao;

import com.zentaren.glanceclock.logger.model.AppEvent;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.List;

/**
 * Stores and reads AppEvent rows in the default Realm; every method opens its own instance.
 */
public class LogEventDao {


  public void save(List<AppEvent> eventList){
    Realm realm = Realm.getDefaultInstance();

    realm.beginTransaction();
    // Rows are matched by the startTime primary key, so an event with a stored start time replaces
    // the old row.
    realm.copyToRealmOrUpdate(eventList);
    realm.commitTransaction();
  }
  public void save(AppEvent event){
    Realm realm = Realm.getDefaultInstance();

    realm.beginTransaction();
    realm.copyToRealmOrUpdate(event);
    realm.commitTransaction();
  }


  public List<AppEvent> get() {
    Realm realm = Realm.getDefaultInstance();

    RealmResults<AppEvent> events = realm.where(AppEvent.class).findAll();
    // Returns unmanaged copies, detached from the Realm.
    return realm.copyFromRealm(events);
  }

  public AppEvent getById(String id) {
    Realm realm = Realm.getDefaultInstance();
    return realm.where(AppEvent.class).equalTo("id", id).findFirst();
  }
}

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
    realm.close();
  }
  public void save(AppEvent event){
    Realm realm = Realm.getDefaultInstance();

    realm.beginTransaction();
    realm.copyToRealmOrUpdate(event);
    realm.commitTransaction();
    realm.close();
  }


  public List<AppEvent> get() {
    Realm realm = Realm.getDefaultInstance();

    RealmResults<AppEvent> events = realm.where(AppEvent.class).findAll();
    // Returns unmanaged copies, detached from the Realm, so the instance can be closed.
    List<AppEvent> copies = realm.copyFromRealm(events);
    realm.close();
    return copies;
  }

  public AppEvent getById(String id) {
    Realm realm = Realm.getDefaultInstance();
    // The live Realm object, so the instance stays open; id is the startTime key as text.
    return realm.where(AppEvent.class).equalTo("startTime", Long.valueOf(id)).findFirst();
  }
}

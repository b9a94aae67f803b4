package com.zentaren.glanceclock.logger.fcm_log.realm;

import com.zentaren.glanceclock.logger.fcm_log.model.PushMessageWork;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.List;

/**
 * Stores and reads PushMessageWork rows in the default Realm; every call gets its own instance.
 */
public class WorkDao {

  public void save(List<PushMessageWork> works){
    Realm realm = Realm.getDefaultInstance();

    realm.beginTransaction();
    // Rows are matched on the startTime key, so a repeated start time replaces the stored row
    // rather than adding one.
    realm.copyToRealmOrUpdate(works);
    realm.commitTransaction();
    realm.close();
  }
  public void save(PushMessageWork work){
    Realm realm = Realm.getDefaultInstance();

    realm.beginTransaction();
    realm.copyToRealmOrUpdate(work);
    realm.commitTransaction();
    realm.close();
  }

  public List<PushMessageWork> get() {
    Realm realm = Realm.getDefaultInstance();

    RealmResults<PushMessageWork> results = realm.where(PushMessageWork.class).findAll();
    // Returns unmanaged copies, detached from the Realm, so the instance can be closed.
    List<PushMessageWork> works = realm.copyFromRealm(results);
    realm.close();
    return works;
  }

  public PushMessageWork getById(String id) {
    Realm realm = Realm.getDefaultInstance();
    // Returns the live Realm object, not a copy, so the instance stays open. The key is startTime.
    return realm.where(PushMessageWork.class).equalTo("startTime", id).findFirst();
  }


  public void delete(String id) {
    Realm realm = Realm.getDefaultInstance();
    realm.beginTransaction();
    // Removes every match, not only the first.
    realm.where(PushMessageWork.class).equalTo("startTime", id).findAll().deleteAllFromRealm();
    realm.commitTransaction();
    realm.close();
  }
}

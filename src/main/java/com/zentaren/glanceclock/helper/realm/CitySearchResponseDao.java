package com.zentaren.glanceclock.helper.realm;

import com.zentaren.glanceclock.activities.store.apps.weather.model.CitySearchModel;

import io.realm.Realm;

import java.util.List;

/**
 * Stores the cities found by location searches in the default Realm.
 */
public class CitySearchResponseDao {

    public void save(List<CitySearchModel> cityList) {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        // Cities are matched by the id primary key, so a city found again replaces its old row.
        realm.copyToRealmOrUpdate(cityList);
        realm.commitTransaction();
    }
}

/*
 * Turns a list of city search results into CitySearchModel items, using each result's location
 * string as the id, the display text and the search key.
 */
package com.zentaren.glanceclock.net.mapper;

import com.zentaren.glanceclock.activities.store.apps.weather.model.CitySearchModel;
import com.zentaren.glanceclock.net.entity.rsp.CitySearchResponse;

import java.util.ArrayList;
import java.util.List;

public class CitySearchResponseMapper {
    public List<CitySearchModel> map(List<CitySearchResponse> list) {
        // The output is pre-sized to the input, so an empty list gives an empty list, while a null
        // list throws NullPointerException here.
        List<CitySearchModel> citySearchModels = new ArrayList<>(list.size());
        for (CitySearchResponse cityResponse : list) {
            CitySearchModel citySearchModel = new CitySearchModel();
            citySearchModel.setId(cityResponse.getLocation());
            citySearchModel.setLocation(cityResponse.getLocation());
            // The lower-cased copy is the search key: for example, "New York" gives id "New York"
            // and key "new york". A null location throws NullPointerException at this point.
            citySearchModel.setSearchIndex(cityResponse.getLocation().toLowerCase());
            citySearchModels.add(citySearchModel);
        }

        return citySearchModels;
    }
}

/*
 * Declares both sides of the location screen: the presenter takes lifecycle and user events, and
 * the view takes results, search clearing, progress state and a request to close.
 */
package com.zentaren.glanceclock.activities.store.apps.weather;

import com.zentaren.glanceclock.activities.store.apps.weather.model.CitySearchModel;

import java.util.List;

public class LocationContract {

    public interface PresenterI {
        void bind(ViewI view);
        void onStart();
        void onStop();
        void onSearchTextChange(String text);
        void onLocationItemClick(String id);
        void onButtonCurrentLocationClick();
    }

    public interface ViewI {

        void setSearchResultList(List<CitySearchModel> results);
        void clearSearch();
        void setProgressBarIsVisible(boolean visible);
        void finish();
    }
}

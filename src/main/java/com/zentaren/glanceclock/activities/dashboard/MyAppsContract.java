/*
 * Contract between the dashboard activity and its presenter: the view receives battery, app list,
 * empty-state and search-mode updates, and the presenter is bound once before its onStart and
 * onStop hooks are used.
 */
package com.zentaren.glanceclock.activities.dashboard;

import android.content.Context;

import com.zentaren.glanceclock.activities.store.item.AppModel;

import java.util.List;

interface MyAppsContract {

    interface MyAppsViewI {

        void setBatteryLevel(int battaryLevel);

        void setAppList(List<AppModel> list);

        void setHasApps(boolean hasApps);

        void setDeviceSearchMode(boolean isSearchMode);
    }

    interface PresenterI {

        void onStart();

        void onStop();

        void bind(MyAppsViewI view, Context context);
    }
}

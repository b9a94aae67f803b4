/*
 * Reads the device's last known latitude and longitude and returns them, cut to ten characters, in
 * a LocationInfo. getLocation first pulls the Context, current Activity and LocationManager from
 * GlanceClockApplication. It returns an empty LocationInfo if neither GPS nor network location is
 * enabled, and it asks the Activity for the fine-location permission when either location
 * permission is missing. A call that requests permission reads no location and returns an empty
 * result.
 */
package com.zentaren.glanceclock.helper.location;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import androidx.core.app.ActivityCompat;

import com.zentaren.glanceclock.GlanceClockApplication;
import com.zentaren.glanceclock.activities.signup.UserRegistrationContract;
import com.zentaren.glanceclock.activities.signup.UserRegistrationPresenter;
import com.zentaren.glanceclock.log_old.GlLog;

import strcmp.com.common.domain.LocationInfo;

public class LocationHelper {

    private Activity activity;
    private Context context;
    private LocationManager locationManager;

    private String latitude;
    private String longitude;
    private GlLog glLog;
    private UserRegistrationContract.Presenter presenter;
    /**
     * Request code passed to requestPermissions; the Activity's permission callback receives it
     * back.
     */
    private static final int REQUEST_LOCATION = 1;

    /**
     * Runs on every getLocation call, so the Context and Activity are read again from
     * GlanceClockApplication each time.
     */
    private void initDependants() {
        glLog = GlLog.getInstance();
        presenter = new UserRegistrationPresenter();
        context = GlanceClockApplication.getContext();
        activity = GlanceClockApplication.getActivity();
        locationManager =
                (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public LocationInfo getLocation() {
        LocationInfo locationInfo = new LocationInfo();
        initDependants();
        locationManager =
                (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        // With both GPS and network off, an empty LocationInfo is returned and no permission is
        // requested.
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
                locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {

            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION);

            } else {
                Location networkLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                Location gpsLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                Location passiveLocation = locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);

                // Providers are tried in a fixed order, network, then GPS, then passive, and the
                // first non-null fix is used whatever its age or accuracy. If all three are null,
                // latitude and longitude keep the values from an earlier call on this instance, or
                // stay null.
                if (networkLocation != null) {
                    double lat = networkLocation.getLatitude();
                    double lng = networkLocation.getLongitude();

                    latitude = String.valueOf(lat);
                    longitude = String.valueOf(lng);
                } else if (gpsLocation != null) {
                    double lat = gpsLocation.getLatitude();
                    double lng = gpsLocation.getLongitude();

                    latitude = String.valueOf(lat);
                    longitude = String.valueOf(lng);
                } else if (passiveLocation != null) {
                    double lat = passiveLocation.getLatitude();
                    double lng = passiveLocation.getLongitude();

                    latitude = String.valueOf(lat);
                    longitude = String.valueOf(lng);
                }

                try {
                    // Cuts each value to its first ten characters, e.g. 55.7558261 stays as it is
                    // and -122.08400001 becomes -122.08400. A null value or one shorter than ten
                    // characters throws, which is caught; if latitude throws, longitude is left
                    // untrimmed as well.
                    latitude = latitude.substring(0, 10);
                    longitude = longitude.substring(0, 10);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                locationInfo.setLat(latitude);
                locationInfo.setLng(longitude);
            }
        }
        return locationInfo;
    }
}

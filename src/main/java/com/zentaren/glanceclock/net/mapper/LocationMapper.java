/*
 * Copies a LocationInfo's six location and push fields into a new LocationRequest, reading the
 * same getters as AuthMapper.map(LocationInfo).
 */
package com.zentaren.glanceclock.net.mapper;

import com.zentaren.glanceclock.net.entity.rqt.LocationRequest;

import strcmp.com.common.domain.LocationInfo;

public class LocationMapper {
    /**
     * A null argument throws NullPointerException at the first getter call.
     */
    public static LocationRequest map(LocationInfo locationInfo) {
        LocationRequest locationRequest = new LocationRequest();
        locationRequest.location = locationInfo.getLocation();
        locationRequest.utcOffSet = locationInfo.getUtcOffSet();
        locationRequest.pushNotificationToken = locationInfo.getPushNotificationToken();
        locationRequest.devicePlatform = locationInfo.getDevicePlatform();
        locationRequest.lat = locationInfo.getLat();
        locationRequest.lng = locationInfo.getLng();
        return locationRequest;
    }

}

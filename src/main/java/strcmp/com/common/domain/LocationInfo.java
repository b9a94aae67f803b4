package strcmp.com.common.domain;

/**
 * Input for the user/location update. Coordinates are strings, as sent. utcOffSet is an Integer so
 * that an offset never set stays null and is left out of the request.
 */
public class LocationInfo {

    private String location;
    private String lat;
    private String lng;
    private String pushNotificationToken;
    private String devicePlatform;
    private Integer utcOffSet;

    public String getLocation() {
        return location;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public String getPushNotificationToken() {
        return pushNotificationToken;
    }

    public String getDevicePlatform() {
        return devicePlatform;
    }

    public Integer getUtcOffSet() {
        return utcOffSet;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public void setPushNotificationToken(String pushNotificationToken) {
        this.pushNotificationToken = pushNotificationToken;
    }

    public void setDevicePlatform(String devicePlatform) {
        this.devicePlatform = devicePlatform;
    }

    public void setUtcOffSet(Integer utcOffSet) {
        this.utcOffSet = utcOffSet;
    }
}

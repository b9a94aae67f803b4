package strcmp.com.common.domain;

/**
 * Mutable bean describing one stored location. Owner details (email, hash, device platform, push
 * token) sit beside coordinates, place text, an identifier, a registration date string, a UTC
 * offset and a nested WeatherSettings object. Getters and setters read and write single fields
 * with no checks or derived values, and the object is shared by reference wherever it is passed.
 */
public class Location {

    /**
     * Primitive int, so an unset id reads as 0 rather than null.
     */
    private int id;
    private String email;
    private String hash;
    private String devicePlatform;
    /**
     * Latitude and longitude are kept as strings, not numbers, so no range check or parsing
     * happens here and any text or null is accepted.
     */
    private String lat;
    private String lng;
    private String locationStr;
    private String locationPlace;
    private String locationId;
    private String regDate;
    /**
     * Integer wrapper, unlike id, so an unset offset is null; unboxing it into an int without a
     * check throws NullPointerException.
     */
    private Integer utcOffset;
    /**
     * Held by reference: changes made through the returned object show up in this Location as
     * well.
     */
    private WeatherSettings weatherSettings;
    private String pushNotificationToken;

    public String getPushNotificationToken() {
        return pushNotificationToken;
    }

    public int getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    public String getHash() {
        return hash;
    }

    public String getDevicePlatform() {
        return devicePlatform;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public String getLocationStr() {
        return locationStr;
    }

    public String getLocationId() {
        return locationId;
    }

    public String getRegDate() {
        return regDate;
    }

    public Integer getUtcOffset() {
        return utcOffset;
    }

    public WeatherSettings getWeatherSettings() {
        return weatherSettings;
    }

    public void setPushNotificationToken(String pushNotificationToken) {
        this.pushNotificationToken = pushNotificationToken;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public void setDevicePlatform(String devicePlatform) {
        this.devicePlatform = devicePlatform;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public void setLocationStr(String locationStr) {
        this.locationStr = locationStr;
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }

    public void setRegDate(String regDate) {
        this.regDate = regDate;
    }

    public void setUtcOffset(Integer utcOffset) {
        this.utcOffset = utcOffset;
    }

    public String getLocationPlace() {
        return locationPlace;
    }

    public void setLocationPlace(String locationPlace) {
        this.locationPlace = locationPlace;
    }

    /**
     * Stores the reference itself, so later edits to the passed WeatherSettings show up here too.
     */
    public void setWeatherSettings(WeatherSettings weatherSettings) {
        this.weatherSettings = weatherSettings;
    }
}

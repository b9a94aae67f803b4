/*
 * Bundles one user profile used for weather delivery. It holds contact and device details, a
 * position with its location text and id, a registration date and UTC offset kept as strings, a
 * nested WeatherSettings block, and five loosely typed profile fields. The one constructor is
 * private, so instances come from Builder.build(). Build copies each of the builder's seventeen
 * fields through the public setters, and every field stays writable afterwards.
 */
package strcmp.com.common.domain;

public class WeatherInfo {
    private String pushNotificationToken;
    /**
     * Because id is a primitive int, a builder that never calls id() yields 0 rather than null,
     * and an unset id reads the same as a real id of 0.
     */
    private int id;
    private String email;
    private String hash;
    private String devicePlatform;
    /**
     * Latitude and longitude are boxed Doubles, so each can be null when no position was supplied.
     * Unboxing a null one into a double throws NullPointerException.
     */
    private Double lat;
    private Double lng;
    private String locationStr;
    private String locationId;
    /**
     * The registration date and UTC offset are plain strings, and this class neither parses nor
     * checks their format.
     */
    private String regDate;
    private String utcOffset;
    /**
     * The nested settings object is held by reference, so a change made through
     * getWeatherSettings() is seen by every holder of that same instance.
     */
    private WeatherSettings weatherSettings;
    /**
     * These fields are typed as Object, so any value or null can be stored, and readers must check
     * and cast the runtime type themselves.
     */
    private Object avatar;
    private Object socialId;
    private Object socialNetwork;
    private Object socialLink;
    private Object socialAccessToken;

    public String getPushNotificationToken() {
        return pushNotificationToken;
    }

    public void setPushNotificationToken(String pushNotificationToken) {
        this.pushNotificationToken = pushNotificationToken;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public String getDevicePlatform() {
        return devicePlatform;
    }

    public void setDevicePlatform(String devicePlatform) {
        this.devicePlatform = devicePlatform;
    }

    public Double getLat() {
        return lat;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public Double getLng() {
        return lng;
    }

    public void setLng(Double lng) {
        this.lng = lng;
    }

    public String getLocationStr() {
        return locationStr;
    }

    public void setLocationStr(String locationStr) {
        this.locationStr = locationStr;
    }

    public String getLocationId() {
        return locationId;
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }

    public String getRegDate() {
        return regDate;
    }

    public void setRegDate(String regDate) {
        this.regDate = regDate;
    }

    public String getUtcOffset() {
        return utcOffset;
    }

    public void setUtcOffset(String utcOffset) {
        this.utcOffset = utcOffset;
    }

    public WeatherSettings getWeatherSettings() {
        return weatherSettings;
    }

    public void setWeatherSettings(WeatherSettings weatherSettings) {
        this.weatherSettings = weatherSettings;
    }

    public Object getAvatar() {
        return avatar;
    }

    public void setAvatar(Object avatar) {
        this.avatar = avatar;
    }

    public Object getSocialId() {
        return socialId;
    }

    public void setSocialId(Object socialId) {
        this.socialId = socialId;
    }

    public Object getSocialNetwork() {
        return socialNetwork;
    }

    public void setSocialNetwork(Object socialNetwork) {
        this.socialNetwork = socialNetwork;
    }

    public Object getSocialLink() {
        return socialLink;
    }

    public void setSocialLink(Object socialLink) {
        this.socialLink = socialLink;
    }

    public Object getSocialAccessToken() {
        return socialAccessToken;
    }

    public void setSocialAccessToken(Object socialAccessToken) {
        this.socialAccessToken = socialAccessToken;
    }

    /**
     * Copies all seventeen builder fields in declaration order through the setters. None is
     * validated or defaulted, so unset references stay null and id stays 0.
     */
    private WeatherInfo(Builder builder) {
        setPushNotificationToken(builder.pushNotificationToken);
        setId(builder.id);
        setEmail(builder.email);
        setHash(builder.hash);
        setDevicePlatform(builder.devicePlatform);
        setLat(builder.lat);
        setLng(builder.lng);
        setLocationStr(builder.locationStr);
        setLocationId(builder.locationId);
        setRegDate(builder.regDate);
        setUtcOffset(builder.utcOffset);
        setWeatherSettings(builder.weatherSettings);
        setAvatar(builder.avatar);
        setSocialId(builder.socialId);
        setSocialNetwork(builder.socialNetwork);
        setSocialLink(builder.socialLink);
        setSocialAccessToken(builder.socialAccessToken);
    }

    /**
     * Builder is a mutable staging area that mirrors every WeatherInfo field, and each method
     * returns this so calls chain. For example, new Builder().id(7).lat(51.5).build() gives id 7,
     * lat 51.5 and a null lng.
     */
    public static final class Builder {
        private String pushNotificationToken;
        private int id;
        private String email;
        private String hash;
        private String devicePlatform;
        private Double lat;
        private Double lng;
        private String locationStr;
        private String locationId;
        private String regDate;
        private String utcOffset;
        private WeatherSettings weatherSettings;
        private Object avatar;
        private Object socialId;
        private Object socialNetwork;
        private Object socialLink;
        private Object socialAccessToken;

        public Builder() {
        }

        public Builder pushNotificationToken(String pushNotificationToken) {
            this.pushNotificationToken = pushNotificationToken;
            return this;
        }

        public Builder id(int id) {
            this.id = id;
            return this;
        }

        public Builder email(String email) {
            this.email = email;
            return this;
        }

        public Builder hash(String hash) {
            this.hash = hash;
            return this;
        }

        public Builder devicePlatform(String devicePlatform) {
            this.devicePlatform = devicePlatform;
            return this;
        }

        /**
         * This method accepts a boxed Double, so passing null is allowed and leaves the latitude
         * unset.
         */
        public Builder lat(Double lat) {
            this.lat = lat;
            return this;
        }

        public Builder lng(Double lng) {
            this.lng = lng;
            return this;
        }

        public Builder locationStr(String locationStr) {
            this.locationStr = locationStr;
            return this;
        }

        public Builder locationId(String locationId) {
            this.locationId = locationId;
            return this;
        }

        public Builder regDate(String regDate) {
            this.regDate = regDate;
            return this;
        }

        public Builder utcOffset(String utcOffset) {
            this.utcOffset = utcOffset;
            return this;
        }

        public Builder weatherSettings(WeatherSettings weatherSettings) {
            this.weatherSettings = weatherSettings;
            return this;
        }

        public Builder avatar(Object avatar) {
            this.avatar = avatar;
            return this;
        }

        public Builder socialId(Object socialId) {
            this.socialId = socialId;
            return this;
        }

        public Builder socialNetwork(Object socialNetwork) {
            this.socialNetwork = socialNetwork;
            return this;
        }

        public Builder socialLink(Object socialLink) {
            this.socialLink = socialLink;
            return this;
        }

        public Builder socialAccessToken(Object socialAccessToken) {
            this.socialAccessToken = socialAccessToken;
            return this;
        }

        /**
         * Returns a fresh WeatherInfo on each call. The builder can be reused, and objects built
         * from it share the same referenced WeatherSettings and Object values.
         */
        public WeatherInfo build() {
            return new WeatherInfo(this);
        }
    }
}

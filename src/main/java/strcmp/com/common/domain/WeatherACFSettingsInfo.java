package strcmp.com.common.domain;

/**
 * Request-shaped counterpart of WeatherACFSettings holding just an enabled switch, a settings id
 * and the ACFSettings flags. It is built the same way, through a chained Builder whose build()
 * hands itself to a private constructor that copies each field through the setters. Here enabled
 * is a Boolean wrapper, so it can also be null.
 */
public class WeatherACFSettingsInfo {
    /**
     * Boolean wrapper, so three states are possible: true, false or null when never given to the
     * builder.
     */
    private Boolean enabled;
    private String settingsId = "weather_acf";
    private ACFSettings settings;

    private WeatherACFSettingsInfo(Builder builder) {
        setEnabled(builder.enabled);
        setSettingsId(builder.settingsId);
        setSettings(builder.settings);
    }

    public Boolean getEnabled() {
        return enabled;
    }

    public String getSettingsId() {
        return settingsId;
    }

    public ACFSettings getSettings() {
        return settings;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    public void setSettingsId(String settingsId) {
        this.settingsId = settingsId;
    }

    public void setSettings(ACFSettings settings) {
        this.settings = settings;
    }


    public static final class Builder {
        private Boolean enabled;
        /**
         * The builder has no default of its own for settingsId, so it is null until
         * settingsId(...) is called.
         */
        private String settingsId;
        private ACFSettings settings;

        public Builder() {
        }

        public Builder enabled(Boolean val) {
            enabled = val;
            return this;
        }

        public Builder settingsId(String val) {
            settingsId = val;
            return this;
        }

        public Builder settings(ACFSettings val) {
            settings = val;
            return this;
        }

        /**
         * Each call builds a separate instance, and all of them share the same ACFSettings
         * reference held by the builder.
         */
        public WeatherACFSettingsInfo build() {
            return new WeatherACFSettingsInfo(this);
        }
    }
}

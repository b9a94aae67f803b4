/*
 * Carries the enabled flag, settings identifier and GlobalSettings payload of the global weather
 * settings, without the record id, user id or update time that WeatherGlobalSettings holds. It is
 * built only through its nested Builder, and the public setters let callers change any field
 * afterwards.
 */
package strcmp.com.common.domain;

public class WeatherGlobalSettingsInfo {
    private boolean enabled;
    /**
     * Field initializers run before the constructor body, and the body then overwrites this value
     * with the builder's settingsId. A built object therefore holds null here unless
     * Builder.settingsId was called.
     */
    private String settingsId = "weather_global";
    private GlobalSettings settings;

    private WeatherGlobalSettingsInfo(Builder builder) {
        setEnabled(builder.enabled);
        setSettingsId(builder.settingsId);
        setSettings(builder.settings);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getSettingsId() {
        return settingsId;
    }

    public GlobalSettings getSettings() {
        return settings;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setSettingsId(String settingsId) {
        this.settingsId = settingsId;
    }

    public void setSettings(GlobalSettings settings) {
        this.settings = settings;
    }

    public static final class Builder {
        private boolean enabled;
        private String settingsId;
        private GlobalSettings settings;

        public Builder() {
        }

        public Builder enabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public Builder settingsId(String settingsId) {
            this.settingsId = settingsId;
            return this;
        }

        public Builder settings(GlobalSettings settings) {
            this.settings = settings;
            return this;
        }

        public WeatherGlobalSettingsInfo build() {
            return new WeatherGlobalSettingsInfo(this);
        }
    }
}

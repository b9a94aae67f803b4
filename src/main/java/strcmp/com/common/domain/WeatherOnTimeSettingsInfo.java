/*
 * Carries the enabled flag, settings identifier and OnTimeSettings payload of scheduled weather
 * settings, without the record id, user id or update time of WeatherOnTimeSettings. It is built
 * only through the nested Builder and stays mutable through its setters.
 */
package strcmp.com.common.domain;

public class WeatherOnTimeSettingsInfo {
    private boolean enabled;
    /**
     * The constructor body runs after this initializer and assigns the builder's settingsId over
     * it. A built object therefore holds null here unless Builder.settingsId was called.
     */
    private String settingsId = "weather_scheduled";
    private OnTimeSettings settings;

    /**
     * Assigns fields directly rather than through the setters, so the OnTimeSettings reference is
     * shared with the builder.
     */
    private WeatherOnTimeSettingsInfo(Builder builder) {
        enabled = builder.enabled;
        settingsId = builder.settingsId;
        settings = builder.settings;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getSettingsId() {
        return settingsId;
    }

    public OnTimeSettings getSettings() {
        return settings;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setSettingsId(String settingsId) {
        this.settingsId = settingsId;
    }

    public void setSettings(OnTimeSettings settings) {
        this.settings = settings;
    }

    public static final class Builder {
        private boolean enabled;
        private String settingsId;
        private OnTimeSettings settings;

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

        public Builder settings(OnTimeSettings settings) {
            this.settings = settings;
            return this;
        }

        public WeatherOnTimeSettingsInfo build() {
            return new WeatherOnTimeSettingsInfo(this);
        }
    }
}

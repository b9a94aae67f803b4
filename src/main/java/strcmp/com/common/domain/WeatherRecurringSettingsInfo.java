/*
 * Carries the enabled flag, settings identifier and RecurringSettings payload of recurring weather
 * settings, without the record id, user id or update time of WeatherRecurringSettings. Instances
 * come only from the nested Builder, and the public setters allow later changes.
 */
package strcmp.com.common.domain;

public class WeatherRecurringSettingsInfo {
    private boolean enabled;
    /**
     * The constructor runs after this initializer and calls setSettingsId with the builder's
     * value. A built object therefore holds null here unless Builder.settingsId was called before
     * build().
     */
    private String settingsId = "weather_recurring";
    private RecurringSettings settings;

    public boolean isEnabled() {
        return enabled;
    }

    public String getSettingsId() {
        return settingsId;
    }

    public RecurringSettings getSettings() {
        return settings;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setSettingsId(String settingsId) {
        this.settingsId = settingsId;
    }

    public void setSettings(RecurringSettings settings) {
        this.settings = settings;
    }

    private WeatherRecurringSettingsInfo(Builder builder) {
        setEnabled(builder.enabled);
        setSettingsId(builder.settingsId);
        setSettings(builder.settings);
    }

    public static final class Builder {
        private boolean enabled;
        private String settingsId;
        private RecurringSettings settings;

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

        public Builder settings(RecurringSettings settings) {
            this.settings = settings;
            return this;
        }

        public WeatherRecurringSettingsInfo build() {
            return new WeatherRecurringSettingsInfo(this);
        }
    }
}

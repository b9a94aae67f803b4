/*
 * Groups one on-time weather settings record: a numeric id, an owning user id, a settings
 * identifier, an OnTimeSettings payload, an update time kept as text, and an on/off flag. Outside
 * code gets instances only through the nested Builder, because the one constructor is private and
 * takes a Builder. That constructor copies each builder field through the public setters, so the
 * built object stays mutable.
 */
package strcmp.com.common.domain;

public class WeatherOnTimeSettings {

    private int id;
    private int userId;
    private String settingsId;
    private OnTimeSettings settings;
    /**
     * The update time is a plain String with no parsing or format check, so whatever text is
     * supplied, or null, is stored as is.
     */
    private String updatedAt;
    private boolean enabled;

    public int getId() {
        return id;
    }

    public int getUserId() {
        return userId;
    }

    public String getSettingsId() {
        return settingsId;
    }

    public OnTimeSettings getSettings() {
        return settings;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setSettingsId(String settingsId) {
        this.settingsId = settingsId;
    }

    public void setSettings(OnTimeSettings settings) {
        this.settings = settings;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Fields are copied by plain assignment, so the OnTimeSettings reference is shared with the
     * builder and with any other object built from it. Fields the builder never set arrive as 0,
     * null or false.
     */
    private WeatherOnTimeSettings(Builder builder) {
        setId(builder.id);
        setUserId(builder.userId);
        setSettingsId(builder.settingsId);
        setSettings(builder.settings);
        setUpdatedAt(builder.updatedAt);
        setEnabled(builder.enabled);
    }

    public static final class Builder {
        private int id;
        private int userId;
        private String settingsId;
        private OnTimeSettings settings;
        private String updatedAt;
        private boolean enabled;

        public Builder() {
        }

        public Builder id(int id) {
            this.id = id;
            return this;
        }

        public Builder userId(int userId) {
            this.userId = userId;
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

        public Builder updatedAt(String updatedAt) {
            this.updatedAt = updatedAt;
            return this;
        }

        public Builder enabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        /**
         * Each call yields a distinct object from the builder's current values. Later builder
         * calls leave objects already built unchanged, apart from any shared OnTimeSettings
         * instance.
         */
        public WeatherOnTimeSettings build() {
            return new WeatherOnTimeSettings(this);
        }
    }
}

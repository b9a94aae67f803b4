/*
 * Groups one global weather settings record: a numeric id, an owning user id, a settings
 * identifier, a GlobalSettings payload, an update time kept as text, and an on/off flag. Outside
 * code gets instances only through the nested Builder, because the one constructor is private and
 * takes a Builder. That constructor copies each builder field through the public setters, so the
 * built object can still be changed afterwards.
 */
package strcmp.com.common.domain;

public class WeatherGlobalSettings {

    private int id;
    private int userId;
    private String settingsId;
    private GlobalSettings settings;
    /**
     * The update time is stored as a plain String that is never parsed or checked, so any text the
     * caller supplies, or null, is kept unchanged.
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

    public GlobalSettings getSettings() {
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

    public void setSettings(GlobalSettings settings) {
        this.settings = settings;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Fields are copied by plain assignment. The GlobalSettings reference is shared, not cloned,
     * so two objects built from one Builder point at the same settings instance. Fields never set
     * on the builder arrive as 0, null or false.
     */
    private WeatherGlobalSettings(Builder builder) {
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
        private GlobalSettings settings;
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

        public Builder settings(GlobalSettings settings) {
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
         * Each call returns a new object from the builder's current values. Later builder calls do
         * not change objects already built, though they still share any referenced GlobalSettings.
         */
        public WeatherGlobalSettings build() {
            return new WeatherGlobalSettings(this);
        }
    }
}

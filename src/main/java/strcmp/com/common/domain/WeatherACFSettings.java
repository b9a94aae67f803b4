package strcmp.com.common.domain;

/**
 * Record of one ACF settings entry: ids, a settings id string, the ACFSettings flags, an update
 * time string and an enabled switch. Instances can only be made through the nested Builder,
 * because the constructor is private. Calls such as new Builder().id(5).enabled(true).build() set
 * builder fields and chain because each setter returns the same builder. build() then passes the
 * builder to the constructor, which copies each value into the new object through the public
 * setters. Once built, the object stays mutable through those setters.
 */
public class WeatherACFSettings {
    private int id;
    private int userId;
    private String settingsId;
    private ACFSettings settings;
    private String updatedAt;
    private boolean enabled;

    /**
     * Copies all six builder fields, so any field the builder never set arrives as 0, null or
     * false.
     */
    private WeatherACFSettings(Builder builder) {
        setId(builder.id);
        setUserId(builder.userId);
        setSettingsId(builder.settingsId);
        setSettings(builder.settings);
        setUpdatedAt(builder.updatedAt);
        setEnabled(builder.enabled);
    }

    public int getId() {
        return id;
    }

    public int getUserId() {
        return userId;
    }

    public String getSettingsId() {
        return settingsId;
    }

    public ACFSettings getSettings() {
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

    public void setSettings(ACFSettings settings) {
        this.settings = settings;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }


    /**
     * Each build() call makes a new object from the builder's current values, so one builder can
     * make several instances; they share the same ACFSettings reference if one was set.
     */
    public static final class Builder {
        private int id;
        private int userId;
        private String settingsId;
        private ACFSettings settings;
        private String updatedAt;
        private boolean enabled;

        public Builder() {
        }

        public Builder id(int val) {
            id = val;
            return this;
        }

        public Builder userId(int val) {
            userId = val;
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

        public Builder updatedAt(String val) {
            updatedAt = val;
            return this;
        }

        public Builder enabled(boolean val) {
            enabled = val;
            return this;
        }

        /**
         * Reads the builder's fields at call time; setting more values afterwards does not change
         * objects already built.
         */
        public WeatherACFSettings build() {
            return new WeatherACFSettings(this);
        }
    }
}

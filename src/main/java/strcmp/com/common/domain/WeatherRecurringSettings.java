/*
 * Groups one recurring weather settings record: a numeric id, an owning user id, a settings
 * identifier, a RecurringSettings payload, an update time kept as text, and an on/off flag.
 * Outside code gets instances only through the nested Builder, because the one constructor is
 * private and takes a Builder. That constructor assigns each builder field directly, and public
 * setters keep every field changeable after building.
 */
package strcmp.com.common.domain;

public class WeatherRecurringSettings {
    private int id;
    private int userId;
    private String settingsId;
    private RecurringSettings settings;
    /**
     * The update time is plain text held under the name updadetAt. The getter, setter and builder
     * method all share this spelling, so callers must use getUpdadetAt() and updadetAt().
     */
    private String updadetAt;
    private boolean enabled;

    /**
     * Fields are assigned directly rather than through the setters, so the RecurringSettings
     * reference is shared with the builder. Unset builder fields come through as 0, null or false.
     */
    private WeatherRecurringSettings(Builder builder) {
        id = builder.id;
        userId = builder.userId;
        settingsId = builder.settingsId;
        settings = builder.settings;
        updadetAt = builder.updadetAt;
        enabled = builder.enabled;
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

    public RecurringSettings getSettings() {
        return settings;
    }

    public String getUpdadetAt() {
        return updadetAt;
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

    public void setSettings(RecurringSettings settings) {
        this.settings = settings;
    }

    public void setUpdadetAt(String updadetAt) {
        this.updadetAt = updadetAt;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public static final class Builder {
        private int id;
        private int userId;
        private String settingsId;
        private RecurringSettings settings;
        private String updadetAt;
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

        public Builder settings(RecurringSettings settings) {
            this.settings = settings;
            return this;
        }

        public Builder updadetAt(String updadetAt) {
            this.updadetAt = updadetAt;
            return this;
        }

        public Builder enabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        /**
         * Each call returns a new object built from the builder's current values.
         */
        public WeatherRecurringSettings build() {
            return new WeatherRecurringSettings(this);
        }
    }
}

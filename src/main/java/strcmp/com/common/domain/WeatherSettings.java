/*
 * Holds display preferences for weather output: a master enabled flag, a flag named acf, three
 * unit strings for temperature, pressure and wind speed, and seven flags choosing which readings
 * to show. Instances come only from Builder.build(), whose private constructor copies all twelve
 * builder fields by direct assignment. Public setters keep every field changeable afterwards.
 * WeatherInfo holds one of these by reference.
 */
package strcmp.com.common.domain;

public class WeatherSettings {

    /**
     * Only the flag is stored here, and nothing in this class ties the display flags to it, so
     * enabled false with displayHumidity true is a state it can hold.
     */
    private boolean enabled;
    private boolean acf;
    /**
     * The unit fields are free-form strings with no check against a fixed set, so any text can be
     * stored, or null when the builder never sets it.
     */
    private String tempUnits;
    private String pressureUnits;
    /**
     * The display flags are primitive booleans, so each defaults to false. A builder that only
     * calls displayHumidity(true) yields displayHumidity true and the other six display flags
     * false.
     */
    private boolean displayCurrentTemperature;
    private boolean displayMinMaxTemperatureRange;
    private boolean displayFeelsLikeTemperature;
    private boolean displayChanceOfRain;
    private boolean displayBarometricPressure;
    private boolean displayHumidity;
    private String windSpeedUnits;
    private boolean displayWindSpeed;

    /**
     * Setters change the instance in place, so a WeatherInfo holding this object by reference sees
     * the new value too.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setAcf(boolean acf) {
        this.acf = acf;
    }

    public void setTempUnits(String tempUnits) {
        this.tempUnits = tempUnits;
    }

    public void setPressureUnits(String pressureUnits) {
        this.pressureUnits = pressureUnits;
    }

    public void setDisplayCurrentTemperature(boolean displayCurrentTemperature) {
        this.displayCurrentTemperature = displayCurrentTemperature;
    }

    public void setDisplayMinMaxTemperatureRange(boolean displayMinMaxTemperatureRange) {
        this.displayMinMaxTemperatureRange = displayMinMaxTemperatureRange;
    }

    public void setDisplayFeelsLikeTemperature(boolean displayFeelsLikeTemperature) {
        this.displayFeelsLikeTemperature = displayFeelsLikeTemperature;
    }

    public void setDisplayChanceOfRain(boolean displayChanceOfRain) {
        this.displayChanceOfRain = displayChanceOfRain;
    }

    public void setDisplayBarometricPressure(boolean displayBarometricPressure) {
        this.displayBarometricPressure = displayBarometricPressure;
    }

    public void setDisplayHumidity(boolean displayHumidity) {
        this.displayHumidity = displayHumidity;
    }

    public void setWindSpeedUnits(String windSpeedUnits) {
        this.windSpeedUnits = windSpeedUnits;
    }

    public void setDisplayWindSpeed(boolean displayWindSpeed) {
        this.displayWindSpeed = displayWindSpeed;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isAcf() {
        return acf;
    }

    public String getTempUnits() {
        return tempUnits;
    }

    public String getPressureUnits() {
        return pressureUnits;
    }

    public boolean isDisplayCurrentTemperature() {
        return displayCurrentTemperature;
    }

    public boolean isDisplayMinMaxTemperatureRange() {
        return displayMinMaxTemperatureRange;
    }

    public boolean isDisplayFeelsLikeTemperature() {
        return displayFeelsLikeTemperature;
    }

    public boolean isDisplayChanceOfRain() {
        return displayChanceOfRain;
    }

    public boolean isDisplayBarometricPressure() {
        return displayBarometricPressure;
    }

    public boolean isDisplayHumidity() {
        return displayHumidity;
    }

    public String getWindSpeedUnits() {
        return windSpeedUnits;
    }

    public boolean isDisplayWindSpeed() {
        return displayWindSpeed;
    }

    /**
     * Each builder field is assigned directly to the field of the same name, and no setter runs.
     */
    private WeatherSettings(Builder builder) {
        enabled = builder.enabled;
        acf = builder.acf;
        tempUnits = builder.tempUnits;
        pressureUnits = builder.pressureUnits;
        displayCurrentTemperature = builder.displayCurrentTemperature;
        displayMinMaxTemperatureRange = builder.displayMinMaxTemperatureRange;
        displayFeelsLikeTemperature = builder.displayFeelsLikeTemperature;
        displayChanceOfRain = builder.displayChanceOfRain;
        displayBarometricPressure = builder.displayBarometricPressure;
        displayHumidity = builder.displayHumidity;
        windSpeedUnits = builder.windSpeedUnits;
        displayWindSpeed = builder.displayWindSpeed;
    }

    /**
     * The public no-arg constructor starts every flag at false and every unit string at null, and
     * each method returns this for chaining. For example, new
     * Builder().enabled(true).displayWindSpeed(true).build() gives enabled and displayWindSpeed
     * true, every other flag false, and all three unit strings null.
     */
    public static final class Builder {
        private boolean enabled;
        private boolean acf;
        private String tempUnits;
        private String pressureUnits;
        private boolean displayCurrentTemperature;
        private boolean displayMinMaxTemperatureRange;
        private boolean displayFeelsLikeTemperature;
        private boolean displayChanceOfRain;
        private boolean displayBarometricPressure;
        private boolean displayHumidity;
        private String windSpeedUnits;
        private boolean displayWindSpeed;

        public Builder() {
        }

        public Builder enabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public Builder acf(boolean acf) {
            this.acf = acf;
            return this;
        }

        public Builder tempUnits(String tempUnits) {
            this.tempUnits = tempUnits;
            return this;
        }

        public Builder pressureUnits(String pressureUnits) {
            this.pressureUnits = pressureUnits;
            return this;
        }

        public Builder displayCurrentTemperature(boolean displayCurrentTemperature) {
            this.displayCurrentTemperature = displayCurrentTemperature;
            return this;
        }

        public Builder displayMinMaxTemperatureRange(boolean displayMinMaxTemperatureRange) {
            this.displayMinMaxTemperatureRange = displayMinMaxTemperatureRange;
            return this;
        }

        public Builder displayFeelsLikeTemperature(boolean displayFeelsLikeTemperature) {
            this.displayFeelsLikeTemperature = displayFeelsLikeTemperature;
            return this;
        }

        public Builder displayChanceOfRain(boolean displayChanceOfRain) {
            this.displayChanceOfRain = displayChanceOfRain;
            return this;
        }

        public Builder displayBarometricPressure(boolean displayBarometricPressure) {
            this.displayBarometricPressure = displayBarometricPressure;
            return this;
        }

        public Builder displayHumidity(boolean displayHumidity) {
            this.displayHumidity = displayHumidity;
            return this;
        }

        public Builder windSpeedUnits(String windSpeedUnits) {
            this.windSpeedUnits = windSpeedUnits;
            return this;
        }

        public Builder displayWindSpeed(boolean displayWindSpeed) {
            this.displayWindSpeed = displayWindSpeed;
            return this;
        }

        /**
         * Each call makes a new WeatherSettings. Every field is a primitive or an immutable
         * String, so later builder changes never reach objects already built.
         */
        public WeatherSettings build() {
            return new WeatherSettings(this);
        }
    }
}

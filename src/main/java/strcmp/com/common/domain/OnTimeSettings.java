package strcmp.com.common.domain;

/**
 * Mutable bean for a list of time strings plus eight flags saying which weather values to display.
 * The flags cover current, min/max and feels-like temperature, chance of rain, barometric
 * pressure, humidity, wind speed and weather conditions. The flags are primitive booleans, so they
 * default to false and can never be null, while the time array starts null. Getters and setters
 * read and write fields directly with no checks.
 */
public class OnTimeSettings {

    /**
     * Times are plain strings in an array; no format, order or duplicate check is made here, and
     * an empty array is accepted.
     */
    private String[] time;
    private boolean displayCurrentTemperature;
    private boolean displayMinMaxTemperatureRange;
    private boolean displayFeelsLikeTemperature;
    private boolean displayChanceOfRain;
    private boolean displayBarometricPressure;
    private boolean displayHumidity;
    private boolean displayWindSpeed;
    private boolean displayWeatherConditions;

    /**
     * Returns the stored array itself, not a copy, so a caller writing into it changes this
     * object's times.
     */
    public String[] getTime() {
        return time;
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

    public boolean isDisplayWindSpeed() {
        return displayWindSpeed;
    }

    public boolean isDisplayWeatherConditions() {
        return displayWeatherConditions;
    }

    /**
     * Keeps the caller's array reference, so the caller's later edits to that array are seen here;
     * passing null clears the times.
     */
    public void setTime(String[] time) {
        this.time = time;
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

    public void setDisplayWindSpeed(boolean displayWindSpeed) {
        this.displayWindSpeed = displayWindSpeed;
    }

    public void setDisplayWeatherConditions(boolean displayWeatherConditions) {
        this.displayWeatherConditions = displayWeatherConditions;
    }
}

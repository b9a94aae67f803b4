package strcmp.com.common.domain;

/**
 * Mutable bean for a recurring schedule: an int interval, start and end strings, and eight display
 * flags matching those of OnTimeSettings. Unlike that class, the flags are Boolean wrappers, so
 * each can be true, false or null when never set. Getters and setters copy values straight through
 * with no checks.
 */
public class RecurringSettings {

    /**
     * Primitive int, defaulting to 0 when never set; no unit or lower bound is enforced, so zero
     * or negative values are stored as given.
     */
    private int interval;
    /**
     * Start and end are untyped strings; nothing here checks their format or that start comes
     * before end.
     */
    private String start;
    private String end;
    /**
     * Boolean wrappers allow three states, and a flag never set is null rather than false.
     */
    private Boolean displayCurrentTemperature;
    private Boolean displayMinMaxTemperatureRange;
    private Boolean displayFeelsLikeTemperature;
    private Boolean displayChanceOfRain;
    private Boolean displayBarometricPressure;
    private Boolean displayHumidity;
    private Boolean displayWindSpeed;
    private Boolean displayWeatherConditions;

    public int getInterval() {
        return interval;
    }

    public String getStart() {
        return start;
    }

    public String getEnd() {
        return end;
    }

    /**
     * May return null; using the result directly in an if or assigning it to a boolean unboxes it
     * and throws NullPointerException when the flag was never set.
     */
    public Boolean getDisplayCurrentTemperature() {
        return displayCurrentTemperature;
    }

    public Boolean getDisplayMinMaxTemperatureRange() {
        return displayMinMaxTemperatureRange;
    }

    public Boolean getDisplayFeelsLikeTemperature() {
        return displayFeelsLikeTemperature;
    }

    public Boolean getDisplayChanceOfRain() {
        return displayChanceOfRain;
    }

    public Boolean getDisplayBarometricPressure() {
        return displayBarometricPressure;
    }

    public Boolean getDisplayHumidity() {
        return displayHumidity;
    }

    public Boolean getDisplayWindSpeed() {
        return displayWindSpeed;
    }

    public Boolean getDisplayWeatherConditions() {
        return displayWeatherConditions;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    /**
     * Accepts null, which resets the flag to its unset state instead of false.
     */
    public void setDisplayCurrentTemperature(Boolean displayCurrentTemperature) {
        this.displayCurrentTemperature = displayCurrentTemperature;
    }

    public void setDisplayMinMaxTemperatureRange(Boolean displayMinMaxTemperatureRange) {
        this.displayMinMaxTemperatureRange = displayMinMaxTemperatureRange;
    }

    public void setDisplayFeelsLikeTemperature(Boolean displayFeelsLikeTemperature) {
        this.displayFeelsLikeTemperature = displayFeelsLikeTemperature;
    }

    public void setDisplayChanceOfRain(Boolean displayChanceOfRain) {
        this.displayChanceOfRain = displayChanceOfRain;
    }

    public void setDisplayBarometricPressure(Boolean displayBarometricPressure) {
        this.displayBarometricPressure = displayBarometricPressure;
    }

    public void setDisplayHumidity(Boolean displayHumidity) {
        this.displayHumidity = displayHumidity;
    }

    public void setDisplayWindSpeed(Boolean displayWindSpeed) {
        this.displayWindSpeed = displayWindSpeed;
    }

    public void setDisplayWeatherConditions(Boolean displayWeatherConditions) {
        this.displayWeatherConditions = displayWeatherConditions;
    }
}

/*
 * Mutable bean holding ten independent on/off switches, two per weather measure: one for chance of
 * rain, current temperature, humidity, wind speed and pressure shown as text, and one for each
 * shown as graphics. Every flag is a primitive boolean, so a new instance starts with all ten
 * false, and no flag is ever null. The getters and setters only read and write their own field,
 * with no link between the text and graphics flag of a measure. Both, either or neither may be
 * true at once.
 */
package strcmp.com.common.domain;

public class ACFSettings {
    /**
     * Flags come in text/graphics pairs per measure; nothing here keeps a pair consistent, so
     * callers decide what both-true or both-false means.
     */
    private boolean chanceOfRainAsText;
    private boolean chanceOfRainAsGraphics;
    private boolean currentTemperatureAsText;
    private boolean currentTemperatureAsGraphics;
    private boolean currentHumidityAsText;
    private boolean currentHumidityAsGraphics;
    private boolean currentWindSpeedAsText;
    private boolean currentWindSpeedAsGraphics;
    private boolean currentPressureAsText;
    private boolean currentPressureAsGraphics;

    /**
     * Each getter returns its field unchanged, so a flag never set reads as false.
     */
    public boolean isChanceOfRainAsText() {
        return chanceOfRainAsText;
    }

    public boolean isChanceOfRainAsGraphics() {
        return chanceOfRainAsGraphics;
    }

    public boolean isCurrentTemperatureAsText() {
        return currentTemperatureAsText;
    }

    public boolean isCurrentTemperatureAsGraphics() {
        return currentTemperatureAsGraphics;
    }

    public boolean isCurrentHumidityAsText() {
        return currentHumidityAsText;
    }

    public boolean isCurrentHumidityAsGraphics() {
        return currentHumidityAsGraphics;
    }

    public boolean isCurrentWindSpeedAsText() {
        return currentWindSpeedAsText;
    }

    public boolean isCurrentWindSpeedAsGraphics() {
        return currentWindSpeedAsGraphics;
    }

    public boolean isCurrentPressureAsText() {
        return currentPressureAsText;
    }

    public boolean isCurrentPressureAsGraphics() {
        return currentPressureAsGraphics;
    }

    /**
     * Each setter overwrites only its own flag and leaves the paired flag of the same measure
     * untouched.
     */
    public void setChanceOfRainAsText(boolean chanceOfRainAsText) {
        this.chanceOfRainAsText = chanceOfRainAsText;
    }

    public void setChanceOfRainAsGraphics(boolean chanceOfRainAsGraphics) {
        this.chanceOfRainAsGraphics = chanceOfRainAsGraphics;
    }

    public void setCurrentTemperatureAsText(boolean currentTemperatureAsText) {
        this.currentTemperatureAsText = currentTemperatureAsText;
    }

    public void setCurrentTemperatureAsGraphics(boolean currentTemperatureAsGraphics) {
        this.currentTemperatureAsGraphics = currentTemperatureAsGraphics;
    }

    public void setCurrentHumidityAsText(boolean currentHumidityAsText) {
        this.currentHumidityAsText = currentHumidityAsText;
    }

    public void setCurrentHumidityAsGraphics(boolean currentHumidityAsGraphics) {
        this.currentHumidityAsGraphics = currentHumidityAsGraphics;
    }

    public void setCurrentWindSpeedAsText(boolean currentWindSpeedAsText) {
        this.currentWindSpeedAsText = currentWindSpeedAsText;
    }

    public void setCurrentWindSpeedAsGraphics(boolean currentWindSpeedAsGraphics) {
        this.currentWindSpeedAsGraphics = currentWindSpeedAsGraphics;
    }

    public void setCurrentPressureAsText(boolean currentPressureAsText) {
        this.currentPressureAsText = currentPressureAsText;
    }

    public void setCurrentPressureAsGraphics(boolean currentPressureAsGraphics) {
        this.currentPressureAsGraphics = currentPressureAsGraphics;
    }
}

/*
 * Mutable bean of four free-form strings for temperature, pressure and wind-speed units and a
 * sound setting. Each starts null and the setters accept any string or null without checking it
 * against a known set of units.
 */
package strcmp.com.common.domain;

public class GlobalSettings {

    private String tempUnits;
    private String pressureUnits;
    private String windSpeedUnits;
    private String sound;


    public String getTempUnits() {
        return tempUnits;
    }

    public String getPressureUnits() {
        return pressureUnits;
    }

    public String getWindSpeedUnits() {
        return windSpeedUnits;
    }

    public String getSound() {
        return sound;
    }

    /**
     * No validation or normalisation happens here, so a misspelled unit is stored exactly as
     * given.
     */
    public void setTempUnits(String tempUnits) {
        this.tempUnits = tempUnits;
    }

    public void setPressureUnits(String pressureUnits) {
        this.pressureUnits = pressureUnits;
    }

    public void setWindSpeedUnits(String windSpeedUnits) {
        this.windSpeedUnits = windSpeedUnits;
    }

    public void setSound(String sound) {
        this.sound = sound;
    }
}

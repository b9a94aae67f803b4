/*
 * Builds arrays of display labels for temperature, pressure and wind speed units from the held
 * Context's string resources, plus a fixed list of sound names. Each call builds and returns a new
 * array, so callers may change the result freely.
 */
package com.zentaren.glanceclock.activities.store.apps.weather.urils;

import android.content.Context;

import com.zentaren.glanceclock.R;

public class WeatherUnitsUtil {

    private Context context;

    public WeatherUnitsUtil(Context context) {
        this.context = context;
    }

    public String[] getTempUnits() {
        // The order is fixed (temp_C, then temp_F), so a caller that stores a selected position
        // gets a different unit if entries are reordered.
        String[] data = {
                context.getString(R.string.temp_C),
                context.getString(R.string.temp_F)
        };
        return data;
    }

    public String[] getBarUnits() {
        String[] data = {
                context.getString(R.string.mmHg),
                context.getString(R.string.inHg),
                context.getString(R.string.millibars)
        };
        return data;
    }

    public String[] getWindSpeedUnits() {
        String[] data = {
                context.getString(R.string.ms),
                context.getString(R.string.kmh),
                context.getString(R.string.mph)
        };
        return data;
    }

    public String[] getSoundUnits() {
        // Unlike the other lists these 18 names are literal strings rather than resources, so they
        // are not localized; "None" sits at position 0.
        String[] data = {
                "None", "Waves", "Rise", "Charging", "Steps", "Radar", "Bells",
                "Bye", "Hello", "Flowers", "Circles", "Complete", "Popcorn", "Break",
                "Opening", "High", "Shine", "Extension"
        };
        return data;
    }

}

/*
 * Holds the fixed, ordered table of debug scenes, each a display name paired with the value the
 * activity sends to the clock. The list is filled once when the class loads. List position is the
 * key that the adapter and ScenesActivity both use to find a scene.
 */
package com.zentaren.glanceclock.activities.debugmode;

import java.util.ArrayList;
import java.util.List;

public class ScenesManager {
    /**
     * One shared mutable list; getScenes hands out this same instance, not a copy.
     */
    private static List<Scene> scenes = new ArrayList<>();

    static {
        // Position and value differ after index 0, because "Repeat all" (0xFF) sits at index 1.
        // For example, position 2 yields value 0x01 and position 17 yields 0x10.
        scenes.add(new Scene("TIMER_DISABLED", 0x00));
        scenes.add(new Scene("Repeat all", 0xFF));
        scenes.add(new Scene("Indoor temp", 0x01));
        scenes.add(new Scene("Steps", 0x02));
        scenes.add(new Scene("Calendar Work", 0x03));
        scenes.add(new Scene("Notification", 0x04));
        scenes.add(new Scene("Reminder Feed Cat", 0X05));
        scenes.add(new Scene("Call", 0x06));
        scenes.add(new Scene("Sleep", 0x07));
        scenes.add(new Scene("Weather Outdoor", 0x08));
        scenes.add(new Scene("Thunder Storm", 0x09));
        scenes.add(new Scene("Uber", 0x0a));
        scenes.add(new Scene("Smile", 0x0b));
        scenes.add(new Scene("Indoor temp 2", 0x0c));
        scenes.add(new Scene("Reminder 2 Relax", 0x0d));
        scenes.add(new Scene("Test", 0x0e));
        scenes.add(new Scene("Alarm", 0x0f));
        scenes.add(new Scene("Timer", 0x10));
    }

    public static Scene getScene(int position) {
        // Valid positions are 0 to 17 for the 18 entries; any other index makes List.get throw
        // IndexOutOfBoundsException.
        return scenes.get(position);
    }

    public static List<Scene> getScenes() {
        return scenes;
    }
}

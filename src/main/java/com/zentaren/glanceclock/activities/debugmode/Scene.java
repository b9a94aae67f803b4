package com.zentaren.glanceclock.activities.debugmode;

/**
 * One entry of the debug scene list: a display name and the scene number sent to the clock.
 */
public class Scene {

    private String name;
    private int value;

    public Scene(String name, int value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public int getValue() {
        return value;
    }
}

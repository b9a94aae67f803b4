/*
 * Gson model holding a single location id, read from the JSON field "id".
 */
package com.zentaren.glanceclock.model.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class WeatherLocationModel {

    @SerializedName("id")
    @Expose
    private String id;

}

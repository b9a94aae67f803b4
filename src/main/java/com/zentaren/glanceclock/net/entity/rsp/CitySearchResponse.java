package com.zentaren.glanceclock.net.entity.rsp;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One hit of the search_location list: the place as one display string.
 */
public class CitySearchResponse extends DataRsp {
    @SerializedName("location")
    @Expose
    private String location;

    public String getLocation() {
        return location;
    }
}

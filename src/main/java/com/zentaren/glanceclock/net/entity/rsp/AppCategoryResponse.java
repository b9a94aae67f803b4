/*
 * Gson model of one category from the apps_categories list, with id, name and slug read from the
 * JSON keys of the same names.
 */
package com.zentaren.glanceclock.net.entity.rsp;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One entry of the apps_categories list.
 */
public class AppCategoryResponse extends DataRsp {
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("slug")
    @Expose
    private String slug;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSlug() {
        return slug;
    }
}

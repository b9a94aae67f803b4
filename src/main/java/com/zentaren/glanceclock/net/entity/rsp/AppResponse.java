/*
 * Gson model of one app entry, decoded from JSON into private fields and read through getters.
 * AppResponseMapper copies the id, name, description, logo URL, clockface flag and categories from
 * it into an AppModel; the OAuth, connection, login and recommended fields are reachable only
 * through their accessors. Every field carries @Expose, which takes effect only when the Gson
 * instance is set to exclude fields that lack it.
 */
package com.zentaren.glanceclock.net.entity.rsp;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AppResponse extends DataRsp{
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("name") @Expose
    private String name;
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("slug")
    @Expose
    private String slug;
    @SerializedName("clockface")
    @Expose
    private Boolean clockface;
    @SerializedName("categories")
    @Expose
    private List<String> categories = null;

    /**
     * The JSON key is logo_url while the field is logUrl; the initializer sets a fixed default,
     * which stays in place when the JSON has no logo_url key because Gson keeps field initializers
     * for absent keys.
     */
    @SerializedName("logo_url")
    @Expose
    private String logUrl = "https://astroliga.com/wp-content/uploads/2017/02/%D0%A1%D0%BE%D0%BB%D0%BD%D1%86%D0%B5.jpg";

    /**
     * Boolean wrappers such as this one stay null when their key is absent, so callers can tell a
     * missing value from false.
     */
    @SerializedName("oAuth")
    @Expose
    private Boolean oAuth;
    @SerializedName("oAuthUrl")
    @Expose
    private String oAuthUrl;

    @SerializedName("connected")
    @Expose
    private Boolean connected;

    /**
     * Typed Object, so Gson decodes whatever JSON appears here into maps, lists, strings, numbers
     * or booleans.
     */
    @SerializedName("login")
    @Expose
    private Object login;

    @SerializedName("recommended")
    @Expose
    private Boolean recommended;

    public String getLogUrl() {
        return logUrl;
    }

    public void setLogUrl(String logUrl) {
        this.logUrl = logUrl;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Boolean getRecommended() {
        return recommended;
    }

    public void setRecommended(Boolean recommended) {
        this.recommended = recommended;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSlug() {
        return slug;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    public Boolean getClockface() {
        return clockface;
    }

    public void setClockface(Boolean clockface) {
        this.clockface = clockface;
    }


    public List<String> getCategories() {
        return categories;
    }

    public void setCategories(List<String> categories) {
        this.categories = categories;
    }
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Boolean getOAuth() {
        return oAuth;
    }

    public void setOAuth(Boolean oAuth) {
        this.oAuth = oAuth;
    }

    public String getOAuthUrl() {
        return oAuthUrl;
    }

    public void setOAuthUrl(String oAuthUrl) {
        this.oAuthUrl = oAuthUrl;
    }

    public Boolean getConnected() {
        return connected;
    }

    public void setConnected(Boolean connected) {
        this.connected = connected;
    }

    public Object getLogin() {
        return login;
    }

    public void setLogin(Object login) {
        this.login = login;
    }

}

package com.evvetia.moonplayer_gvr_2d.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * A partner shown in the more-options page: its name, logo and web page.
 */
public class Partner {
    @SerializedName("name")
    private String name;

    @SerializedName("logo")
    private String logo;

    @SerializedName("url")
    private String url;

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }

    public String getUrl() {
        return url;
    }
}

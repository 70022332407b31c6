package com.evvetia.moonplayer_gvr_2d.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * A category of featured videos.
 */
public class Category {
    @SerializedName("id")
    private int id;

    public int getId() {
        return id;
    }
}

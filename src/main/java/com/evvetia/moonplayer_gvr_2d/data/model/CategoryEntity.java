package com.evvetia.moonplayer_gvr_2d.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A list of the API server: {"results": [...], "next": ...}.
 */
public class CategoryEntity {
    @SerializedName("results")
    private List<Category> results;

    public List<Category> getResults() {
        return results;
    }
}

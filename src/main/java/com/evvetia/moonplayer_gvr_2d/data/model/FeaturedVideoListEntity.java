package com.evvetia.moonplayer_gvr_2d.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A list of the API server: {"results": [...], "next": ...}.
 */
public class FeaturedVideoListEntity {
    @SerializedName("results")
    private List<FeatureVideoMedia> results;

    public List<FeatureVideoMedia> getResults() {
        return results;
    }
}

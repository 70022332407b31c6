package com.evvetia.moonplayer_gvr_2d.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A list of the API server: {"results": [...], "next": ...}.
 */
public class FeedBackEntity {
    @SerializedName("results")
    private List<FeedBack> results;

    public List<FeedBack> getResults() {
        return results;
    }
}

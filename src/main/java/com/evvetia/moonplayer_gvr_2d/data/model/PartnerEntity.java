package com.evvetia.moonplayer_gvr_2d.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A list of the API server: {"results": [...], "next": ...}.
 */
public class PartnerEntity {
    @SerializedName("results")
    private List<Partner> results;

    public List<Partner> getResults() {
        return results;
    }
}

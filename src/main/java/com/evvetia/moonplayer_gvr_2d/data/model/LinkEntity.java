package com.evvetia.moonplayer_gvr_2d.data.model;

import com.evvetia.moonplayer.dataservice.model.Link;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A list of the API server: {"results": [...], "next": ...}.
 */
public class LinkEntity {
    @SerializedName("results")
    private List<Link> results;

    public List<Link> getResults() {
        return results;
    }
}

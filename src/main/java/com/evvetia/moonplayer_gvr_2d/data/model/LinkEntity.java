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

    @SerializedName("next")
    private String next;

    public List<Link> getResults() {
        return results;
    }

    /**
     * The URL of the following page, null on the last one.
     */
    public String getNext() {
        return next;
    }
}

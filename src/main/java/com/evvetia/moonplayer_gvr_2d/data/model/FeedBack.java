package com.evvetia.moonplayer_gvr_2d.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * A feedback of the API server (GET and POST /feedback/): {"content": ...}.
 */
public class FeedBack {
    @SerializedName("content")
    private String content;

    public String getContent() {
        return content;
    }
}

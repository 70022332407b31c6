/*
 * Gson target for a LAN server's listing reply, with its status code, message and list of videos.
 * Gson fills the private annotated fields by reflection, and the class only exposes getters.
 */
package com.evvetia.moonplayer_gvr_2d.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A version 6 LAN server's listing: {"code": 200, "message": "ok", "result": [...]}.
 */
public class AirPlayVideoMediaEntity {
    @SerializedName("code")
    private int code;

    @SerializedName("message")
    private String message;

    @SerializedName("result")
    private List<AirPlayVideoMedia> result;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Null when the reply has no result key, because Gson leaves an absent field unset.
     */
    public List<AirPlayVideoMedia> getResult() {
        return result;
    }
}

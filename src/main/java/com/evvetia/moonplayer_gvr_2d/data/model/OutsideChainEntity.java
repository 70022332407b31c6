package com.evvetia.moonplayer_gvr_2d.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * A video found in a web page, as the API server's parse or a LAN server's push answers it:
 * {"code": 200, "message": "ok", "result": {"title", "icon", "sources"}}.
 */
public class OutsideChainEntity {
    @SerializedName("code")
    private int code;

    @SerializedName("result")
    private OutsideChainVideoMedia result;

    public int getCode() {
        return code;
    }

    public OutsideChainVideoMedia getResult() {
        return result;
    }

    /**
     * The result made playable from its first source.
     */
    public static OutsideChainVideoMedia transformToVideoMedia(OutsideChainVideoMedia result) {
        result.initDefaultSource();
        return result;
    }
}

package com.evvetia.moonplayer_gvr_2d.data.model.airplay;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * An entry of an older LAN server's listing: file paths under the server and subtitle names.
 */
public class ServerVideo {
    @SerializedName("filesList")
    private List<String> filesList;

    @SerializedName("subtitlesList")
    private List<String> subtitlesList;

    public List<String> getFilesList() {
        return filesList;
    }

    public List<String> getSubtitlesList() {
        return subtitlesList;
    }
}

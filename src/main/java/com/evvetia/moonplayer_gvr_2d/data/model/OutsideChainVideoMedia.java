package com.evvetia.moonplayer_gvr_2d.data.model;

import android.os.Parcel;

import com.evvetia.moonplayer.dataservice.model.BaseVideoMedia;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A video found in a web page (the result of a parse or of a LAN server's push): the page's title
 * and icon and the video's sources. OutsideChainEntity.transformToVideoMedia makes it playable.
 */
public class OutsideChainVideoMedia extends BaseVideoMedia {
    @SerializedName("title")
    private String title;

    @SerializedName("icon")
    private String icon;

    @SerializedName("sources")
    private List<Source> sources;

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public List<Source> getSources() {
        return sources;
    }

    /**
     * Names the video after its first source and plays it from there.
     */
    void initDefaultSource() {
        if (sources != null && !sources.isEmpty()) {
            name = path = sources.get(0).getUrl();
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(title);
        dest.writeString(icon);
        dest.writeTypedList(sources);
    }

    protected OutsideChainVideoMedia(Parcel in) {
        super(in);
        title = in.readString();
        icon = in.readString();
        sources = in.createTypedArrayList(Source.CREATOR);
    }

    public static final Creator<OutsideChainVideoMedia> CREATOR = new Creator<OutsideChainVideoMedia>() {
        @Override
        public OutsideChainVideoMedia createFromParcel(Parcel source) {
            return new OutsideChainVideoMedia(source);
        }

        @Override
        public OutsideChainVideoMedia[] newArray(int size) {
            return new OutsideChainVideoMedia[size];
        }
    };
}

package com.evvetia.moonplayer_gvr_2d.data.model;

import android.os.Parcel;

import com.evvetia.moonplayer.dataservice.model.BaseVideoMedia;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A featured video of the API server, playable from one of its sources.
 */
public class FeatureVideoMedia extends BaseVideoMedia {
    @SerializedName("sources")
    private List<Source> sources;

    /**
     * Makes the first source the JSON brought the one the video plays from.
     */
    public void initJsonConvertDefaultSource() {
        if (sources != null && !sources.isEmpty()) {
            path = sources.get(0).getUrl();
        }
    }

    public List<Source> getSources() {
        return sources;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(sources);
    }

    protected FeatureVideoMedia(Parcel in) {
        super(in);
        sources = in.createTypedArrayList(Source.CREATOR);
    }

    public static final Creator<FeatureVideoMedia> CREATOR = new Creator<FeatureVideoMedia>() {
        @Override
        public FeatureVideoMedia createFromParcel(Parcel source) {
            return new FeatureVideoMedia(source);
        }

        @Override
        public FeatureVideoMedia[] newArray(int size) {
            return new FeatureVideoMedia[size];
        }
    };
}

/*
 * A video URL with its quality level. Gson reads it from JSON, it travels between components as a
 * Parcelable, and transformQuality turns the level into a localized label.
 */
package com.evvetia.moonplayer_gvr_2d.data.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.evvetia.moonplayer_gvr_2d.R;
import com.google.gson.annotations.SerializedName;

/**
 * A playable URL of a video with its quality: 1 SD, 2 HD, 3 full HD.
 */
public class Source implements Parcelable {
    @SerializedName("url")
    private String url;

    @SerializedName("quality")
    private int quality;

    public String getUrl() {
        return url;
    }

    /**
     * The quality's label; an unknown quality reads as SD.
     */
    public static String transformQuality(Context context, Source source) {
        // For example, quality 3 gives the full-HD string and 2 gives the HD string. Any other
        // value gets SD, including 0, which is the int default when the JSON omits quality.
        switch (source.quality) {
            case 3:
                return context.getString(R.string.quality_full_hd);
            case 2:
                return context.getString(R.string.quality_hd);
            default:
                return context.getString(R.string.quality_sd);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order, url then quality, must match the read order in the Parcel constructor,
        // or the two fields come back misread.
        dest.writeString(url);
        dest.writeInt(quality);
    }

    protected Source(Parcel in) {
        url = in.readString();
        quality = in.readInt();
    }

    public static final Creator<Source> CREATOR = new Creator<Source>() {
        @Override
        public Source createFromParcel(Parcel source) {
            return new Source(source);
        }

        @Override
        public Source[] newArray(int size) {
            return new Source[size];
        }
    };
}

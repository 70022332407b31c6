/*
 * Shared state of every listed video, read by Gson under the given JSON names and written to a
 * Parcel in the fixed order name, path, thumbnail, duration. Subclasses must write their own
 * fields after super.writeToParcel and read them after super(in), as LocalVideoMedia does.
 * Equality ignores thumbnail and duration.
 */
package com.evvetia.moonplayer.dataservice.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/**
 * Base of every video the player lists: its name, where it plays from, its thumbnail and its
 * duration in ms. Two media are the same video when they are of one class with one name and path.
 */
public abstract class BaseVideoMedia implements Parcelable {
    @SerializedName("name")
    protected String name;

    @SerializedName("path")
    protected String path;

    @SerializedName("thumbnail")
    protected String thumbnail;

    @SerializedName("duration")
    protected long duration;

    public BaseVideoMedia() {
    }

    /**
     * The read order must match writeToParcel exactly, or every later field is read from the wrong
     * place.
     */
    protected BaseVideoMedia(Parcel in) {
        name = in.readString();
        path = in.readString();
        thumbnail = in.readString();
        duration = in.readLong();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnailPath(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public long getDuration() {
        return duration;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass is compared, not instanceof, so a subclass object never equals one of another
        // class with the same name and path.
        if (o == null || getClass() != o.getClass()) return false;
        BaseVideoMedia that = (BaseVideoMedia) o;
        // TextUtils.equals treats two nulls as equal.
        return TextUtils.equals(name, that.name) && TextUtils.equals(path, that.path);
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, with null counting as 0. A media with a null name
        // and null path hashes to 0.
        return 31 * (name != null ? name.hashCode() : 0) + (path != null ? path.hashCode() : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(path);
        dest.writeString(thumbnail);
        dest.writeLong(duration);
    }
}

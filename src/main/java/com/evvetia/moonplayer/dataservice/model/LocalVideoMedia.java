/*
 * Adds the parent folder, a browse mode and a list of sub videos to the base media fields. The
 * File constructor fills name, path and parent from the file and sets mode 1. Parceling writes the
 * base fields first and then these three, and the Parcel constructor reads them back in that
 * order. Sub videos travel as a list and are rebuilt with this class's loader.
 */
package com.evvetia.moonplayer.dataservice.model;

import android.os.Parcel;

import java.io.File;
import java.util.List;

/**
 * A video file on the device (browse mode 1), or a folder of such videos (browse mode 2) whose
 * videos are its sub videos.
 */
public class LocalVideoMedia extends BaseVideoMedia {
    private String parentPath;
    private int browseMode;
    private List<BaseVideoMedia> subVideos;

    public LocalVideoMedia() {
    }

    /**
     * getParent gives null for a root path, and parentPath is then null.
     */
    public LocalVideoMedia(File file) {
        name = file.getName();
        path = file.getAbsolutePath();
        parentPath = file.getParent();
        browseMode = 1;
    }

    public String getParentPath() {
        return parentPath;
    }

    public int getBrowseMode() {
        return browseMode;
    }

    public void setBrowseMode(int browseMode) {
        this.browseMode = browseMode;
    }

    public List<BaseVideoMedia> getSubVideos() {
        return subVideos;
    }

    public void setSubVideos(List<BaseVideoMedia> subVideos) {
        this.subVideos = subVideos;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base fields must come first to match super(in) in the Parcel constructor.
        super.writeToParcel(dest, flags);
        dest.writeString(parentPath);
        dest.writeInt(browseMode);
        // writeList writes each element of the list, and a null list is written as null.
        dest.writeList(subVideos);
    }

    @SuppressWarnings("unchecked")
    protected LocalVideoMedia(Parcel in) {
        super(in);
        parentPath = in.readString();
        browseMode = in.readInt();
        // The unchecked cast is needed because readArrayList returns a raw list. The class loader
        // lets the parcel rebuild LocalVideoMedia elements.
        subVideos = in.readArrayList(LocalVideoMedia.class.getClassLoader());
    }

    /**
     * Android finds this field by name to rebuild a LocalVideoMedia from a Parcel.
     */
    public static final Creator<LocalVideoMedia> CREATOR = new Creator<LocalVideoMedia>() {
        @Override
        public LocalVideoMedia createFromParcel(Parcel source) {
            return new LocalVideoMedia(source);
        }

        @Override
        public LocalVideoMedia[] newArray(int size) {
            return new LocalVideoMedia[size];
        }
    };
}

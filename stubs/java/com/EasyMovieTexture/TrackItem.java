/*
 * Stand-in for com.EasyMovieTexture.TrackItem (the EasyMovieTexture video plugin is served by no
 * registry): one audio track of the playing media, made from the track's index and description.
 */
package com.EasyMovieTexture;

public class TrackItem {
    private final int mIndex;
    private final String mInfo;

    public TrackItem(int index, String info) {
        mIndex = index;
        mInfo = info;
    }

    public int getIndex() {
        return mIndex;
    }

    public String getInfoInline() {
        return mInfo;
    }
}

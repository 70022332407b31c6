package com.evvetia.moonplayer_gvr_2d.subtitle.util;

/**
 * A point in time of a subtitle, in milliseconds from the start of the media.
 */
public class SubtitleTimeCode {

    private final long mTime;

    public SubtitleTimeCode(int hour, int minute, int second, int millisecond) {
        mTime = ((hour * 60L + minute) * 60 + second) * 1000 + millisecond;
    }

    public long getTime() {
        return mTime;
    }
}

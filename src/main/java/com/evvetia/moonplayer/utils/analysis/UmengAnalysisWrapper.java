/*
 * Static pass-throughs to MobclickAgent, so callers record events, with or without an attribute
 * map, and switch activity duration tracking through one class.
 */
package com.evvetia.moonplayer.utils.analysis;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.Map;

/**
 * Hands the app's analytics events on to Umeng's MobclickAgent.
 */
public class UmengAnalysisWrapper {

    public static void onEvent(Context context, String eventId) {
        MobclickAgent.onEvent(context, eventId);
    }

    /**
     * The map carries event attributes as string pairs.
     */
    public static void onEvent(Context context, String eventId, Map<String, String> map) {
        MobclickAgent.onEvent(context, eventId, map);
    }

    public static void openActivityDurationTrack(boolean track) {
        MobclickAgent.openActivityDurationTrack(track);
    }
}

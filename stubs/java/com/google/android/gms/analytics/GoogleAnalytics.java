/*
 * Stand-in for Google Analytics' GoogleAnalytics (play-services-analytics is served by no registry here):
 * it hands out trackers and sends nothing.
 */
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {
    public static GoogleAnalytics getInstance(Context context) {
        return new GoogleAnalytics();
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker();
    }
}

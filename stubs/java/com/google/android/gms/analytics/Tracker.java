/*
 * Stand-in for Google Analytics' Tracker (play-services-analytics is served by no registry here):
 * it sends nothing.
 */
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {
    public void send(Map<String, String> params) {
    }
}

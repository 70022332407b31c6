package com.solmero.vrcinema.util;

import android.app.Activity;

import com.google.android.gms.analytics.Tracker;
import com.solmero.vrcinema.BaseApplication;

import java.util.HashMap;
import java.util.Map;

public class SessionRecorder {
	/**
	 * Sends a screen view that starts a session, when the application has a tracker (not in debug
	 * mode).
	 */
	public static void start(Activity activity) {
		Tracker tracker = ((BaseApplication) activity.getApplication()).getTracker();
		if (tracker != null) {
			Map<String, String> hit = new HashMap<>();
			hit.put("&t", "screenview");
			hit.put("&sc", "start");
			hit.put("&cd", activity.getClass().getSimpleName());
			tracker.send(hit);
		}
	}
}

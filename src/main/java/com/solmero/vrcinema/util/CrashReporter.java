package com.solmero.vrcinema.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

/**
 * The app's facade over the crash-reporting SDK, which is not rebuilt: each report is logged.
 */
public class CrashReporter {
	private static final String TAG = CrashReporter.class.getSimpleName();

	public static void init(Context context) {
		Log.i(TAG, "Crash reporting started for " + context.getPackageName());
	}

	public static void init() {
		Log.d(TAG, "Crash reporting attached to screen");
	}

	public static void setUser(SharedPreferences settings) {
		Log.i(TAG, "User: " + settings.getString("access_token", null));
	}

	public static void reportMissingVideo(String videoId) {
		Log.w(TAG, "Missing video: " + videoId);
	}
}

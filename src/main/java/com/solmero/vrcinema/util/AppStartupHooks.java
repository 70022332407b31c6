package com.solmero.vrcinema.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Counts the app's launches in the settings (read by RatingPrompt).
 */
public class AppStartupHooks {
	public static void init(Context context) {
		SharedPreferences settings = SettingsStore.get(context);
		settings.edit().putInt("launch_count", settings.getInt("launch_count", 0) + 1).apply();
	}
}

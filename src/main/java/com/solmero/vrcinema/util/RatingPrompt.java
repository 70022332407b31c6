package com.solmero.vrcinema.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * When to ask for a rating, from the launch count that AppStartupHooks keeps, and whether the
 * library's first-time instruction was shown. All kept in the settings.
 */
public class RatingPrompt {
	/**
	 * Launches before the first request, and again after a decline.
	 */
	private static final int LAUNCHES_BETWEEN_REQUESTS = 5;

	private static int launchCount(Context context) {
		return SettingsStore.get(context).getInt("launch_count", 0);
	}

	public static boolean shouldRequestRating(Context context) {
		SharedPreferences settings = SettingsStore.get(context);
		return !settings.getBoolean("rating_handled", false)
				&& launchCount(context) - settings.getInt("rating_declined_at", 0) >= LAUNCHES_BETWEEN_REQUESTS;
	}

	/**
	 * The first launch waits longer, while the library is fetched for the first time.
	 */
	public static boolean useLongDelay(Context context) {
		return launchCount(context) <= 1;
	}

	public static void markRatingHandled(Context context) {
		SettingsStore.get(context).edit().putBoolean("rating_handled", true).apply();
	}

	public static void markRatingDeclined(Context context) {
		SettingsStore.get(context).edit().putInt("rating_declined_at", launchCount(context)).apply();
	}

	public static boolean hasShownPrompt(Context context) {
		return SettingsStore.get(context).getBoolean("library_prompt_shown", false);
	}

	public static void markPromptShown(Context context) {
		SettingsStore.get(context).edit().putBoolean("library_prompt_shown", true).apply();
	}
}

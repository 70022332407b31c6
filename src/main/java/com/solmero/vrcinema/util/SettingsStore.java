package com.solmero.vrcinema.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

/**
 * The app's preferences and the phone facts sent with the video list.
 */
public class SettingsStore {
	public static SharedPreferences get(Context context) {
		return context.getSharedPreferences("vrcinema_settings", Context.MODE_PRIVATE);
	}

	public static String getPhoneModel() {
		return Build.MODEL;
	}

	public static String getPhoneLocale(Context context) {
		return context.getResources().getConfiguration().locale.toString();
	}

	/**
	 * The phone's total memory in MB.
	 */
	public static long getPhoneRamSize(Context context) {
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
		return info.totalMem / (1024 * 1024);
	}
}

package com.solmero.vrcinema;

import android.content.Context;

import com.solmero.vrcinema.api.VideoAPIService;

public class ServiceInitializer {
	/**
	 * Builds the VideoAPIService; BaseApplication calls this after DebugFlags.init().
	 */
	public static void init(Context context) {
		VideoAPIService.getInstance();
	}
}

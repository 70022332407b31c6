package com.solmero.vrcinema.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Keeps the device's access token: made once, stored in the settings and read back on later starts.
 */
public class ConfigInitializer {
	private static ConfigInitializer instance;
	private final String accessToken;

	private ConfigInitializer(String accessToken) {
		this.accessToken = accessToken;
	}

	public static void init(Context context) {
		SharedPreferences settings = SettingsStore.get(context);
		String token = settings.getString("access_token", null);
		if (token == null) {
			token = UUID.randomUUID().toString();
			settings.edit().putString("access_token", token).apply();
		}
		instance = new ConfigInitializer(token);
	}

	public static ConfigInitializer getInstance() {
		return instance;
	}

	public String getAccessToken() {
		return accessToken;
	}
}

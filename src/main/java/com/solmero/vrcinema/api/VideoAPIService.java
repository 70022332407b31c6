/*
 * Lazily builds one shared VideoAPI client through Retrofit's RestAdapter. The endpoint comes from
 * the system property vrcinema.api, falling back to PRODUCT_ENDPOINT, and full HTTP logging is on
 * only in debug mode.
 */
package com.solmero.vrcinema.api;

import com.solmero.vrcinema.util.DebugFlags;

import retrofit.RestAdapter;
import retrofit.RestAdapter.LogLevel;

public class VideoAPIService {
	public static final String PRODUCT_ENDPOINT = "https://api-production.example";
	private static final String STAGE_ENDPOINT = "https://api-staging.example";
	private static VideoAPIService instance = null;
	private final VideoAPI videoAPI;

	protected VideoAPIService() {
		RestAdapter.Builder builder = new RestAdapter.Builder();
		builder.setEndpoint(System.getProperty("vrcinema.api", PRODUCT_ENDPOINT));
		// Read once at construction, so later changes to debug mode do not affect the cached
		// client.
		builder.setLogLevel(DebugFlags.isDebugMode() ? LogLevel.FULL : LogLevel.NONE);
		RestAdapter adapter = builder.build();
		videoAPI = adapter.create(VideoAPI.class);
	}

	public static VideoAPIService getInstance() {
		if (instance == null) instance = new VideoAPIService();
		return instance;
	}

	public VideoAPI getAPI() {
		return videoAPI;
	}
}

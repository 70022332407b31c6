/*
 * Runs one-time setup when the app process starts. Debug flags are read first because the next
 * check depends on them. Crash reporting and the analytics tracker start only outside debug mode;
 * after that the cache database, config, services and startup hooks are set up in a fixed order.
 */
package com.solmero.vrcinema;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.solmero.vrcinema.library.cache.CacheDatabase;
import com.solmero.vrcinema.util.AppStartupHooks;
import com.solmero.vrcinema.util.ConfigInitializer;
import com.solmero.vrcinema.util.CrashReporter;
import com.solmero.vrcinema.util.DebugFlags;

public class BaseApplication extends Application {
	private Tracker tracker;

	/**
	 * Returns null in debug mode, because the tracker is only assigned in the non-debug branch of
	 * onCreate.
	 */
	public Tracker getTracker() {
		return tracker;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		DebugFlags.init();
		// Reporting and analytics run only outside debug mode.
		if (!DebugFlags.isDebugMode()) {
			a.a.a.a.f.a(this, new com.a.a.a_2());
			CrashReporter.init(this);
			tracker = GoogleAnalytics.getInstance(this).newTracker("UA-XXXXXXXX-X");
		}
		CacheDatabase.init(this);
		ConfigInitializer.init(this);
		ServiceInitializer.init(this);
		AppStartupHooks.init(this);
	}
}

package com.solmero.vrcinema.library.cache;

import android.content.Context;

public class CacheDatabase {
	/**
	 * Starts the caches listening to the library's events: LibraryCache keeps the server's list,
	 * VideoCache the latest list for lookups.
	 */
	public static void init(Context context) {
		LibraryCache.getInstance(context);
		VideoCache.getInstance();
	}
}

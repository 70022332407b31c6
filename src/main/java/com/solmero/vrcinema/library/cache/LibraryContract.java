/*
 * Builds the cached table's content URI from the provider authority; LibraryCache queries, deletes
 * and inserts through it.
 */
package com.solmero.vrcinema.library.cache;

import android.net.Uri;

public class LibraryContract {
	public static final String AUTHORITY = "com.solmero.vrcinema.library";
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/library_cache");
}

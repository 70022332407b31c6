/*
 * Holds one action string as a shared constant in the library package.
 */
package com.solmero.vrcinema.library;

public class LibraryActions {
	public static final String ACTION_FETCH_VIDEOS = "com.solmero.vrcinema.library.action.FETCH_VIDEOS";
}

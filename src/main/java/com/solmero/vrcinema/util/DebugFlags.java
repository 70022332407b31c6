package com.solmero.vrcinema.util;

/**
 * The app's one debug flag, read by init() from the system property vrcinema.debug (off by default).
 */
public class DebugFlags {
	private static boolean debugMode = false;

	public static void init() {
		debugMode = Boolean.getBoolean("vrcinema.debug");
	}

	public static boolean isDebugMode() {
		return debugMode;
	}
}

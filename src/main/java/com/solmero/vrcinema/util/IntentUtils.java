/*
 * Tests a string for null or zero length and treats both the same.
 */
package com.solmero.vrcinema.util;

public class IntentUtils {
	public static boolean isNullOrEmpty(String value) {
		return value == null || value.isEmpty();
	}
}

/*
 * Behaves exactly as RedirectToCategoryListFast; only the class differs.
 */
package com.solmero.vrcinema;

class RedirectToCategoryListSlow extends RedirectToCategoryListFast {
	RedirectToCategoryListSlow(StartActivity activity) {
		super(activity);
	}
}

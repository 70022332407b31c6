/*
 * Runs exactly like OpenVideoPlayerFast; only the class differs.
 */
package com.solmero.vrcinema;

class OpenVideoPlayerSlow extends OpenVideoPlayerFast {
	OpenVideoPlayerSlow(StartActivity activity) {
		super(activity);
	}
}

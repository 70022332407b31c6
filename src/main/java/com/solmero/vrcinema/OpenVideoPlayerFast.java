/*
 * A Runnable that calls openVideoPlayer on its StartActivity when run.
 */
package com.solmero.vrcinema;

class OpenVideoPlayerFast implements Runnable {
	private final StartActivity activity;

	OpenVideoPlayerFast(StartActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.openVideoPlayer();
	}
}

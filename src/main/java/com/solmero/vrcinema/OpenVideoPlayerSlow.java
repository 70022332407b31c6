package com.solmero.vrcinema;

class OpenVideoPlayerSlow implements Runnable {
	private final StartActivity activity;

	OpenVideoPlayerSlow(StartActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.openVideoPlayer();
	}
}

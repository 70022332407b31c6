/*
 * A Runnable that asks its StartActivity to show the feedback dialog.
 */
package com.solmero.vrcinema;

class ShowFeedbackRequest implements Runnable {
	private final StartActivity activity;

	ShowFeedbackRequest(StartActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.showFeedbackDialog();
	}
}

/*
 * A Runnable that opens the category list on its StartActivity when run.
 */
package com.solmero.vrcinema;

class RedirectToCategoryListFast implements Runnable {
	private final StartActivity activity;

	RedirectToCategoryListFast(StartActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.openCategoryList();
	}
}

package com.solmero.vrcinema;

class RedirectToCategoryListSlow implements Runnable {
	private final StartActivity activity;

	RedirectToCategoryListSlow(StartActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.openCategoryList();
	}
}

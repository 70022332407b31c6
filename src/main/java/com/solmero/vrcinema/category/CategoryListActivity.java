/*
 * Category list screen that StartActivity opens after its delay; it creates a
 * CategoryListPresenter with itself as both arguments.
 */
package com.solmero.vrcinema.category;

import com.solmero.vrcinema.Presenter;
import com.solmero.vrcinema.PresenterActivity;

public class CategoryListActivity extends PresenterActivity {

	private static final String TAG = CategoryListActivity.class.getSimpleName();

	@Override
	protected Presenter createPresenter() {
		return new CategoryListPresenter(this, this);
	}

	/**
	 * Simple name of the presenter class, visible within the package.
	 */
	static final String presenterTag = CategoryListPresenter.class.getSimpleName();
}

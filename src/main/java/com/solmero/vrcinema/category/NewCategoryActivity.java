/*
 * Like CategoryActivity, reads the selected_category extra, which may be null, and passes it with
 * itself twice to a NewCategoryPresenter.
 */
package com.solmero.vrcinema.category;

import com.solmero.vrcinema.Presenter;
import com.solmero.vrcinema.PresenterActivity;

public class NewCategoryActivity extends PresenterActivity {
	static final String TAG = NewCategoryActivity.class.getSimpleName();

	@Override
	protected Presenter createPresenter() {
		String category = getIntent().getStringExtra("selected_category");
		return new NewCategoryPresenter(this, this, category);
	}

	static final String presenterTag = NewCategoryPresenter.class.getSimpleName();
}

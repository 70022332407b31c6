/*
 * Shows a single category by passing the selected_category intent extra to a CategoryPresenter
 * together with itself twice. The extra is null when the launching intent does not carry it.
 */
package com.solmero.vrcinema.category;

import com.solmero.vrcinema.Presenter;
import com.solmero.vrcinema.PresenterActivity;

public class CategoryActivity extends PresenterActivity {

    @Override
    protected Presenter createPresenter() {
        String category = getIntent().getStringExtra("selected_category");
        return new CategoryPresenter(this, this, category);
    }

    static final String categoryListTag = CategoryListActivity.class.getSimpleName();
    static final String categoryTag = CategoryActivity.class.getSimpleName();
}

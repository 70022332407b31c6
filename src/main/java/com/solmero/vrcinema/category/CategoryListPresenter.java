/*
 * Turns the library's videos into a list of distinct category names for LibraryPresenter to show.
 * It also builds the intent that opens CategoryActivity for the category picked.
 */
package com.solmero.vrcinema.category;

import android.content.Context;
import android.content.Intent;

import com.solmero.vrcinema.PresenterActivity;
import com.solmero.vrcinema.library.LibraryPresenter;
import com.solmero.vrcinema.model.Video;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the library's categories in the order they first appear; tapping one opens CategoryActivity.
 */
public class CategoryListPresenter extends LibraryPresenter {
	public CategoryListPresenter(Context context, PresenterActivity view) {
		super(context, view);
	}

	@Override
	protected List<?> select(List<Video> videos) {
		List<String> categories = new ArrayList<>();
		for (Video video : videos) {
			String category = video.getCategory();
			// Videos without a category are skipped. contains keeps each name at its first
			// position: A, B, A gives A, B.
			if (category != null && !categories.contains(category)) categories.add(category);
		}
		return categories;
	}

	@Override
	protected Intent intentFor(Object category) {
		// The item is one of the Strings from select, passed under the selected_category extra.
		return new Intent(context, CategoryActivity.class).putExtra("selected_category", (String) category);
	}
}

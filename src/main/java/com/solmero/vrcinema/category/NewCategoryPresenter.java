/*
 * Narrows the videos to one category through CategoryPresenter's select, then sorts that list in
 * place so the highest id comes first. Tapping a row still opens the player through the parent's
 * intentFor, which adds the category.
 */
package com.solmero.vrcinema.category;

import android.content.Context;

import com.solmero.vrcinema.PresenterActivity;
import com.solmero.vrcinema.model.Video;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * A category's videos, newest (highest id) first.
 */
public class NewCategoryPresenter extends CategoryPresenter {
	public NewCategoryPresenter(Context context, PresenterActivity view, String selectedCategory) {
		super(context, view, selectedCategory);
	}

	@Override
	protected List<Video> select(List<Video> videos) {
		List<Video> selected = super.select(videos);
		Collections.sort(selected, new Comparator<Video>() {
			@Override
			public int compare(Video a, Video b) {
				// The arguments are swapped (b before a) to sort descending, e.g. for ids 3 and 7
				// compare(3, 7) is positive, so 7 comes first; Long.compare avoids the overflow
				// that subtracting two long ids could give.
				return Long.compare(b.getId(), a.getId());
			}
		});
		return selected;
	}
}

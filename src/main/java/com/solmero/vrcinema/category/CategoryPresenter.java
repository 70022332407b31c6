package com.solmero.vrcinema.category;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.solmero.vrcinema.PresenterActivity;
import com.solmero.vrcinema.library.LibraryPresenter;
import com.solmero.vrcinema.model.Video;

import java.util.ArrayList;
import java.util.List;

/**
 * The videos of one category (a null category lists the videos without one, the device's). The
 * player is opened with the category, to come back to it.
 */
public class CategoryPresenter extends LibraryPresenter {
	private final String selectedCategory;

	public CategoryPresenter(Context context, PresenterActivity view, String selectedCategory) {
		super(context, view);
		this.selectedCategory = selectedCategory;
	}

	@Override
	protected List<Video> select(List<Video> videos) {
		List<Video> selected = new ArrayList<>();
		for (Video video : videos) {
			if (TextUtils.equals(selectedCategory, video.getCategory())) selected.add(video);
		}
		return selected;
	}

	@Override
	protected Intent intentFor(Object video) {
		return super.intentFor(video).putExtra("selected_category", selectedCategory);
	}
}

package com.solmero.vrcinema.player;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solmero.vrcinema.Presenter;
import com.solmero.vrcinema.R;
import com.solmero.vrcinema.ViewState;

/**
 * Tells that the video was not found and offers the way to the category list.
 */
public class VideoNotFoundPresenter extends Presenter {
	private final Context context;
	private final VideoPlayerActivity view;

	public VideoNotFoundPresenter(Context context, VideoPlayerActivity view) {
		this.context = context;
		this.view = view;
	}

	@Override
	public void onCreate(ViewGroup content) {
		LayoutInflater.from(context).inflate(R.layout.cinema_video_not_found, content, true)
				.findViewById(R.id.to_categories).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						view.openCategoryList();
						view.finish();
					}
				});
		view.showMessage(context.getString(R.string.cinema_video_not_found));
	}

	/**
	 * Runs after the activity set LOADING in its onCreate.
	 */
	@Override
	public void onResume() {
		view.setViewState(ViewState.CONTENT);
	}
}

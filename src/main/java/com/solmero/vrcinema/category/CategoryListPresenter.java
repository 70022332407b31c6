package com.solmero.vrcinema.category;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.solmero.vrcinema.Presenter;
import com.solmero.vrcinema.PresenterActivity;
import com.solmero.vrcinema.R;
import com.solmero.vrcinema.ViewState;
import com.solmero.vrcinema.library.cache.VideoCache;
import com.solmero.vrcinema.library.events.CachedVideosEvent;
import com.solmero.vrcinema.library.events.RemoteVideosEvent;
import com.solmero.vrcinema.library.events.VideoEventBus;
import com.solmero.vrcinema.model.Video;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

/**
 * Lists the library's categories in the order they first appear; tapping one opens CategoryActivity.
 */
public class CategoryListPresenter extends Presenter {
	private final Context context;
	private final PresenterActivity view;
	private ArrayAdapter<String> adapter;

	public CategoryListPresenter(Context context, PresenterActivity view) {
		this.context = context;
		this.view = view;
	}

	@Override
	public void onCreate(ViewGroup content) {
		ListView list = (ListView) LayoutInflater.from(context).inflate(R.layout.cinema_video_list, content, true)
				.findViewById(R.id.list);
		adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View item, int position, long id) {
				Intent intent = new Intent(context, CategoryActivity.class);
				intent.putExtra("selected_category", adapter.getItem(position));
				context.startActivity(intent);
			}
		});
	}

	@Override
	public void onResume() {
		show(VideoCache.getInstance().getVideos());
		VideoEventBus.getInstance().register(this);
	}

	@Override
	public void onPause() {
		VideoEventBus.getInstance().unregister(this);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(CachedVideosEvent event) {
		show(event.getVideos());
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(RemoteVideosEvent event) {
		show(event.getVideos());
	}

	private void show(List<Video> videos) {
		adapter.clear();
		for (Video video : videos) {
			String category = video.getCategory();
			if (category != null && adapter.getPosition(category) < 0) adapter.add(category);
		}
		view.setViewState(adapter.isEmpty() ? ViewState.LOADING : ViewState.CONTENT);
	}
}

/*
 * Fills a list view with videos and keeps it current. onCreate builds the adapter, and onResume
 * shows VideoCache's current list and then subscribes to the bus. Each CachedVideosEvent or
 * RemoteVideosEvent then replaces the contents on the main thread until onPause unsubscribes.
 * Subclasses change what is listed by overriding select and what a tap opens by overriding
 * intentFor, and show runs every list through select. onCreate must run before any show, since the
 * adapter is only built there.
 */
package com.solmero.vrcinema.library;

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
import com.solmero.vrcinema.player.VideoPlayerActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

/**
 * Lists the library's videos: the latest list on resume, then each list the library posts. Tapping
 * one opens the player. The category screens list other selections of the same lists.
 */
public class LibraryPresenter extends Presenter {
	protected final Context context;
	private final PresenterActivity view;
	/**
	 * Set in onCreate; show and the click listener both read it, so both need onCreate to have run
	 * first.
	 */
	private ArrayAdapter<Object> adapter;

	public LibraryPresenter(Context context, PresenterActivity view) {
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
				// The tapped item is whatever select put at that position, so intentFor receives
				// that object; the base version casts it to Video.
				context.startActivity(intentFor(adapter.getItem(position)));
			}
		});
	}

	@Override
	public void onResume() {
		// Shows the list already held in memory before registering, so the screen is filled even
		// if no event arrives while resumed.
		show(VideoCache.getInstance().getVideos());
		VideoEventBus.getInstance().register(this);
	}

	@Override
	public void onPause() {
		// Pairs with the register in onResume; greenrobot's EventBus throws if an object that is
		// already registered is registered again.
		VideoEventBus.getInstance().unregister(this);
	}

	/**
	 * MAIN delivers on the UI thread, which show needs because it changes the adapter and the view
	 * state.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(CachedVideosEvent event) {
		show(event.getVideos());
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(RemoteVideosEvent event) {
		show(event.getVideos());
	}

	/**
	 * The items this screen lists, in its order.
	 */
	protected List<?> select(List<Video> videos) {
		return videos;
	}

	/**
	 * What tapping an item opens: the player, for a video.
	 */
	protected Intent intentFor(Object item) {
		// Casts without a check, so a subclass whose select returns items that are not Videos must
		// also override this; the player gets only the id, under "video_id".
		return new Intent(context, VideoPlayerActivity.class).putExtra("video_id", ((Video) item).getId());
	}

	private void show(List<Video> videos) {
		adapter.clear();
		adapter.addAll(select(videos));
		// An empty selection shows the loading state rather than an empty list, so a category with
		// no matching videos stays in LOADING until a list with a match arrives.
		view.setViewState(adapter.isEmpty() ? ViewState.LOADING : ViewState.CONTENT);
	}
}

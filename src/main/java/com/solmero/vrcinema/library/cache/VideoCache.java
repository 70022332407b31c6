package com.solmero.vrcinema.library.cache;

import com.solmero.vrcinema.library.events.CachedVideosEvent;
import com.solmero.vrcinema.library.events.RemoteVideosEvent;
import com.solmero.vrcinema.library.events.VideoEventBus;
import com.solmero.vrcinema.model.Video;

import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * The library's latest videos in memory, from the cached and then the remote list, for lookups by id
 * or by a link's name segment.
 */
public class VideoCache {
	private static VideoCache instance;
	private volatile List<Video> videos = new ArrayList<>();

	public static synchronized VideoCache getInstance() {
		if (instance == null) {
			instance = new VideoCache();
			VideoEventBus.getInstance().register(instance);
		}
		return instance;
	}

	@Subscribe
	public void onEvent(CachedVideosEvent event) {
		videos = event.getVideos();
	}

	@Subscribe
	public void onEvent(RemoteVideosEvent event) {
		videos = event.getVideos();
	}

	public List<Video> getVideos() {
		return videos;
	}

	public Video findById(long id) {
		for (Video video : videos) {
			if (video.getId() == id) return video;
		}
		return null;
	}

	/**
	 * The id of the video whose name is the segment (case ignored), -1 when there is none.
	 */
	public long findVideoId(String segment) {
		for (Video video : videos) {
			if (video.getName() != null && video.getName().equalsIgnoreCase(segment)) return video.getId();
		}
		return -1;
	}
}

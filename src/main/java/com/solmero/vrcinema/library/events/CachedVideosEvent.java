package com.solmero.vrcinema.library.events;

import com.solmero.vrcinema.model.Video;

import java.util.List;

/**
 * The videos read back from the library cache.
 */
public class CachedVideosEvent {
	private final List<Video> videos;

	public CachedVideosEvent(List<Video> videos) {
		this.videos = videos;
	}

	public List<Video> getVideos() {
		return videos;
	}
}

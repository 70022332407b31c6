package com.solmero.vrcinema.library.events;

import com.solmero.vrcinema.model.Video;

import java.util.List;

/**
 * The server's videos followed by the device's videos.
 */
public class RemoteVideosEvent {
	private final List<Video> videos;

	public RemoteVideosEvent(List<Video> videos) {
		this.videos = videos;
	}

	public List<Video> getVideos() {
		return videos;
	}
}

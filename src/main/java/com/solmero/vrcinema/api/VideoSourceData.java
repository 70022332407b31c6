/*
 * Response item of getVideoSource: a like flag and an SD stream URL, nested as videos.sd.url.
 */
package com.solmero.vrcinema.api;

public class VideoSourceData {
	public boolean isLiked;
	public Videos videos;

	public class Video {
		public String url;
	}

	public class Videos {
		public Video sd;
	}
}

/*
 * Holds one video record from the list API: id, category, name, duration, like state, an ordered
 * picture list and a map of renditions keyed by quality. Picture getters choose by position in the
 * list. Rendition getters look up the keys "hd", "sd" and "mobile" and return null when a key is
 * absent.
 */
package com.solmero.vrcinema.api;

import java.util.List;
import java.util.Map;

public class VideoData {
	private long id;
	private String category;
	private String name;
	private long duration;
	public long like_count;
	public boolean like, is_2d;
	private List<Picture> pictures;
	private Map<String, Video> videos;

	final String HD = "hd";
	final String SD = "sd";
	final String MOBILE = "mobile";

	public long getVideoID() {
		return id;
	}

	public long getVideoDuration() {
		return duration;
	}

	public String getVideoName() {
		return name;
	}

	public String getVideoCategory() {
		return category;
	}

	public List<Picture> getPictures() {
		return pictures;
	}

	public Map<String, Video> getVideos() {
		return videos;
	}

	/**
	 * Like the medium and large getters, this throws IndexOutOfBoundsException when the picture
	 * list is empty.
	 */
	public Picture getSmallPicture() {
		return pictures.get(0);
	}

	/**
	 * Takes the middle index by integer division: 5 pictures give index 2, 4 pictures also give
	 * index 2, 1 picture gives index 0.
	 */
	public Picture getMediumPicture() {
		return pictures.get(pictures.size() / 2);
	}

	public Picture getLargePicture() {
		return pictures.get(pictures.size() - 1);
	}

	public boolean hasMOBILEVideo() {
		return videos.containsKey(MOBILE);
	}

	public Video getMOBILEVideo() {
		// The containsKey check adds nothing beyond get, which already returns null for a missing
		// key.
		return !hasMOBILEVideo() ? null : videos.get(MOBILE);
	}

	public boolean hasSDVideo() {
		return videos.containsKey(SD);
	}

	public Video getSDVideo() {
		return !hasSDVideo() ? null : videos.get(SD);
	}

	public boolean hasHDVideo() {
		return videos.containsKey(HD);
	}

	public Video getHDVideo() {
		return !hasHDVideo() ? null : videos.get(HD);
	}

	@Override
	public String toString() {
		return getVideoName();
	}

	/**
	 * Non-static inner class, so each instance is tied to an enclosing VideoData.
	 */
	public class Picture {
		private int width;
		private int height;
		private String link;

		public int getWidth() {
			return width;
		}

		public int getHeight() {
			return height;
		}

		public String getLink() {
			return link;
		}
	}

	public class Video {
		private int width;
		private int height;
		private String url;

		public int getWidth() {
			return width;
		}

		public int getHeight() {
			return height;
		}

		public String getURL() {
			return url;
		}
	}
}

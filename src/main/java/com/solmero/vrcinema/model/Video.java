/*
 * Holds one video's data. All fields except likes and liked are fixed at construction, and
 * VideoPresenter changes those two when a like succeeds or a source reports one.
 */
package com.solmero.vrcinema.model;

/**
 * A video of the library: from the server's list (VideoData) or from the device (MediaStore, with a
 * local path).
 */
public class Video {
	private final long id;
	private final String name;
	private final String category;
	private final long duration;
	private final String picture;
	/**
	 * Non-null only for a video on the device; LibraryCache and VideoPresenter use it to tell
	 * device videos from server videos.
	 */
	private final String localPath;
	private long likes;
	private boolean liked;
	private final boolean is2D;

	public Video(long id, String name, String category, long duration, String picture, String localPath,
	             long likes, boolean liked, boolean is2D) {
		this.id = id;
		this.name = name;
		this.category = category;
		this.duration = duration;
		this.picture = picture;
		this.localPath = localPath;
		this.likes = likes;
		this.liked = liked;
		this.is2D = is2D;
	}

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getCategory() {
		return category;
	}

	public long getDuration() {
		return duration;
	}

	public String getPicture() {
		return picture;
	}

	public String getLocalPath() {
		return localPath;
	}

	public long getLikes() {
		return likes;
	}

	public void setLikes(long likes) {
		this.likes = likes;
	}

	public boolean isLiked() {
		return liked;
	}

	public void setLiked(boolean liked) {
		this.liked = liked;
	}

	public boolean is2D() {
		return is2D;
	}

	@Override
	public String toString() {
		// The list's ArrayAdapter shows each item's toString, so the name is the row text.
		return name;
	}
}

package com.solmero.vrcinema.util;

import android.database.Cursor;
import android.provider.MediaStore;

import com.solmero.vrcinema.api.VideoData;
import com.solmero.vrcinema.model.Video;

import java.util.ArrayList;
import java.util.List;

public class VideoMapper {
	public static List<Video> convertRemote(List<VideoData> remoteVideos) {
		List<Video> videos = new ArrayList<>();
		for (VideoData data : remoteVideos) {
			videos.add(new Video(data.getVideoID(), data.getVideoName(), data.getVideoCategory(),
					data.getVideoDuration(), data.getMediumPicture().getLink(), null,
					data.like_count, data.like, data.is_2d));
		}
		return videos;
	}

	/**
	 * A device video from a MediaStore row: no category, picture or likes. Its id, -1 - _ID, is below
	 * -1, so no server id and not VideoCache's "no video" (-1).
	 */
	public static Video fromCursor(Cursor cursor) {
		return new Video(
				-1 - cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID)),
				cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME)),
				null,
				cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION)),
				null,
				cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)),
				0, false, false);
	}
}

/*
 * Mirrors the server's video list into the table behind LibraryContract.CONTENT_URI. onEvent
 * rewrites the table from each RemoteVideosEvent, and getVideos reads it back into Video objects.
 * getInstance creates the single instance once and registers it on the bus, so the cache follows
 * only the events posted after that first call. Reads and writes both go through the
 * ContentResolver rather than the database.
 */
package com.solmero.vrcinema.library.cache;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.solmero.vrcinema.library.events.RemoteVideosEvent;
import com.solmero.vrcinema.library.events.VideoEventBus;
import com.solmero.vrcinema.model.Video;

import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * The server's last video list, kept through LibraryDBCacheContentProvider. Each RemoteVideosEvent
 * replaces it (device videos are not kept).
 */
public class LibraryCache {
	private static LibraryCache instance;
	private final Context context;

	private LibraryCache(Context context) {
		this.context = context;
	}

	public static synchronized LibraryCache getInstance(Context context) {
		if (instance == null) {
			// Keeps the application context, so the singleton holds no activity.
			instance = new LibraryCache(context.getApplicationContext());
			// Registered only when the instance is created, so later getInstance calls don't
			// register it again.
			VideoEventBus.getInstance().register(instance);
		}
		return instance;
	}

	public List<Video> getVideos() {
		List<Video> videos = new ArrayList<>();
		// A null projection and selection return every column of every row; a null cursor gives an
		// empty list.
		Cursor cursor = context.getContentResolver().query(LibraryContract.CONTENT_URI, null, null, null, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				// The local path is null because device videos are never stored, so every video
				// read back is a server video.
				videos.add(new Video(
						cursor.getLong(cursor.getColumnIndexOrThrow(LibraryColumns.ID)),
						cursor.getString(cursor.getColumnIndexOrThrow(LibraryColumns.NAME)),
						cursor.getString(cursor.getColumnIndexOrThrow(LibraryColumns.CATEGORY)),
						cursor.getLong(cursor.getColumnIndexOrThrow(LibraryColumns.DURATION)),
						cursor.getString(cursor.getColumnIndexOrThrow(LibraryColumns.PICTURE)),
						null,
						cursor.getLong(cursor.getColumnIndexOrThrow(LibraryColumns.LIKES)),
						cursor.getInt(cursor.getColumnIndexOrThrow(LibraryColumns.LIKED)) != 0,
						cursor.getInt(cursor.getColumnIndexOrThrow(LibraryColumns.IS_2D)) != 0));
			}
			cursor.close();
		}
		return videos;
	}

	@Subscribe
	public void onEvent(RemoteVideosEvent event) {
		List<ContentValues> rows = new ArrayList<>();
		for (Video video : event.getVideos()) {
			// Device videos have a local path and are skipped; only rows without one are written.
			if (video.getLocalPath() != null) continue;
			ContentValues values = new ContentValues();
			values.put(LibraryColumns.ID, video.getId());
			values.put(LibraryColumns.NAME, video.getName());
			values.put(LibraryColumns.CATEGORY, video.getCategory());
			values.put(LibraryColumns.DURATION, video.getDuration());
			values.put(LibraryColumns.PICTURE, video.getPicture());
			values.put(LibraryColumns.LIKES, video.getLikes());
			// SQLite keeps the booleans as 1 or 0, which getVideos turns back into booleans with
			// != 0.
			values.put(LibraryColumns.LIKED, video.isLiked());
			values.put(LibraryColumns.IS_2D, video.is2D());
			rows.add(values);
		}
		ContentResolver resolver = context.getContentResolver();
		// Every row is deleted before the insert, so the table holds exactly the latest event's
		// server videos; an event with only device videos leaves it empty.
		resolver.delete(LibraryContract.CONTENT_URI, null, null);
		resolver.bulkInsert(LibraryContract.CONTENT_URI, rows.toArray(new ContentValues[0]));
	}
}

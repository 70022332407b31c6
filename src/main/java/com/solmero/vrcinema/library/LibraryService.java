/*
 * Loads the video library on a background worker when it receives the fetch action. Cached videos
 * from LibraryCache are posted first as a CachedVideosEvent. The server is then queried with an
 * access token and device details, and its results are converted and joined with videos found in
 * the device's MediaStore. The combined list is posted as a RemoteVideosEvent on the same
 * VideoEventBus. Failures in the remote path are logged rather than rethrown.
 */
package com.solmero.vrcinema.library;

import android.app.IntentService;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.solmero.vrcinema.api.VideoAPI;
import com.solmero.vrcinema.api.VideoAPIService;
import com.solmero.vrcinema.api.VideoData;
import com.solmero.vrcinema.model.Video;
import com.solmero.vrcinema.util.ConfigInitializer;
import com.solmero.vrcinema.util.DebugFlags;
import com.solmero.vrcinema.util.IntentUtils;
import com.solmero.vrcinema.util.SettingsStore;
import com.solmero.vrcinema.util.VideoMapper;
import com.solmero.vrcinema.library.events.CachedVideosEvent;
import com.solmero.vrcinema.library.events.RemoteVideosEvent;
import com.solmero.vrcinema.library.events.VideoEventBus;
import com.solmero.vrcinema.library.cache.LibraryCache;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LibraryService extends IntentService{

  private static final String
    TAG = LibraryService.class.getSimpleName();

  public LibraryService() {
    super("VRCinemaLibraryService");
  }

  /**
   * Posts nothing when the cache is empty, so subscribers only see a CachedVideosEvent that
   * carries at least one video.
   */
  private void loadCachedVideos() {
    List<Video> videos = LibraryCache
      .getInstance(getApplicationContext())
      .getVideos();
    if (!videos.isEmpty()) {
      if (DebugFlags.isDebugMode()) {
        Log.d(TAG, "Successfully fetched videos from DB: " +
          Arrays.toString(videos.toArray()));
      }
      VideoEventBus.getInstance().post(new CachedVideosEvent(videos));
    }
  }

  private void fetchRemoteVideos() {
    VideoAPI api = VideoAPIService.getInstance().getAPI();
    // Any exception from the token lookup, the API call, the conversion or the device query lands
    // in the catch below. No RemoteVideosEvent is then posted, and the device videos are dropped
    // along with the server results.
    try {
      String accessToken = ConfigInitializer.getInstance()
        .getAccessToken();
      List<VideoData> remoteVideos = api.listVideos(
        accessToken, buildRequestParams());
      if (DebugFlags.isDebugMode()) {
        Log.d(TAG, "Successfully fetched videos from server: " +
          Arrays.toString(remoteVideos.toArray()));
      }
      List<Video> videos = VideoMapper.convertRemote(remoteVideos);
      List<Video> deviceVideos = queryDeviceVideos();
      if (DebugFlags.isDebugMode()) {
        Log.d(TAG, "Successfully get videos on device: " +
          Arrays.toString(deviceVideos.toArray()));
      }
      // Server videos come first in the posted list and device videos follow them.
      videos.addAll(deviceVideos);
      VideoEventBus.getInstance().post(new RemoteVideosEvent(videos));
    } catch (Exception exp) {
      Log.e(TAG, "Failed to fetch videos.", exp);
    }
  }

  private List<Video> queryDeviceVideos() {
    List<Video> videos = new ArrayList<>();
    Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    String[] projection = {
      MediaStore.Video.Media._ID,
      MediaStore.Video.Media.DISPLAY_NAME,
      MediaStore.Video.Media.DURATION,
      MediaStore.Video.Media.DATA,
    };
    Cursor cursor = getContentResolver().query(
      uri,
      projection,
      null,
      null,
      null
    );
    // moveToFirst returns false for a cursor with no rows, and that cursor is only closed; a null
    // cursor yields an empty list.
    if (cursor != null && cursor.moveToFirst()) {
      while (!cursor.isAfterLast()) {
        videos.add(VideoMapper.fromCursor(cursor));
        cursor.moveToNext();
      }
      cursor.close();
    } else if (cursor != null) {
      cursor.close();
    }
    return videos;
  }

  private Map<String, String> buildRequestParams() {
    Map<String, String> params = new HashMap<>();
    // Every value is a string, so the RAM size is turned into decimal text; for example,
    // 3221225472 becomes "3221225472".
    params.put("phone_model",
      SettingsStore.getPhoneModel());
    params.put("phone_locale",
      SettingsStore.getPhoneLocale(getApplicationContext()));
    params.put("phone_ram_size",
      Long.toString(SettingsStore.getPhoneRamSize(getApplicationContext())));
    return params;
  }

  @Override
  protected void onHandleIntent(Intent intent) {
    String action = intent.getAction();
    // A null or empty action is ignored without a log; any other action that is not the fetch
    // action is logged as an error.
    if (!IntentUtils.isNullOrEmpty(action)) {
      if (LibraryActions.ACTION_FETCH_VIDEOS.equals(action)) {
        loadCachedVideos();
        fetchRemoteVideos();
      } else {
        Log.e(TAG, "Unrecognized action for LibraryService: " + action);
      }
    }
  }
}

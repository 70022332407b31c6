/*
 * Runs a recursive walk of external storage on a new thread and compares the video paths found
 * with the list kept from earlier searches. Results go to the callback as events, all posted to
 * one main-thread Handler. The order is: new videos, then vanished videos, then a thumbnail update
 * for each new video that got one, then completion. mVideos is shared between the worker and
 * getVideos and is guarded by its own lock. mSearching stops a second search from starting while
 * one runs.
 */
package com.evvetia.moonplayer.dataservice;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Binder;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.MediaStore;

import com.evvetia.moonplayer.dataservice.model.LocalVideoMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Searches the external storage for video files on a worker thread and keeps the videos found.
 * Each new video, each known video whose file is gone, each thumbnail made and the end of a search
 * are told to the callback on the main thread.
 */
public class DataService extends Service {
    private static final String[] VIDEO_TYPES = {".mp4", ".mkv", ".avi", ".mov", ".3gp", ".wmv", ".flv",
            ".rmvb", ".rm", ".m4v", ".ts", ".webm", ".mpg", ".mpeg"};
    /**
     * Event codes understood only by deliver. Any code that is not PUBLISH, NOT_EXIST or THUMBNAIL
     * is handled as completion.
     */
    private static final int PUBLISH = 0, NOT_EXIST = 1, THUMBNAIL = 2, COMPLETED = 3;

    /**
     * Guarded by synchronizing on the list itself, because the search worker writes it while
     * getVideos copies it on the caller's thread.
     */
    private final List<LocalVideoMedia> mVideos = new ArrayList<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Volatile because the worker clears it while other threads read it through isSearching and
     * startRefresh.
     */
    private volatile boolean mSearching;
    /**
     * Read afresh inside each posted runnable, so events use whichever callback is set when they
     * run, not the one set when they were posted.
     */
    private volatile IDataServiceMediumCallback mCallback;

    /**
     * Returns the service object itself, so binding only works from within this process.
     */
    class LocalBinder extends Binder {
        DataService getService() {
            return DataService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new LocalBinder();
    }

    void setCallback(IDataServiceMediumCallback callback) {
        mCallback = callback;
    }

    boolean isSearching() {
        return mSearching;
    }

    /**
     * A call made while a search runs returns without effect. The flag is set before the thread
     * starts so that isSearching is already true on return.
     */
    void startRefresh() {
        if (mSearching) return;
        mSearching = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                search();
            }
        }).start();
    }

    /**
     * Copies the list under the lock, so the main-thread callback receives a snapshot that later
     * searches cannot change.
     */
    void getVideos() {
        final List<LocalVideoMedia> videos;
        synchronized (mVideos) {
            videos = new ArrayList<>(mVideos);
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                IDataServiceMediumCallback callback = mCallback;
                if (callback != null) callback.onGetVideosCompleted(videos);
            }
        });
    }

    /**
     * Each known video still found stays as the same object, keeping its thumbnail. Paths left
     * over become new videos.
     */
    private void search() {
        Set<String> paths = new LinkedHashSet<>();
        findVideos(Environment.getExternalStorageDirectory(), paths);
        List<LocalVideoMedia> added = new ArrayList<>();
        List<LocalVideoMedia> gone = new ArrayList<>();
        synchronized (mVideos) {
            for (Iterator<LocalVideoMedia> it = mVideos.iterator(); it.hasNext(); ) {
                LocalVideoMedia video = it.next();
                // The remove call both tests and consumes the path, so afterwards paths holds only
                // unseen files. Example: known {a, b} and found {b, c} make a gone and c added.
                if (!paths.remove(video.getPath())) {
                    it.remove();
                    gone.add(video);
                }
            }
            for (String path : paths) {
                LocalVideoMedia video = new LocalVideoMedia(new File(path));
                mVideos.add(video);
                added.add(video);
            }
        }
        // Every publish and gone event is queued before any thumbnail is made, so the list can
        // show before the slow thumbnail work ends.
        for (LocalVideoMedia video : added) deliver(PUBLISH, video);
        for (LocalVideoMedia video : gone) deliver(NOT_EXIST, video);
        for (LocalVideoMedia video : added) {
            String thumbnail = makeThumbnail(video.getPath());
            if (thumbnail != null) {
                video.setThumbnailPath(thumbnail);
                deliver(THUMBNAIL, video);
            }
        }
        // Cleared before COMPLETED is posted, so an onSearchCompleted handler may call
        // startRefresh and start a new search.
        mSearching = false;
        deliver(COMPLETED, null);
    }

    /**
     * Collects the video files under dir, skipping hidden files and folders.
     */
    private void findVideos(File dir, Set<String> paths) {
        File[] files = dir.listFiles();
        // listFiles gives null for an unreadable folder or a non-folder, and that branch is then
        // skipped without an error.
        if (files == null) return;
        for (File file : files) {
            if (file.getName().startsWith(".")) continue;
            if (file.isDirectory()) {
                findVideos(file, paths);
                continue;
            }
            // Lowercasing with a fixed locale lets "CLIP.MP4" match ".mp4". The break adds a file
            // once even if several types matched.
            String name = file.getName().toLowerCase(Locale.US);
            for (String type : VIDEO_TYPES) {
                if (name.endsWith(type)) {
                    paths.add(file.getAbsolutePath());
                    break;
                }
            }
        }
    }

    /**
     * Writes a frame of the video as a JPEG into the cache folder; null when none can be made.
     */
    private String makeThumbnail(String path) {
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
        if (bitmap == null) return null;
        // The name comes from the path's hash, so the same video always maps to the same cache
        // file and a new search overwrites it.
        File file = new File(getCacheDir(), Integer.toHexString(path.hashCode()) + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG at quality 80. An IOException from opening or writing the file yields null, and
            // that video then gets no THUMBNAIL event.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Posts to the main looper, so events from one search arrive in the order they were delivered.
     * With no callback set when it runs, the event is dropped.
     */
    private void deliver(final int what, final LocalVideoMedia video) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                IDataServiceMediumCallback callback = mCallback;
                if (callback == null) return;
                if (what == PUBLISH) callback.onPublishVideoMedia(video);
                else if (what == NOT_EXIST) callback.onNotExistVideoMedia(video);
                else if (what == THUMBNAIL) callback.onUpdateThumbnail(video);
                else callback.onSearchCompleted();
            }
        });
    }
}

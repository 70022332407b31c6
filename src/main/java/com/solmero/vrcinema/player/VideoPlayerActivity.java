/*
 * Plays a video chosen by the "video_id" intent extra, which is looked up in VideoCache when the
 * presenter is created. A found video gets a VideoPresenter; a missing one is reported to
 * CrashReporter and gets a VideoNotFoundPresenter instead. The "selected_category" extra is kept
 * so the category screen can be reopened with it. Both navigation methods replace the default
 * transition with a fade.
 */
package com.solmero.vrcinema.player;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.solmero.vrcinema.Presenter;
import com.solmero.vrcinema.PresenterActivity;
import com.solmero.vrcinema.ViewState;
import com.solmero.vrcinema.model.Video;
import com.solmero.vrcinema.category.CategoryActivity;
import com.solmero.vrcinema.category.CategoryListActivity;
import com.solmero.vrcinema.util.CrashReporter;
import com.solmero.vrcinema.library.cache.VideoCache;

public class VideoPlayerActivity extends PresenterActivity {

  static final String TAG = VideoPlayerActivity.class.getSimpleName();
  static final String PRESENTER_TAG = VideoPresenter.class.getSimpleName();

  /**
   * Assigned in createPresenter, and null when the lookup finds no match.
   */
  Video video;
  String selectedCategory = null;

  final void openCategoryList() {
    Intent intent = new Intent(this, CategoryListActivity.class);
    startActivity(intent);
    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
  }

  final void openCategory() {
    Intent intent = new Intent(this, CategoryActivity.class);
    // Passes null when the activity was started without a selected_category extra.
    intent.putExtra("selected_category", selectedCategory);
    startActivity(intent);
    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
  }

  @Override
  public Presenter createPresenter() {
    // A launch without the extra falls back to ID 0, which is looked up and, if absent, reported
    // as "0".
    long videoId = getIntent().getLongExtra("video_id", 0);
    video = VideoCache.getInstance().findById(videoId);
    if (video != null) {
      return new VideoPresenter(this, this);
    } else {
      CrashReporter.reportMissingVideo(Long.toString(videoId));
      return new VideoNotFoundPresenter(this, this);
    }
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setViewState(ViewState.LOADING);
    selectedCategory = getIntent().getStringExtra("selected_category");
    CrashReporter.init();
  }

  @Override protected void onDestroy() {
    Log.d(TAG, "onDestroy()");
    super.onDestroy();
  }

  @Override protected void onPause() {
    Log.d(TAG, "onPause()");
    super.onPause();
  }

  @Override protected void onResume() {
    Log.d(TAG, "onResume()");
    super.onResume();
  }
}

/*
 * Shows the library screen through a LibraryPresenter built with this activity. On creation it
 * checks a flag kept by RatingPrompt: when the flag is set, the view goes straight to the loading
 * state; when it is unset, it sets the flag and shows a first-open instruction message instead.
 * Crash reporting is started either way. The pause and destroy overrides only log.
 */
package com.solmero.vrcinema.library;

import android.os.Bundle;
import android.util.Log;

import com.solmero.vrcinema.Presenter;
import com.solmero.vrcinema.PresenterActivity;
import com.solmero.vrcinema.R;
import com.solmero.vrcinema.ViewState;
import com.solmero.vrcinema.util.CrashReporter;
import com.solmero.vrcinema.util.RatingPrompt;

public class LibraryActivity extends PresenterActivity {

  static final String TAG = LibraryActivity.class.getSimpleName();
  static final String PRESENTER_TAG = LibraryPresenter.class.getSimpleName();

  @Override
  protected Presenter createPresenter() {
    return new LibraryPresenter(this, this);
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (RatingPrompt.hasShownPrompt(this)) {
      setViewState(ViewState.LOADING);
    } else {
      RatingPrompt.markPromptShown(this);
      showMessage(getString(R.string.first_time_open_library_instruction));
    }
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
}

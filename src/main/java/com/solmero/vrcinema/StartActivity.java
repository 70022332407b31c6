/*
 * Launch screen that starts a library fetch and then sends the user on, finishing itself. If the
 * launching intent is ACTION_VIEW, a delayed redirect opens the video player with an id parsed
 * from the URI; otherwise it opens the category list. When RatingPrompt asks for a rating, the
 * redirect is held back and a feedback dialog is shown instead. The dialog's callbacks then lead
 * onward, either directly or through the next onResume.
 */
package com.solmero.vrcinema;

import android.app.DialogFragment;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.widget.Toast;

import com.solmero.vrcinema.category.CategoryListActivity;
import com.solmero.vrcinema.library.LibraryActions;
import com.solmero.vrcinema.library.LibraryService;
import com.solmero.vrcinema.library.cache.VideoCache;
import com.solmero.vrcinema.player.VideoPlayerActivity;
import com.solmero.vrcinema.util.CrashReporter;
import com.solmero.vrcinema.util.DebugFlags;
import com.solmero.vrcinema.util.RatingPrompt;
import com.solmero.vrcinema.util.SessionRecorder;
import com.solmero.vrcinema.util.SettingsStore;

public class StartActivity extends FragmentActivity implements RatingDialogListener {
	private static final String TAG = StartActivity.class.getSimpleName();
	/**
	 * While true, onResume posts no redirect, so navigation waits for a rating-dialog callback.
	 */
	private boolean ratingPending = false;

	/**
	 * Returns -1 without a URI. A numeric last segment is used directly, so ".../videos/42" gives
	 * 42. A null segment makes Long.valueOf throw NumberFormatException, so it also goes to the
	 * cache lookup.
	 */
	private long parseVideoId(Uri uri) {
		long videoID = -1;
		if (uri != null) {
			Log.d(TAG, "Open video with URI: " + uri.toString());
			String videoIdSegment = uri.getLastPathSegment();
			try {
				videoID = Long.valueOf(videoIdSegment);
			} catch (NumberFormatException ex) {
				// Non-numeric segments are looked up in the video cache.
				videoID = VideoCache.getInstance().findVideoId(videoIdSegment);
			}
		}
		return videoID;
	}

	/**
	 * The delay is 5000 ms when useLongDelay is true and 3000 ms otherwise.
	 */
	private void scheduleCategoryRedirect() {
		if (RatingPrompt.useLongDelay(this)) {
			new Handler().postDelayed(new RedirectToCategoryListFast(this), 5000);
		} else {
			new Handler().postDelayed(new RedirectToCategoryListSlow(this), 3000);
		}
	}

	/* package */ final void openCategoryList() {
		Intent intent = new Intent(this, CategoryListActivity.class);
		startActivity(intent);
		// Finishing removes this screen from the back stack.
		finish();
	}

	private void scheduleVideoRedirect() {
		if (RatingPrompt.useLongDelay(this)) {
			new Handler().postDelayed(new OpenVideoPlayerFast(this), 5000);
		} else {
			new Handler().postDelayed(new OpenVideoPlayerSlow(this), 3000);
		}
	}

	/* package */
	final void openVideoPlayer() {
		Uri uri = getIntent().getData();
		Intent videoIntent = new Intent(this, VideoPlayerActivity.class);
		// Becomes -1 when the launching intent carried no data URI.
		videoIntent.putExtra("video_id", parseVideoId(uri));
		startActivity(videoIntent);
		finish();
	}

	private void startLibraryFetch() {
		Intent service = new Intent(this, LibraryService.class);
		service.setAction(LibraryActions.ACTION_FETCH_VIDEOS);
		ComponentName serviceName = startService(service);
		// startService returns null when no matching service is found; startup goes on regardless.
		if (serviceName == null) {
			Log.e(TAG, "Failed to start LibraryService for action: ACTION_FETCH_VIDEOS.");
		}
	}

	private void scheduleFeedbackRequest() {
		new Handler().postDelayed(new ShowFeedbackRequest(this), 5000);
	}

	/* package */
	final void showFeedbackDialog() {
		new RequestFeedbackDialog().show(getFragmentManager(), "RequestFeedbackDialogFragment");
	}

	@Override
	public void onRateNow(DialogFragment dialog) {
		// ratingPending is cleared but no redirect is posted here. The redirect comes from
		// onResume when the user returns from the store.
		RatingPrompt.markRatingHandled(this);
		final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
		try {
			// The market scheme needs a store app; when no activity handles it, the web URL below
			// is opened instead.
			startActivity(new Intent(
					Intent.ACTION_VIEW,
					Uri.parse("market://details?id=" + appPackageName)));

		} catch (ActivityNotFoundException anfe) {
			startActivity(new Intent(
					Intent.ACTION_VIEW,
					Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
		}
		ratingPending = false;
	}

	@Override
	public void onFeedbackDeclined(DialogFragment dialog) {
		RatingPrompt.markRatingDeclined(this);
		// Navigates at once, without the delay used by the scheduled redirects.
		openCategoryList();
	}

	@Override
	public void onRatingDismissed(DialogFragment dialog) {
		RatingPrompt.markRatingHandled(this);
		openCategoryList();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start_activity);

		// Show a Toast in debug mode.
		if (DebugFlags.isDebugMode()) Toast.makeText(this, "Debug Mode Enabled", Toast.LENGTH_SHORT).show();

		startLibraryFetch();
		// Set before onResume first runs, so that check already sees whether a rating is pending.
		ratingPending = RatingPrompt.shouldRequestRating(this);
		if (ratingPending) scheduleFeedbackRequest();

		SessionRecorder.start(this);
		CrashReporter.setUser(SettingsStore.get(this));
	}

	@Override
	protected void onResume() {
		super.onResume();

		Log.d("[REQUEST RATING]", "onResume called");
		// onResume runs on every return to this activity, as from the store, so each resume posts
		// another delayed redirect. The redirect finishes this activity, so back leaves the app.
		if (!ratingPending) {
			Intent intent = getIntent();
			if (intent != null && Intent.ACTION_VIEW.equals(intent.getAction()))
				scheduleVideoRedirect();
			else
				scheduleCategoryRedirect();
		}
	}
}

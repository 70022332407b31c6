/*
 * Runs the start flow and the screens that follow it under Robolectric. The start screen starts
 * the fetch-videos service and, between 4900 and 5000 ms later, opens the category list, or the
 * player when launched by a vrcinema link. A launch count in the stored settings makes it show a
 * rating dialog, and each answer is checked against RatingPrompt. Videos reach the screens through
 * RemoteVideosEvent posts on VideoEventBus, and the player's requests go to a MockWebServer set
 * through LibraryServiceTest.useServer. Looper time is moved with idleFor, while await polls in
 * real time for answers handled on another thread.
 */
package com.solmero.vrcinema;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.solmero.vrcinema.category.CategoryActivity;
import com.solmero.vrcinema.category.CategoryListActivity;
import com.solmero.vrcinema.category.NewCategoryActivity;
import com.solmero.vrcinema.library.LibraryActions;
import com.solmero.vrcinema.library.LibraryActivity;
import com.solmero.vrcinema.library.LibraryServiceTest;
import com.solmero.vrcinema.library.events.RemoteVideosEvent;
import com.solmero.vrcinema.library.events.VideoEventBus;
import com.solmero.vrcinema.model.Video;
import com.solmero.vrcinema.player.VideoPlayerActivity;
import com.solmero.vrcinema.util.ConfigInitializer;
import com.solmero.vrcinema.util.RatingPrompt;
import com.solmero.vrcinema.util.SettingsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
	private static Video video(long id, String name, String category) {
		// Only id, name and category vary; the other constructor arguments are fixed for every
		// test video.
		return new Video(id, name, category, 0, null, null, 3, false, false);
	}

	private static <T extends Activity> T start(Class<T> type, Intent intent) {
		// setup runs the activity through its lifecycle until it is visible, so work posted in
		// onCreate or onResume is queued.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The activity the given one started, checked to be of the given type. */
	private static Intent next(Activity from, Class<?> type) {
		// getNextStartedActivity removes the Intent it returns, so repeated calls walk the started
		// activities in order. It returns null when none is left, and getComponent then throws.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static void idle(long millis) {
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Lets the loopback server's answer reach the main thread. */
	private static void await(BooleanSupplier done) throws InterruptedException {
		// Polls up to 100 times, 50 ms apart, which is about 5 s, running due main-looper tasks
		// after each sleep. The final assertion fails if the condition never held.
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			idle(0);
		}
		assertTrue(done.getAsBoolean());
	}

	@Test
	public void startFetchesLibraryThenOpensCategoryListAfterDelay() {
		StartActivity activity = start(StartActivity.class, null);
		assertEquals(LibraryActions.ACTION_FETCH_VIDEOS, shadowOf(activity).getNextStartedService().getAction());
		// At 4900 ms nothing has started. The extra 100 ms reaches the delay and the category list
		// starts.
		idle(4900);
		assertNull(shadowOf(activity).getNextStartedActivity());
		idle(100);
		next(activity, CategoryListActivity.class);
		// Back from the list leaves the app instead of returning here.
		assertTrue(activity.isFinishing());
	}

	private static long linkedVideoId(String link) {
		StartActivity activity = start(StartActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
		// A link waits out the same delay, and the start screen then finishes.
		idle(5000);
		assertTrue(activity.isFinishing());
		// Gives 0 when the player Intent has no video_id extra.
		return next(activity, VideoPlayerActivity.class).getLongExtra("video_id", 0);
	}

	@Test
	public void linkOpensPlayerWithIdOrCachedName() {
		// Caches a video so that a link carrying a name can be resolved to its id.
		VideoEventBus.getInstance().post(new RemoteVideosEvent(Arrays.asList(video(77, "Moon Walk", "Space"))));
		// A numeric segment is taken as the id. "moon%20walk" matches "Moon Walk" despite the
		// letter case and the escaped space, giving 77. An unknown name gives -1.
		assertEquals(42, linkedVideoId("vrcinema://video/42"));
		assertEquals(77, linkedVideoId("vrcinema://video/moon%20walk"));
		assertEquals(-1, linkedVideoId("vrcinema://video/unknown"));
	}

	/** Gives the rating dialog, shown on a launch that asks for a rating, the answer (a button, or 0 to cancel). */
	private static StartActivity answerRating(int button) {
		// Clearing first removes earlier answers that would suppress the dialog. The count of 5 is
		// what this test expects to bring the dialog up.
		SettingsStore.get(RuntimeEnvironment.getApplication()).edit().clear().putInt("launch_count", 5).commit();
		start(StartActivity.class, null);
		idle(5000);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// cancel stands for dismissing the dialog without pressing a button.
		if (button == 0) dialog.cancel();
		else dialog.getButton(button).performClick();
		idle(0);
		return (StartActivity) dialog.getOwnerActivity();
	}

	@Test
	public void ratingDialogAnswers() {
		StartActivity activity = answerRating(DialogInterface.BUTTON_POSITIVE);
		// The positive answer opens the store details page for the package and ends further rating
		// requests.
		assertEquals("market://details?id=" + activity.getPackageName(),
				shadowOf(activity).getNextStartedActivity().getDataString());
		assertFalse(RatingPrompt.shouldRequestRating(activity));

		// The negative answer moves on to the category list and only postpones the request: at a
		// count of 10, the dialog is wanted again.
		activity = answerRating(DialogInterface.BUTTON_NEGATIVE);
		next(activity, CategoryListActivity.class);
		assertFalse(RatingPrompt.shouldRequestRating(activity));
		SettingsStore.get(activity).edit().putInt("launch_count", 10).commit();
		assertTrue(RatingPrompt.shouldRequestRating(activity));

		// Cancelling also moves on to the list, but unlike the negative answer, a count of 10 no
		// longer brings the dialog back.
		activity = answerRating(0);
		next(activity, CategoryListActivity.class);
		SettingsStore.get(activity).edit().putInt("launch_count", 10).commit();
		assertFalse(RatingPrompt.shouldRequestRating(activity));
	}

	@Test
	public void categoryListCategoryAndPlayerInARow() throws Exception {
		MockWebServer server = new MockWebServer();
		// Points the library's client at this server, so the player's requests are recorded here.
		LibraryServiceTest.useServer(server);
		VideoEventBus.getInstance().post(new RemoteVideosEvent(Arrays.asList(
				video(501, "Alpha", "Nature"), video(502, "Beta", "Space"), video(503, "Gamma", "Space"))));
		CategoryListActivity list = start(CategoryListActivity.class, null);
		// Row 1 of the category list is expected to be Space, the category of Beta and Gamma.
		shadowOf((ListView) list.findViewById(R.id.list)).performItemClick(1);
		Intent category = next(list, CategoryActivity.class);
		assertEquals("Space", category.getStringExtra("selected_category"));

		ListView newest = start(NewCategoryActivity.class, category).findViewById(R.id.list);
		// The newest list is expected to put Gamma, id 503, first.
		assertEquals("Gamma", newest.getItemAtPosition(0).toString());
		CategoryActivity videos = start(CategoryActivity.class, category);
		// Row 1 of the Space videos is Gamma, so the player is asked for id 503.
		shadowOf((ListView) videos.findViewById(R.id.list)).performItemClick(1);
		Intent player = next(videos, VideoPlayerActivity.class);
		assertEquals(503, player.getLongExtra("video_id", 0));

		// The two answers are taken in order: first the video details with an sd url, then the
		// like result carrying the new count of 4.
		server.enqueue(new MockResponse().setBody("[{\"isLiked\":false,\"videos\":{\"sd\":{\"url\":\"http://127.0.0.1/g.mp4\"}}}]"));
		server.enqueue(new MockResponse().setBody("{\"like_count\":4,\"like\":true}"));
		VideoPlayerActivity activity = start(VideoPlayerActivity.class, player);
		assertEquals("/api/videos/503/?format=json", server.takeRequest().getPath());
		VideoView videoView = activity.findViewById(R.id.video_view);
		await(() -> "http://127.0.0.1/g.mp4".equals(shadowOf(videoView).getVideoURIString()));
		TextView like = activity.findViewById(R.id.like);
		// The label is checked before the like is sent, so the count it shows comes from the data
		// the player already had.
		assertEquals("Like (3)", like.getText().toString());
		like.performClick();
		RecordedRequest request = server.takeRequest();
		// The like is a POST whose path holds the access token from ConfigInitializer and the
		// video id.
		assertEquals("POST /api/videos/like/add/" + ConfigInitializer.getInstance().getAccessToken()
				+ "/503/?format=json HTTP/1.1", request.getRequestLine());
		// After the answer is handled, the label switches to Liked and shows the returned count.
		await(() -> "Liked (4)".equals(like.getText().toString()));

		activity.findViewById(R.id.back).performClick();
		// The back button returns to the category screen with the same selected_category extra.
		assertEquals("Space", next(activity, CategoryActivity.class).getStringExtra("selected_category"));
		server.shutdown();
	}

	@Test
	public void unknownVideoShowsNotFoundAndReportsIt() {
		// No posted video has this id, so the player shows its not-found message.
		VideoPlayerActivity activity = start(VideoPlayerActivity.class, new Intent().putExtra("video_id", 987654L));
		assertEquals(activity.getString(R.string.cinema_video_not_found),
				((TextView) activity.findViewById(R.id.message)).getText().toString());
		// The missing id is logged under the CrashReporter tag as "Missing video: 987654".
		assertTrue(ShadowLog.getLogsForTag("CrashReporter").stream().anyMatch(log -> log.msg.equals("Missing video: 987654")));
		activity.findViewById(R.id.to_categories).performClick();
		next(activity, CategoryListActivity.class);
	}

	@Test
	public void libraryShowsFirstTimeInstructionOnce() {
		// The first LibraryActivity shows the instruction message and the second hides it, so the
		// first showing is remembered across launches.
		TextView message = start(LibraryActivity.class, null).findViewById(R.id.message);
		assertEquals(android.view.View.VISIBLE, message.getVisibility());
		message = start(LibraryActivity.class, null).findViewById(R.id.message);
		assertEquals(android.view.View.GONE, message.getVisibility());
	}
}

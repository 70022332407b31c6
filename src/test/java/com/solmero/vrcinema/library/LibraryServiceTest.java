/*
 * Robolectric tests of the video library against a MockWebServer on loopback. Each test subscribes
 * to VideoEventBus and records every CachedVideosEvent and RemoteVideosEvent in arrival order.
 * They check the order of those events across two fetches by LibraryService, the request it sends,
 * what LibraryCache keeps, and how a tapped device video plays. They also cover a failing server,
 * the cache provider's URI matching and which picture is read for each size. setUp must point
 * VideoAPIService at the server and empty the cache before registering, and tearDown unregisters
 * before the server shuts down.
 */
package com.solmero.vrcinema.library;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.VideoView;

import com.google.gson.Gson;
import com.solmero.vrcinema.R;
import com.solmero.vrcinema.api.VideoAPIService;
import com.solmero.vrcinema.api.VideoData;
import com.solmero.vrcinema.library.cache.LibraryCache;
import com.solmero.vrcinema.library.cache.LibraryContract;
import com.solmero.vrcinema.library.events.CachedVideosEvent;
import com.solmero.vrcinema.library.events.RemoteVideosEvent;
import com.solmero.vrcinema.library.events.VideoEventBus;
import com.solmero.vrcinema.player.VideoPlayerActivity;
import com.solmero.vrcinema.util.ConfigInitializer;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LibraryServiceTest {
	public static final String LIST = "[{\"id\":1,\"name\":\"Alpha\",\"category\":\"Nature\",\"like_count\":3,"
			+ "\"pictures\":[{\"link\":\"a\"}]},{\"id\":2,\"name\":\"Beta\",\"category\":\"Space\",\"pictures\":[{\"link\":\"b\"}]}]";
	private final MockWebServer server = new MockWebServer();
	/**
	 * Each event is kept as "cached " or "remote " plus its list's string form, which the
	 * assertions expect to show the video names.
	 */
	private final List<Object> events = new ArrayList<>();

	/** Points VideoAPIService at a loopback server (it is built once per JVM otherwise). */
	public static void useServer(MockWebServer server) throws Exception {
		server.start(InetAddress.getByName("127.0.0.1"), 0);
		// The property is set before the static instance field is cleared by reflection, so the
		// next getInstance builds the service against this server's port; a missing field named
		// instance makes getDeclaredField throw.
		System.setProperty("vrcinema.api", "http://127.0.0.1:" + server.getPort());
		Field instance = VideoAPIService.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	@Before
	public void setUp() throws Exception {
		useServer(server);
		// Empties the library cache so rows from an earlier test give no cached event.
		RuntimeEnvironment.getApplication().getContentResolver().delete(LibraryContract.CONTENT_URI, null, null);
		VideoEventBus.getInstance().register(this);
	}

	@After
	public void tearDown() throws Exception {
		// Unregistering keeps this finished test instance from receiving later tests' events.
		VideoEventBus.getInstance().unregister(this);
		server.shutdown();
	}

	@Subscribe
	public void onEvent(CachedVideosEvent event) {
		events.add("cached " + event.getVideos());
	}

	@Subscribe
	public void onEvent(RemoteVideosEvent event) {
		events.add("remote " + event.getVideos());
	}

	private void fetch() {
		// onHandleIntent runs on the test thread, and subscribers with the default POSTING mode
		// get events on the posting thread, so the events are recorded before fetch returns.
		Robolectric.setupService(LibraryService.class).onHandleIntent(new Intent(LibraryActions.ACTION_FETCH_VIDEOS));
	}

	@Test
	public void fetchPostsCachedListThenRemoteListWithDeviceVideos() throws Exception {
		ContentValues device = new ContentValues();
		device.put(MediaStore.Video.Media.DISPLAY_NAME, "home.mp4");
		device.put(MediaStore.Video.Media.DURATION, 1000L);
		// The row gets media id 1, which VideoMapper.fromCursor turns into -1 - 1 = -2, so it
		// cannot clash with Alpha's server id 1.
		Uri media = RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, device);
		// The device video's media id is that of the server's first video.
		assertEquals(1, ContentUris.parseId(media));
		LibraryActivity library = Robolectric.buildActivity(LibraryActivity.class).setup().get();
		server.enqueue(new MockResponse().setBody(LIST));
		fetch();
		String path = server.takeRequest().getPath();
		// The access token comes first in the path, then format=json, and a phone_ram_size
		// parameter must appear somewhere in the path.
		assertTrue(path, path.startsWith("/api/videos/list/" + ConfigInitializer.getInstance().getAccessToken()
				+ "?format=json&"));
		assertTrue(path, path.contains("phone_ram_size="));
		// The emptied cache gives no cached event on the first fetch; the remote list holds the
		// server's videos followed by the device's.
		assertEquals(Arrays.asList("remote [Alpha, Beta, home.mp4]"), events);
		// Only the server's videos are cached, not home.mp4.
		assertEquals("[Alpha, Beta]", LibraryCache.getInstance(RuntimeEnvironment.getApplication()).getVideos().toString());

		// Tapping the device video plays its own file, with no Like button.
		shadowOf((ListView) library.findViewById(R.id.list)).performItemClick(2);
		// Item 2 is home.mp4, third after Alpha and Beta; the player is built from the intent the
		// tap started.
		VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class,
				shadowOf(library).getNextStartedActivity()).setup().get();
		String played = shadowOf((VideoView) player.findViewById(R.id.video_view)).getVideoPath();
		// Any characters may follow "home" in the file name, as long as the path ends in .mp4.
		assertTrue(played, played.matches("/.*/home[^/]*\\.mp4"));
		assertEquals(View.GONE, player.findViewById(R.id.like).getVisibility());

		events.clear();
		server.enqueue(new MockResponse().setBody("[{\"id\":3,\"name\":\"Gamma\",\"pictures\":[{\"link\":\"c\"}]}]"));
		fetch();
		// The second fetch first posts the list stored by the first one, then the new server list,
		// still followed by home.mp4.
		assertEquals(Arrays.asList("cached [Alpha, Beta]", "remote [Gamma, home.mp4]"), events);
	}

	@Test
	public void failingServerPostsNoRemoteList() {
		server.enqueue(new MockResponse().setResponseCode(500));
		fetch();
		// A 500 gives no remote event, and the emptied cache gives no cached one.
		assertEquals(0, events.size());
	}

	@Test
	public void providerServesOnlyItsUri() {
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		Uri uri = LibraryContract.CONTENT_URI;
		ContentValues row = new ContentValues();
		row.put("_id", 42);
		row.put("name", "Alpha");
		assertEquals(Uri.withAppendedPath(uri, "42"), resolver.insert(uri, row));
		ContentValues other = new ContentValues(row);
		other.put("_id", 43);
		// Both rows count even though row 42 already exists; the update below matches only one row
		// with _id 42, so no second row with that id is kept.
		assertEquals(2, resolver.bulkInsert(uri, new ContentValues[]{row, other}));
		row.put("name", "Beta");
		assertEquals(1, resolver.update(uri, row, "_id = ?", new String[]{"42"}));
		assertEquals(1, resolver.delete(uri, "_id = ?", new String[]{"43"}));
		assertEquals("[Beta]", LibraryCache.getInstance(RuntimeEnvironment.getApplication()).getVideos().toString());

		// A URI with an extra segment matches nothing: each operation returns null or 0 rather
		// than throwing.
		Uri wrong = Uri.withAppendedPath(uri, "x");
		assertNull(resolver.insert(wrong, row));
		assertEquals(0, resolver.bulkInsert(wrong, new ContentValues[]{row}));
		assertEquals(0, resolver.update(wrong, row, null, null));
		assertEquals(0, resolver.delete(wrong, null, null));
		assertNull(resolver.query(wrong, null, null, null, null));
	}

	@Test
	public void picturesBySizeComeFromPosition() {
		// With four pictures, small is index 0, medium index 2 (index 1, "x", is skipped) and
		// large index 3.
		VideoData data = new Gson().fromJson("{\"pictures\":[{\"link\":\"s\"},{\"link\":\"x\"},{\"link\":\"m\"},{\"link\":\"l\"}]}",
				VideoData.class);
		assertEquals("s", data.getSmallPicture().getLink());
		assertEquals("m", data.getMediumPicture().getLink());
		assertEquals("l", data.getLargePicture().getLink());
	}
}

/*
 * Robolectric tests of the local data source, run against an in-process DataService and the
 * singleton source initialised with the application. Each test creates files under the emulated
 * external storage or calls the source directly, and every event on the default EventBus is
 * collected into one list. For video scans, search starts a refresh and idles the main looper
 * until SearchCompleted arrives; load then asks for flat or folder listings and reads the first
 * VideosLoaded event. setUp must bind the service before initConfig, and tearDown unregisters and
 * destroys the source so the next test starts fresh.
 */
package com.evvetia.moonplayer_gvr_2d.data.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Environment;
import android.os.Looper;

import com.evvetia.moonplayer.dataservice.DataService;
import com.evvetia.moonplayer.dataservice.model.AirPlayConfig;
import com.evvetia.moonplayer.dataservice.model.BaseVideoMedia;
import com.evvetia.moonplayer.dataservice.model.Link;
import com.evvetia.moonplayer.dataservice.model.LocalVideoMedia;
import com.evvetia.moonplayer_gvr_2d.data.ILocalDataSource;
import com.evvetia.moonplayer_gvr_2d.event.IEvent;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class LocalDataSourceTest {
    /**
     * Holds every event received in posting order; search and load clear it first, so an earlier
     * step's events cannot satisfy the next wait.
     */
    private final List<Object> mEvents = new ArrayList<>();
    /**
     * The source is a process-wide singleton, which is why tearDown destroys it after each test.
     */
    private final LocalDataSource mSource = LocalDataSource.getInstance();

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        DataService service = Robolectric.buildService(DataService.class).create().get();
        // Bind requests for DataService now get the service's binder from onBind, so initConfig
        // can connect without a separate process; this has to happen before initConfig.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DataService.class), service.onBind(null));
        mSource.initConfig(app);
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        mSource.destroy();
    }

    @Subscribe
    public void onEvent(Object event) {
        // Subscribing to Object delivers every event posted on the default bus, whatever its type.
        mEvents.add(event);
    }

    /**
     * Unlike TestApi.idleUntil, this runs only tasks already due and never moves the clock; 500
     * rounds with 10 ms sleeps give about 5 s before failing.
     */
    private static void idleUntil(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) return;
            Thread.sleep(10);
        }
        fail("timed out");
    }

    @SuppressWarnings("unchecked")
    private <T> List<T> events(Class<T> type) {
        List<T> found = new ArrayList<>();
        // Filters by runtime type, so the unchecked cast only ever sees instances of T.
        for (Object event : mEvents) if (type.isInstance(event)) found.add((T) event);
        return found;
    }

    private void search() throws Exception {
        mEvents.clear();
        mSource.refreshVideos();
        // PublishVideo and NotExistVideo events posted during the scan stay in mEvents for the
        // caller to inspect.
        idleUntil(() -> !events(IEvent.SearchCompleted.class).isEmpty());
    }

    private List<LocalVideoMedia> load(int mode) throws Exception {
        mEvents.clear();
        mSource.getVideos(mode);
        idleUntil(() -> !events(IEvent.VideosLoaded.class).isEmpty());
        return events(IEvent.VideosLoaded.class).get(0).getVideoMedias();
    }

    private static File video(String path) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        // createNewFile returns false for an existing file, so each path may be created only once
        // per test.
        assertTrue(file.createNewFile());
        return file;
    }

    @Test
    public void refreshFindsVideosListedFlatAndByFolder() throws Exception {
        video("Movies/a.mp4");
        video("Movies/b.MKV");
        video("DCIM/c.mp4");
        video("Movies/notes.txt");
        video(".hidden/d.mp4");
        search();
        // Of the five files, notes.txt has no video extension and d.mp4 sits under a dot folder,
        // leaving a.mp4, b.MKV (upper-case extension still matches) and c.mp4.
        assertEquals(3, events(IEvent.PublishVideo.class).size());

        List<LocalVideoMedia> flat = load(ILocalDataSource.LOAD_MODE_VIDEOS);
        assertEquals(3, flat.size());
        // Browse mode 1 marks a flat entry; the folder listing below uses 2.
        assertEquals(1, flat.get(0).getBrowseMode());

        List<LocalVideoMedia> dirs = load(ILocalDataSource.LOAD_MODE_DIRS);
        assertEquals(2, dirs.size());
        for (LocalVideoMedia dir : dirs) {
            assertEquals(2, dir.getBrowseMode());
            // Movies holds a.mp4 and b.MKV, DCIM holds c.mp4, and each sub video's parent folder
            // matches its folder entry.
            assertEquals(dir.getName().equals("Movies") ? 2 : 1, dir.getSubVideos().size());
            for (BaseVideoMedia sub : dir.getSubVideos())
                assertEquals(dir.getName(), new File(sub.getPath()).getParentFile().getName());
        }
    }

    @Test
    public void fileDeletedBeforeNextSearchIsReportedGone() throws Exception {
        File kept = video("Movies/a.mp4");
        File gone = video("Movies/b.mp4");
        search();
        assertTrue(gone.delete());
        search();
        // a.mp4 was already found by the first search, so the second publishes nothing new and
        // only reports the deleted file.
        assertTrue(events(IEvent.PublishVideo.class).isEmpty());
        List<IEvent.NotExistVideo> notExist = events(IEvent.NotExistVideo.class);
        assertEquals(1, notExist.size());
        assertEquals(gone.getAbsolutePath(), notExist.get(0).getVideoMedia().getPath());
        List<LocalVideoMedia> videos = load(ILocalDataSource.LOAD_MODE_VIDEOS);
        assertEquals(1, videos.size());
        assertEquals(kept.getAbsolutePath(), videos.get(0).getPath());
    }

    @Test
    public void favouritesKeepTheirRules() {
        Link link = new Link("Movie", "http://a.example/v/movie.mp4", null);
        assertTrue(mSource.addFavorite(link));
        // Existence is matched on the URL alone; the title here is null.
        assertTrue(mSource.existFavorite(new Link(null, "http://a.example/v/movie.mp4", null)));
        assertFalse(mSource.addFavorite(new Link("same url", "http://a.example/v/movie.mp4", null)));
        // A different host with the same file name movie.mp4 is still refused, so duplicates are
        // also judged by file name.
        assertFalse(mSource.addFavorite(new Link("same file", "http://b.example/movie.mp4", null)));
        Link noUuid = new Link("no uuid", "http://c.example/x", null);
        noUuid.setUuid("");
        // An empty uuid makes the add fail and stores nothing, as the existFavorite check below
        // confirms.
        assertFalse(mSource.addFavorite(noUuid));
        assertFalse(mSource.addFavorite(new Link("no url", "", null)));
        assertFalse(mSource.existFavorite(new Link(null, "http://c.example/x", null)));

        link.setUrl("http://a.example/other.mkv");
        // Updating the same Link instance replaces the stored URL rather than adding a second
        // favourite.
        mSource.updateFavorite(link);
        assertTrue(mSource.existFavorite(new Link(null, "http://a.example/other.mkv", null)));
        assertFalse(mSource.existFavorite(new Link(null, "http://a.example/v/movie.mp4", null)));
        mSource.deleteFavorite(link);
        assertFalse(mSource.existFavorite(new Link(null, "http://a.example/other.mkv", null)));
    }

    @Test
    public void airPlayConfigSavedTwiceStaysOneRow() throws Exception {
        String json = "{\"address\":\"http://127.0.0.1:20066\",\"serverName\":\"Den\","
                + "\"listEndpoint\":\"http://127.0.0.1:20066/list\",\"version6\":true}";
        assertTrue(mSource.addAirPlayConfig(new Gson().fromJson(json, AirPlayConfig.class)));
        // A second add of an equal config still reports true, yet the listing below holds only one
        // row.
        assertTrue(mSource.addAirPlayConfig(new Gson().fromJson(json, AirPlayConfig.class)));
        List<List<AirPlayConfig>> loaded = new ArrayList<>();
        mSource.getAirPlayConfigs().subscribe(loaded::add);
        // The observable's first list is collected into loaded while the main looper is idled.
        idleUntil(() -> !loaded.isEmpty());
        assertEquals(1, loaded.get(0).size());
        AirPlayConfig config = loaded.get(0).get(0);
        assertEquals("Den", config.getServerName());
        assertEquals("http://127.0.0.1:20066/list", config.getListEndpoint());
        assertTrue(config.isVersion6());
    }
}

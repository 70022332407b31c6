/*
 * Robolectric tests of LocalVideoFragment, which lists videos found on the faked external storage:
 * flat in browse mode 1 and grouped by folder in mode 2. setUp binds a real DataService to the
 * application, prepares LocalDataSource and FlatManager, and subscribes to SearchCompleted so
 * show() can wait for the device search to end. Tests create empty video files before show(), read
 * rows through at() and names(), and feed found or gone media to LocalDataSource directly. They
 * check the rows, folder counts, observer notices and the video handed to PlayerActivity.
 */
package com.evvetia.moonplayer_gvr_2d.list.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evvetia.moonplayer.dataservice.DataService;
import com.evvetia.moonplayer.dataservice.model.BaseVideoMedia;
import com.evvetia.moonplayer.dataservice.model.LocalVideoMedia;
import com.evvetia.moonplayer_gvr_2d.ICommunication;
import com.evvetia.moonplayer_gvr_2d.R;
import com.evvetia.moonplayer_gvr_2d.TestApi;
import com.evvetia.moonplayer_gvr_2d.data.local.LocalDataSource;
import com.evvetia.moonplayer_gvr_2d.event.IEvent;
import com.evvetia.moonplayer_gvr_2d.flat.FlatManager;
import com.evvetia.moonplayer_gvr_2d.player.PlayerActivity;
import com.evvetia.moonplayer_gvr_2d.utils.ActivityUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class LocalVideoFragmentTest {
    private final Application mApp = RuntimeEnvironment.getApplication();
    private final List<String> mNotices = new ArrayList<>();
    private ActivityController<Activity> mController;
    private RecyclerView mList;
    private LocalVideoFragment mFragment;
    private boolean mSearched;

    @Before
    public void setUp() throws Exception {
        // The service is created once, and its binder is returned for any bindService call to
        // DataService.
        DataService service = Robolectric.buildService(DataService.class).create().get();
        shadowOf(mApp).setComponentNameAndServiceForBindService(new ComponentName(mApp, DataService.class), service.onBind(null));
        LocalDataSource.getInstance().initConfig(mApp);
        // FlatActivity gives FlatManager its context in the app.
        Method init = FlatManager.class.getDeclaredMethod("initContext", Context.class);
        // initContext is not public, so it is called by reflection.
        init.setAccessible(true);
        init.invoke(FlatManager.getInstance(), mApp);
        mController = Robolectric.buildActivity(Activity.class).setup();
        // Registered so that searchCompleted sets mSearched; tearDown unregisters before the next
        // test registers again.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        mController.destroy();
        LocalDataSource.getInstance().destroy();
    }

    @Subscribe
    public void searchCompleted(IEvent.SearchCompleted event) {
        mSearched = true;
    }

    /**
     * Makes an empty file under external storage, creating its folder first. The assertion fails
     * if the file already exists.
     */
    private static void video(String path) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        assertTrue(file.createNewFile());
    }

    /** A device video as the search reports it, found or gone. */
    private static LocalVideoMedia media(String path) {
        return new LocalVideoMedia(new File(Environment.getExternalStorageDirectory(), path));
    }

    private void switchTo(int browseMode) {
        FlatManager.getInstance().setBrowseMode(browseMode);
        mFragment.noticeSwitchBrowseMode();
    }

    private void show(int browseMode) throws Exception {
        FlatManager.getInstance().setBrowseMode(browseMode);
        mFragment = LocalVideoFragment.newInstance();
        // Records, in order, only the notices the tests check.
        mFragment.addObserver(new ICommunication.IObserver() {
            public void clearDirName() {}
            public void noticeShowNav(String dirName) { mNotices.add("nav " + dirName); }
            public void noticeHideNav() {}
            public void noticeRecoverySiteForDirMode() {}
            public void noticeEnterSubDir() { mNotices.add("enter"); }
        });
        ActivityUtils.addFragmentToActivity(mController.get().getFragmentManager(), mFragment, android.R.id.content);
        // Waits for SearchCompleted, so the first list is complete before any row is read.
        TestApi.idleUntil(() -> mSearched);
        mList = (RecyclerView) mController.get().findViewById(R.id.contents);
    }

    /**
     * Measures and lays out the list at 720 by 2000 so that rows get holders; a row that is not
     * laid out would give null.
     */
    private LocalVideoFragment.MyViewHolder at(int position) {
        mList.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        mList.layout(0, 0, 720, 2000);
        return (LocalVideoFragment.MyViewHolder) mList.findViewHolderForAdapterPosition(position);
    }

    private List<String> names(boolean sorted) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < mList.getAdapter().getItemCount(); i++) {
            LocalVideoFragment.MyViewHolder holder = at(i);
            // Video rows carry mVideoName; folder rows leave it null and show their name in
            // mVideoNames.
            names.add(String.valueOf((holder.mVideoName != null ? holder.mVideoName : holder.mVideoNames).getText()));
        }
        if (sorted) Collections.sort(names);
        return names;
    }

    @Test
    public void searchedVideosAreListedFlatAndATapPlaysOne() throws Exception {
        // Turns the featured sample off, so only the device's videos are listed; the last test
        // leaves it on and gets a sample row.
        FlatManager.getInstance().setNoLongerLoadFeatured();
        video("Movies/a.mp4");
        video("DCIM/b.mkv");
        show(1);
        assertEquals(Arrays.asList("a.mp4", "b.mkv"), names(true));

        at(1).mVideo.performClick();
        Intent intent = shadowOf(mController.get()).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), intent.getComponent().getClassName());
        BaseVideoMedia video = intent.getParcelableExtra("Video");
        // The played video is the one whose row was tapped, read in unsorted order.
        assertEquals(names(false).get(1), video.getName());
    }

    @Test
    public void folderModeGroupsVideosAndOpensAndLeavesAFolder() throws Exception {
        FlatManager.getInstance().setNoLongerLoadFeatured();
        video("Movies/a.mp4");
        video("Movies/b.mp4");
        video("DCIM/c.mp4");
        show(2);
        assertEquals(Arrays.asList("DCIM", "Movies"), names(true));
        LocalVideoFragment.MyViewHolder movies = at(names(false).indexOf("Movies"));
        assertEquals("2 videos", movies.mVideoNum.getText().toString());

        // Opening a folder tells the observer to enter first, then to show the nav with the
        // folder's name.
        movies.mDir.performClick();
        assertEquals(Arrays.asList("enter", "nav Movies"), mNotices);
        assertEquals(Arrays.asList("a.mp4", "b.mp4"), names(true));
        mFragment.noticeBackPrevious();
        assertEquals(Arrays.asList("DCIM", "Movies"), names(true));
    }

    @Test
    public void switchingModesAgainListsEachVideoAndFolderOnceAndALaterVideoJoinsItsFolder() throws Exception {
        FlatManager.getInstance().setNoLongerLoadFeatured();
        video("Movies/a.mp4");
        show(1);
        // A list of one entry is loaded again on each switch.
        for (int mode : new int[]{2, 1, 2}) {
            switchTo(mode);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(Arrays.asList(mode == 1 ? "a.mp4" : "Movies"), names(false));
        }
        // A video published later lands in the existing Movies folder, the only row at 0, and
        // raises its count to 2.
        LocalDataSource.getInstance().onPublishVideoMedia(media("Movies/b.mp4"));
        assertEquals("2 videos", at(0).mVideoNum.getText().toString());
    }

    @Test
    public void aVideoGoneLeavesItsRowInAnOpenFolderOrItsFolderAndAFewerVideoFolderNoStaleThumbnails() throws Exception {
        FlatManager.getInstance().setNoLongerLoadFeatured();
        for (String path : "Movies/a.mp4,Movies/b.mp4,Movies/c.mp4,DCIM/d.mp4".split(",")) video(path);
        show(2);
        int movies = names(false).indexOf("Movies");
        // A holder of view type 2 is made by hand and bound first to Movies, then to the other
        // root (two roots, so 1 - movies). The second binding must not keep the thumbnail the
        // first one set.
        LocalVideoFragment.MyViewHolder holder = (LocalVideoFragment.MyViewHolder) mList.getAdapter().createViewHolder(mList, 2);
        mList.getAdapter().bindViewHolder(holder, movies);
        mList.getAdapter().bindViewHolder(holder, 1 - movies);
        assertNull(holder.mVideoMid.getDrawable());

        // Its last row goes, not the row at the folder's own place among the roots.
        at(movies).mDir.performClick();
        List<String> shown = names(false);
        // shown.remove(2) drops Movies' third row from the expected list and reports that video
        // gone; the open folder must lose exactly that row.
        LocalDataSource.getInstance().onNotExistVideoMedia(media("Movies/" + shown.remove(2)));
        assertEquals(shown, names(false));

        // Two quick switches put the flat list, of videos with no sub-list, among the folders,
        // before a folder found later.
        mFragment.noticeBackPrevious();
        switchTo(1);
        switchTo(2);
        shadowOf(Looper.getMainLooper()).idle();
        // Clips/f.mp4 is found and then gone, so the new Clips folder ends with a count of 0.
        LocalDataSource.getInstance().onPublishVideoMedia(media("Clips/f.mp4"));
        LocalDataSource.getInstance().onNotExistVideoMedia(media("Clips/f.mp4"));
        assertEquals("0 videos", at(names(false).indexOf("Clips")).mVideoNum.getText().toString());
    }

    @Test
    public void featuredSampleComesFirstAndItsDeleteStopsLaterLoading() throws Exception {
        MockWebServer server = TestApi.start(new MockWebServer());
        try {
            // Responses are queued in request order: the category list first, then the videos of
            // one category.
            server.enqueue(new MockResponse().setBody("{\"results\":[{\"id\":3},{\"id\":7}]}"));
            String videos = "";
            for (String name : "A,B,C,D".split(","))
                videos += (videos.isEmpty() ? "" : ",") + "{\"name\":\"" + name + "\",\"sources\":[{\"url\":\"http://127.0.0.1/" + name + ".mp4\"}]}";
            server.enqueue(new MockResponse().setBody("{\"results\":[" + videos + "]}"));
            video("Movies/a.mp4");
            show(1);
            // Waits for the featured row to join the device's one video.
            TestApi.idleUntil(() -> mList.getAdapter().getItemCount() == 2);
            assertEquals(Arrays.asList("B", "a.mp4"), names(false));
            // The first request is skipped. The second must ask for category 7, the last id in the
            // first answer.
            server.takeRequest();
            assertTrue(server.takeRequest().getPath().endsWith("category_id=7"));
            assertEquals(View.VISIBLE, at(0).mSampleFlag.getVisibility());

            // Long-clicking the sample and confirming removes it from the list and turns featured
            // loading off in FlatManager.
            at(0).mVideo.performLongClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.buttonDefaultPositive).performClick();
            assertEquals(Arrays.asList("a.mp4"), names(false));
            assertFalse(FlatManager.getInstance().getLoadFeatured());
        } finally {
            TestApi.stop(server);
        }
    }
}

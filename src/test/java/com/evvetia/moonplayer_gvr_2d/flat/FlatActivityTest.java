/*
 * Robolectric tests of FlatActivity and its tabs for device, LAN server and favourites. One
 * dispatcher serves every API request, records each path and answers the default favourites with
 * one link and everything else with an empty list; setUp also binds DataService in-process. start
 * builds the activity through setup and idles the main looper, and tearDown destroys the latest
 * controller, so each test starts the activity. The tests cover tab contents, the first-run guide
 * and its lasting dismissal, browse-mode switching, entering and leaving a device folder, and the
 * double back press that exits.
 */
package com.evvetia.moonplayer_gvr_2d.flat;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.support.v13.app.FragmentPagerAdapter;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvetia.moonplayer.dataservice.DataService;
import com.evvetia.moonplayer.dataservice.model.Link;
import com.evvetia.moonplayer_gvr_2d.R;
import com.evvetia.moonplayer_gvr_2d.data.local.LocalDataSource;
import com.evvetia.moonplayer_gvr_2d.TestApi;
import com.evvetia.moonplayer_gvr_2d.list.airplay.AirPlayVideoFragment;
import com.evvetia.moonplayer_gvr_2d.list.findmore.FindMoreFragment;
import com.evvetia.moonplayer_gvr_2d.list.local.LocalVideoFragment;
import com.evvetia.moonplayer_gvr_2d.view.MyViewPager;
import com.evvetia.moonplayer_gvr_2d.view.PagerSlidingTabStrip;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class FlatActivityTest {
    private static final String FAVORITE = "http://127.0.0.1/fav";
    private final Application mApp = RuntimeEnvironment.getApplication();
    private final MockWebServer mServer = new MockWebServer();
    /**
     * The dispatcher writes from the server's thread while tests read on their own, hence the
     * copy-on-write list.
     */
    private final List<String> mPaths = new CopyOnWriteArrayList<>();
    /**
     * Always the latest controller, replaced by each start or recreate; tearDown destroys it.
     */
    private ActivityController<FlatActivity> mController;

    @Before
    public void setUp() throws Exception {
        mServer.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                mPaths.add(request.getPath());
                // Only paths under /videolink/defaultfavorites/ get the favourite pointing at
                // FAVORITE.
                return new MockResponse().setBody(request.getPath().startsWith("/videolink/defaultfavorites/")
                        ? "{\"results\":[{\"title\":\"Fav\",\"url\":\"" + FAVORITE + "\"}]}" : "{\"results\":[]}");
            }
        });
        TestApi.start(mServer);
        DataService service = Robolectric.buildService(DataService.class).create().get();
        shadowOf(mApp).setComponentNameAndServiceForBindService(new ComponentName(mApp, DataService.class), service.onBind(null));
    }

    @After
    public void tearDown() throws Exception {
        mController.destroy();
        TestApi.stop(mServer);
    }

    private FlatActivity start() {
        mController = Robolectric.buildActivity(FlatActivity.class).setup();
        // Runs the tasks posted during creation, such as the first fetches.
        shadowOf(Looper.getMainLooper()).idle();
        return mController.get();
    }

    private int shown(int id) {
        // Reads from the current controller's activity, so it follows a restart.
        return mController.get().findViewById(id).getVisibility();
    }

    @Test
    public void startsWithThreeTabsAndAGuideWhoseKnowHidesItForGood() throws Exception {
        FlatActivity activity = start();
        PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) activity.findViewById(R.id.tabs);
        FragmentPagerAdapter adapter = (FragmentPagerAdapter) ((MyViewPager) activity.findViewById(R.id.contentContainer)).getAdapter();
        String[] titles = {"Device", "LAN server", "Favourites"};
        Class<?>[] types = {LocalVideoFragment.class, AirPlayVideoFragment.class, FindMoreFragment.class};
        // One tab view per page, in the order of titles and types.
        assertEquals(3, tabs.getChildCount());
        for (int i = 0; i < 3; i++) {
            assertEquals(titles[i], ((TextView) tabs.getChildAt(i)).getText().toString());
            assertTrue(types[i].isInstance(adapter.getItem(i)));
        }
        // While the guide is pending the default favourites are fetched and kept.
        TestApi.idleUntil(() -> mPaths.toString().contains("/feblack/") && LocalDataSource.getInstance().existFavorite(new Link("", FAVORITE, "")));

        // The guide shows on a first start.
        assertEquals(View.VISIBLE, shown(R.id.rl_main_guide));
        activity.findViewById(R.id.iv_guide_know).performClick();
        assertEquals(View.GONE, shown(R.id.rl_main_guide));
        // Restarting checks that the dismissal is kept across activities.
        mController.destroy();
        mPaths.clear();
        start();
        assertEquals(View.GONE, shown(R.id.rl_main_guide));
        // The /feblack/ request shows the start-up fetches ran; by then no default favourites
        // request may have been made.
        TestApi.idleUntil(() -> mPaths.toString().contains("/feblack/"));
        assertFalse(mPaths.toString(), mPaths.toString().contains("defaultfavorites"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void browseModeIsSwitchedForTheTabs() throws Exception {
        FlatActivity activity = start();
        FlatFragment fragment = (FlatFragment) activity.getFragmentManager().findFragmentById(R.id.contentFrame);
        final List<String> notes = new CopyOnWriteArrayList<>();
        // mFragments is private; reflection swaps the device and LAN fragments for subclasses that
        // record the switch notice.
        Field field = FlatFragment.class.getDeclaredField("mFragments");
        field.setAccessible(true);
        Map<FlatManager.TabType, Object> fragments = (Map<FlatManager.TabType, Object>) field.get(fragment);
        fragments.put(FlatManager.TabType.TAB_DOWNLOADS, new LocalVideoFragment() {
            public void noticeSwitchBrowseMode() { notes.add("device mode"); }
        });
        fragments.put(FlatManager.TabType.TAB_AIR_PLAY, new AirPlayVideoFragment() {
            public void noticeSwitchBrowseMode() { notes.add("lan mode"); }
        });
        ImageView mode = (ImageView) activity.findViewById(R.id.iv_browse_mode);
        // The drawable's source resource: browse_dir in the starting mode.
        assertEquals(R.drawable.browse_dir, shadowOf(mode.getDrawable()).getCreatedFromResId());
        mode.performClick();
        // One click sets browse mode 2 and the icon to browse_flat.
        assertEquals(2, FlatManager.getInstance().getBrowseMode());
        assertEquals(R.drawable.browse_flat, shadowOf(mode.getDrawable()).getCreatedFromResId());
        // Both tabs are told of the switch, device first.
        assertEquals(asList("device mode", "lan mode"), notes);
    }

    /** The name of the list's first folder cell, null for none. */
    private static String firstFolder(RecyclerView list) {
        // The first child's name view, null if the list is empty or its first cell has no such
        // view.
        TextView name = list.getChildCount() == 0 ? null : (TextView) list.getChildAt(0).findViewById(R.id.tv_video_names);
        return name == null ? null : name.getText().toString();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // measures the VR button's text as a phone does
    public void aDeviceFolderShowsItsNameAndATouchOnTheArrowLeavesIt() throws Exception {
        File movie = new File(Environment.getExternalStorageDirectory(), "Movies/a.mp4");
        movie.getParentFile().mkdirs();
        assertTrue(movie.createNewFile());
        start();
        // Recreated, as when it turns to portrait, with its tabs restored by the FragmentManager.
        FlatActivity activity = mController.recreate().get();
        // Dismisses the guide, then switches to folder mode so the list shows folders.
        activity.findViewById(R.id.iv_guide_know).performClick();
        activity.findViewById(R.id.iv_browse_mode).performClick();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.contents);
        // Waits until the Movies folder row is bound as the first cell.
        TestApi.idleUntil(() -> "Movies".equals(firstFolder(list)));

        // Opening the folder hides the tabs and mode button and shows the folder's name.
        list.getChildAt(0).findViewById(R.id.rl_dir).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, shown(R.id.tabs));
        assertEquals(View.GONE, shown(R.id.iv_browse_mode));
        TextView name = (TextView) activity.findViewById(R.id.tv_current_dir_name);
        assertEquals("Movies", name.getText().toString());
        // A positive width shows the name was laid out, which relies on the native graphics mode.
        assertTrue(name.getWidth() > 0);

        View back = activity.findViewById(R.id.iv_back_previous);
        int[] at = new int[2];
        back.getLocationInWindow(at);
        // The centre of the back arrow in window coordinates.
        float x = at[0] + back.getWidth() / 2f, y = at[1] + back.getHeight() / 2f;
        View decor = activity.getWindow().getDecorView();
        long now = SystemClock.uptimeMillis();
        // A down/up pair through the decor view makes hit testing pick the view at that point,
        // unlike performClick.
        decor.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        decor.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        // Leaving the folder rebinds the folder list, tabs and icon.
        TestApi.idleUntil(() -> "Movies".equals(firstFolder(list)));
        assertEquals(View.VISIBLE, shown(R.id.tabs));
        assertEquals(View.VISIBLE, shown(R.id.iv_moon_icon));
        assertEquals(View.GONE, shown(R.id.tv_current_dir_name));
    }

    @Test
    public void aSecondBackWithinTwoSecondsLeaves() throws Exception {
        FlatActivity activity = start();
        activity.onBackPressed();
        // The first back shows the return toast and keeps the activity.
        assertEquals(activity.getString(R.string.return_2d), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        Field exitTime = FlatActivity.class.getDeclaredField("exitTime");
        exitTime.setAccessible(true);
        // exitTime is private; moving it 2100 ms into the past makes the next back more than two
        // seconds after the last one, so it counts as a first press again.
        exitTime.setLong(activity, System.currentTimeMillis() - 2100);
        activity.onBackPressed();
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        // This back follows the previous one within two seconds, so the activity finishes.
        assertTrue(activity.isFinishing());
    }
}

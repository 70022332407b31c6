package com.evvetia.moonplayer_gvr_2d.list.airplay;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evvetia.moonplayer.dataservice.DaoUtils;
import com.evvetia.moonplayer.dataservice.model.AirPlayConfig;
import com.evvetia.moonplayer.dataservice.model.AirPlayConfigDao;
import com.evvetia.moonplayer.dataservice.model.BaseVideoMedia;
import com.evvetia.moonplayer_gvr_2d.R;
import com.evvetia.moonplayer_gvr_2d.TestApi;
import com.evvetia.moonplayer_gvr_2d.base.BaseFragment;
import com.evvetia.moonplayer_gvr_2d.flat.FlatManager;
import com.evvetia.moonplayer_gvr_2d.player.PlayerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class AirPlayVideoFragmentTest {
    /**
     * Base of every address the server serves. It also goes into the config body as the list
     * endpoint, and a played path is this plus the listed path.
     */
    private static final String ADDRESS = "http://127.0.0.1:20066";
    private final MockWebServer mServer = new MockWebServer();
    private final Context mApp = RuntimeEnvironment.getApplication();
    /**
     * Volatile, as are the fields on the next two lines, because the dispatcher reads them on the
     * server's thread while the test thread sets them.
     */
    private volatile boolean mV6;
    private volatile String mList, mPush, mConfigAddress = ADDRESS;
    private volatile int mConfigCode = 200;
    /**
     * Every requested path, in order. The server's thread appends to it and requests() counts it
     * on the test thread, hence the copy-on-write list.
     */
    private final List<String> mPaths = new CopyOnWriteArrayList<>();
    private AirPlayConfigDao mDao;
    private ActivityController<Activity> mController;
    private AirPlayVideoFragment mFragment;
    private View mView;

    @Before
    public void setUp() throws Exception {
        // Only set when absent, so a value given to the JVM from outside is kept.
        if (System.getProperty("moonplayer.api") == null) System.setProperty("moonplayer.api", ADDRESS + "/");
        mServer.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // mPush is copied into push before it may be cleared below. So the first
                // /outsidechain request gets the push body, and every later one gets the 404 body.
                String path = request.getPath(), push = mPush;
                mPaths.add(path);
                // mConfigCode lets a test make the host fail; the same JSON body is sent whatever
                // the code.
                if (path.equals("/config")) return new MockResponse().setResponseCode(mConfigCode).setBody("{\"address\":\"" + mConfigAddress
                        + "\",\"serverName\":\"Desk\",\"listEndpoint\":\"" + ADDRESS + "/list\",\"version6\":" + mV6 + "}");
                // Answered after a while, as a server listing its files is, so a second find comes first.
                if (path.equals("/list")) return new MockResponse().setBody(mList).setBodyDelay(300, TimeUnit.MILLISECONDS);
                if (path.equals("/outsidechain")) mPush = null;
                return new MockResponse().setBody(path.equals("/outsidechain") && push != null ? push : "{\"code\":404}");
            }
        });
        // The fixed port must match ADDRESS, and start throws if the port is already taken.
        mServer.start(InetAddress.getByName("127.0.0.1"), 20066);
        // Fakes a connected Wi-Fi network whose address is 127.0.0.1.
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setInetAddress(InetAddress.getByName("127.0.0.1"));
        shadowOf((WifiManager) mApp.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        shadowOf((ConnectivityManager) mApp.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        DaoUtils.init(mApp);
        mDao = DaoUtils.getInstance().getAirPlayConfigDao();
        // Each test starts with no saved server; the last test inserts its own.
        mDao.deleteAll();
        // As FlatActivity does.
        Method init = FlatManager.class.getDeclaredMethod("initContext", Context.class);
        init.setAccessible(true);
        init.invoke(FlatManager.getInstance(), mApp);
        FlatManager.getInstance().setBrowseMode(1);
        // The connected server is static, so it is cleared to keep one test's connection out of
        // the next.
        AirPlayServerManager.SERVER = null;
    }

    @After
    public void tearDown() throws Exception {
        // Every test calls start(), so the controller is set by the time this runs.
        mController.destroy();
        TestApi.stop(mServer);
    }

    private void start() {
        mController = Robolectric.buildActivity(Activity.class).setup();
        mFragment = AirPlayVideoFragment.newInstance();
        // commitNow attaches the fragment synchronously, so its view exists on the next line.
        mController.get().getFragmentManager().beginTransaction().add(android.R.id.content, mFragment).commitNow();
        mView = mFragment.getView();
    }

    /** Pulls down as a user does, not within 300 ms of a view switch (whose hide would end the pull). */
    private void pull() throws Exception {
        // Advances the main looper's clock by a second, well past the 300 ms window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        final SwipeRefreshLayout layout = (SwipeRefreshLayout) mView.findViewById(R.id.layout_refresh);
        // The refresh listener is private, so reflection fetches it. Setting refreshing first and
        // then calling onRefresh stands in for a drag, with no touch events needed.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        // Waits until the hint shows 100 and the spinner has stopped.
        TestApi.idleUntil(() -> hint().contains("100") && !layout.isRefreshing());
        Thread.sleep(500); // for the answers to the config requests of the servers found
        // Runs the UI updates that those config answers posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int shown(int id) {
        return mView.findViewById(id).getVisibility();
    }

    private String hint() {
        return ((TextView) mView.findViewById(R.id.tv_server_hint)).getText().toString();
    }

    /** Binds the grid's cells as the grid does; clicks the one of that name, else gives all names. */
    private List<String> cells(String click) {
        RecyclerView grid = (RecyclerView) mView.findViewById(R.id.rv_contents);
        RecyclerView.Adapter adapter = grid.getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Holders are made and bound directly rather than laid out, so every position is read
            // whatever the grid's size.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(grid, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            names.add(((TextView) holder.itemView.findViewById(R.id.tv_server_item_name)).getText().toString());
            // A null click matches no name, so every name is collected and returned in natural
            // order. Otherwise the method returns at the first match and leaves later cells
            // unbound.
            if (names.contains(click)) {
                holder.itemView.performClick();
                return null;
            }
        }
        names.sort(null);
        return names;
    }

    private String played() {
        // Takes the next started activity off the queue, so each call checks a new launch. With no
        // launch, intent is null and the next line throws.
        Intent intent = shadowOf(mController.get()).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), intent.getComponent().getClassName());
        return ((BaseVideoMedia) intent.getParcelableExtra("Video")).getPath();
    }

    @Test
    public void pullFindsTheServerThenConnectingBrowsesItFlatAndByFolder() throws Exception {
        // Three files, one at the root and two in dir, one of them with a %20 in its name. The
        // grid shows the names decoded and without their folders.
        mList = "[{\"filesList\":[\"/a.mp4\",\"/dir/b.mp4\",\"/dir/c%20d.mkv\"],\"subtitlesList\":[]}]";
        start();
        pull();
        assertEquals(View.VISIBLE, shown(R.id.ll_servers));
        assertEquals("Desk", ((ServerUrlAdapter) ((RecyclerView) mView.findViewById(R.id.rv_select_server))
                .getAdapter()).getData().get(0).getServerName());

        // Connects to the single server found. Connecting hides the server list, shows break_link
        // and saves one config.
        mView.findViewById(R.id.bt_select_server).performClick();
        TestApi.idleUntil(() -> shown(R.id.break_link) == View.VISIBLE);
        assertEquals("Connected to Desk", hint());
        assertEquals(View.GONE, shown(R.id.ll_servers));
        assertEquals(1, mDao.loadAll().size());
        assertEquals(asList("a.mp4", "b.mp4", "c d.mkv"), cells(null));
        cells("b.mp4");
        // A played path is ADDRESS followed by the listed path, here /dir/b.mp4.
        assertEquals(ADDRESS + "/dir/b.mp4", played());

        // In folder mode the top level holds 20066 and dir. Opening dir lists its two files, and
        // noticeBackPrevious returns to the top level.
        FlatManager.getInstance().setBrowseMode(2);
        mFragment.noticeSwitchBrowseMode();
        assertEquals(asList("20066", "dir"), cells(null));
        cells("dir");
        assertEquals(asList("b.mp4", "c d.mkv"), cells(null));
        mFragment.noticeBackPrevious();
        assertEquals(asList("20066", "dir"), cells(null));
    }

    @Test
    public void version6ErrorCodeShowsTheEmptyContentsAndSavesNothing() throws Exception {
        // A version6 server answers /list with a code, message and result object. Code 500 must
        // leave no connection: empty contents, no break_link, no SERVER and no saved row.
        mV6 = true;
        mList = "{\"code\":500,\"message\":\"busy\",\"result\":null}";
        start();
        pull();
        mView.findViewById(R.id.bt_select_server).performClick();
        TestApi.idleUntil(() -> shown(R.id.ll_empty_contents) == View.VISIBLE);
        assertEquals(View.GONE, shown(R.id.break_link));
        assertNull(AirPlayServerManager.SERVER);
        assertTrue(mDao.loadAll().isEmpty());
    }

    @Test
    public void aHostAnsweringWithAnErrorStillEndsTheSearch() throws Exception {
        // Every config request gets 404, yet the search must still end and show the empty-servers
        // view.
        mConfigCode = 404;
        start();
        pull();
        assertEquals(View.VISIBLE, shown(R.id.ll_empty_servers));
    }

    private int requests(String path) {
        return Collections.frequency(mPaths, path);
    }

    @Test
    public void savedServerFoundTwiceConnectsByItselfShowsAPushAndAfterDisconnectingIsOnlyListed() throws Exception {
        // The saved address matches the one found, so the fragment connects with no click. mPush
        // makes the first push poll return a clip.
        mList = "[{\"filesList\":[\"/a.mp4\"],\"subtitlesList\":[]}]";
        mPush = "{\"code\":200,\"message\":\"ok\",\"result\":{\"title\":\"Clip\",\"icon\":\"\","
                + "\"sources\":[{\"url\":\"" + ADDRESS + "/clip.mp4\",\"quality\":1}]}}";
        AirPlayConfig saved = new AirPlayConfig();
        saved.setAddress(ADDRESS);
        mDao.insert(saved);
        // It answers SSDP searches too, so it is found twice before it is connected.
        final DatagramSocket ssdp = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"));
        // Points the SSDP search at this loopback socket.
        System.setProperty("ssdp.address", "127.0.0.1:" + ssdp.getLocalPort());
        new Thread(() -> {
            byte[] answer = ("HTTP/1.1 200 OK\r\nST: urn:evvetia:moonplayer:localstreamingserver:1\r\nLocation: "
                    + ADDRESS + "/config\r\n\r\n").getBytes(StandardCharsets.UTF_8);
            DatagramPacket search = new DatagramPacket(new byte[2048], 2048);
            try {
                // Answers each search with the same Location until the socket is closed; the
                // resulting IOException ends the thread.
                while (true) {
                    ssdp.receive(search);
                    ssdp.send(new DatagramPacket(answer, answer.length, search.getSocketAddress()));
                }
            } catch (IOException closed) {
            }
        }).start();
        // Folder mode, so the connected server's top level reads 20066.
        FlatManager.getInstance().setBrowseMode(2);
        try {
            start();
            // Its config is fetched for the SSDP answer, and for the saved address's probe after it.
            TestApi.idleUntil(() -> ShadowDialog.getLatestDialog() != null && requests("/config") >= 3);
        } finally {
            // Runs even if the wait times out, so no later test meets the responder or the
            // property.
            ssdp.close();
            System.clearProperty("ssdp.address");
        }
        // Lets the list answer arrive and its UI updates run before checking.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Desk", AirPlayServerManager.SERVER.getServerName());
        assertEquals(asList("20066"), cells(null));
        // The latest dialog is the push; its positive button plays the pushed source.
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonDefaultPositive).performClick();
        assertEquals(ADDRESS + "/clip.mp4", played());

        // A search while connected, as one begun before goes on, finds it again and leaves it be.
        int lists = requests("/list");
        // BaseFragment holds the presenter privately, so reflection fetches it to start a search
        // directly.
        Field presenter = BaseFragment.class.getDeclaredField("mPresenter");
        presenter.setAccessible(true);
        ((IAirPlayVideoContract.Presenter) presenter.get(mFragment)).getServerUrl();
        TestApi.idleUntil(() -> hint().contains("100"));
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(500);
        assertEquals(lists, requests("/list"));

        mView.findViewById(R.id.break_link).performClick();
        // No push poller is left running.
        Thread.sleep(500);
        // Counted once any poll already in flight has landed; the count must not grow over the
        // next 3.5 s.
        int polls = requests("/outsidechain");
        Thread.sleep(3500);
        assertEquals(polls, requests("/outsidechain"));
        assertEquals(View.VISIBLE, shown(R.id.ll_servers));
        assertEquals(View.GONE, shown(R.id.break_link));
        // A server found after disconnecting joins the list.
        mConfigAddress = ADDRESS + "/other";
        pull();
        assertEquals("Connect", ((TextView) mView.findViewById(R.id.bt_select_server)).getText().toString());
        assertEquals(View.VISIBLE, shown(R.id.ll_servers));
        assertEquals(2, ((ServerUrlAdapter) ((RecyclerView) mView.findViewById(R.id.rv_select_server)).getAdapter()).getData().size());
    }
}

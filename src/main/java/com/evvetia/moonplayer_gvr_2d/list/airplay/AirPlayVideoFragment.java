/*
 * Fragment half of an AirPlay browsing screen whose presenter does the work and calls back the
 * show methods here. doCreateView looks up the views, and doPostViewCreated wires the listeners
 * and starts in the empty-servers state. Each show method sets which panels are visible and
 * records a DisplayedState. On a pull to refresh, that state decides whether to refresh the
 * connected server's listing or search for servers. Navigation and directory events are passed on
 * to a single optional observer, and the subscriber callbacks send host commands back to the
 * presenter.
 */
package com.evvetia.moonplayer_gvr_2d.list.airplay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvetia.moonplayer.dataservice.model.AirPlayConfig;
import com.evvetia.moonplayer.utils.analysis.UmengAnalysisWrapper;
import com.evvetia.moonplayer.utils.net.NetUtils;
import com.evvetia.moonplayer_gvr_2d.ICommunication;
import com.evvetia.moonplayer_gvr_2d.R;
import com.evvetia.moonplayer_gvr_2d.base.BaseFragment;
import com.evvetia.moonplayer_gvr_2d.data.model.AirPlayVideoMedia;
import com.evvetia.moonplayer_gvr_2d.data.model.OutsideChainVideoMedia;
import com.evvetia.moonplayer_gvr_2d.dialog.MoonDialog;
import com.evvetia.moonplayer_gvr_2d.list.MyItemDecoration;
import com.evvetia.moonplayer_gvr_2d.player.PlayerActivity;
import com.evvetia.moonplayer_gvr_2d.utils.UmengEventType;
import com.evvetia.moonplayer_gvr_2d.view.StarRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class AirPlayVideoFragment extends BaseFragment<IAirPlayVideoContract.Presenter> implements ICommunication.ISubscriber, IAirPlayVideoContract.View {
    private RecyclerView mContents;
    private ServerDetailAdapter mServerDetailAdapter;
    private ServerUrlAdapter mServerUrlAdapter;
    private RecyclerView mRvSelectServer;
    private TextView mIpAddress;
    private View mServers;
    private Button mBtConnect;//连接设备
    private View mEmptyServers;
    private LinearLayout mEmptyContents;
    private TextView mEmptyMsg;
    private TextView mTvServerHint;//已连接设备提示
    private View mBreakConnect;
    private StarRefreshLayout mRefreshLayout;
    /**
     * Posted with a 300 ms delay by hideRefreshLayout; both a new hide and a pull remove it first,
     * so at most one copy is ever pending.
     */
    private Runnable mHideAction = new Runnable() {
        @Override
        public void run() {
            mRefreshLayout.setRefreshing(false);
        }
    };

    /**
     * Set only through addObserver; every use checks for null, so the fragment works without one.
     */
    private ICommunication.IObserver mObserver;

    /**
     * Posted rather than run in place, so setRefreshing runs from the view's message queue;
     * showRefreshLayout removes any earlier copy first.
     */
    private Runnable mShowAction = new Runnable() {
        @Override
        public void run() {
            mRefreshLayout.setRefreshing(true);
        }
    };

    /**
     * Read only by the refresh listener. It starts as EMPTY_CONTENTS, but doPostViewCreated ends
     * with showEmptyServers, so the first pull sees EMPTY_SERVERS and searches.
     */
    private DisplayedState mState = DisplayedState.EMPTY_CONTENTS;

    public static AirPlayVideoFragment newInstance() {
        Bundle args = new Bundle();
        AirPlayVideoFragment fragment = new AirPlayVideoFragment();
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public IAirPlayVideoContract.Presenter createPresenter() {
        // The presenter receives this fragment as its view and calls the show and hint methods
        // below.
        return new AirPlayVideoPresenter(this);
    }
    @Override
    public View doCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_airplay, container, false);
        mBreakConnect = view.findViewById(R.id.break_link);
        mServers = view.findViewById(R.id.ll_servers);
        mRefreshLayout = (StarRefreshLayout) view.findViewById(R.id.layout_refresh);
        // Starts with the search wording; showConnectedServer swaps in the refresh wording once a
        // server is connected.
        mRefreshLayout.setTips(R.string.search_release, R.string.search_pull, R.string.search_completed, R.string.search_searching);
        mEmptyServers = view.findViewById(R.id.ll_empty_servers);
        mIpAddress = (TextView) view.findViewById(R.id.tv_ip);
        mRvSelectServer = (RecyclerView) view.findViewById(R.id.rv_select_server);
        mRvSelectServer.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mContents = (RecyclerView) view.findViewById(R.id.rv_contents);
        // Two columns match MyItemDecoration's span count, which relies on even and odd positions
        // to place items.
        mContents.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        mBtConnect = (Button) view.findViewById(R.id.bt_select_server);
        mEmptyContents = (LinearLayout) view.findViewById(R.id.ll_empty_contents);
        mEmptyMsg = (TextView) view.findViewById(R.id.emtpy_msg);
        mTvServerHint = (TextView) view.findViewById(R.id.tv_server_hint);
        return view;
    }

    @Override
    public void doPostViewCreated(View view, Bundle savedInstanceState) {
        super.doPostViewCreated(view, savedInstanceState);
        // Builds the IP line from the format string and the current Wi-Fi address, read once when
        // the view is created.
        mIpAddress.setText(String.format(getString(R.string.ip_address), NetUtils.getWifiIpAddress(getActivity())));
        mRefreshLayout.setOnRefreshListener(new StarRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A hide still pending from a view switch would end this pull's indicator.
                mRefreshLayout.removeCallbacks(mHideAction);
                // States tied to a server (connected, or showing its listing or empty listing)
                // reload that server's data; SERVERS and EMPTY_SERVERS start a new search for
                // server addresses.
                if (mState == DisplayedState.EMPTY_CONTENTS
                        || mState == DisplayedState.CONTENTS
                        || mState == DisplayedState.CONNECTED_SERVER) {
                    mPresenter.refreshServerData();
                } else {
                    // The search analytics event is logged only on this branch, not on a data
                    // refresh.
                    UmengAnalysisWrapper.onEvent(getActivity(), UmengEventType.SEARCH_HTTP);
                    mPresenter.getServerUrl();
                }
            }
        });

        mServerUrlAdapter = new ServerUrlAdapter(getActivity());
        mRvSelectServer.setAdapter(mServerUrlAdapter);
        mServerDetailAdapter = new ServerDetailAdapter(getActivity());
        mServerDetailAdapter.setOnItemClickListener(new ServerDetailAdapter.OnItemClickListener() {
            @Override
            public void onFileClick(AirPlayVideoMedia videoMedia2D) {
                // Files open directly in PlayerActivity, with the media item passed under the
                // "Video" extra.
                Intent intent = new Intent(getActivity(), PlayerActivity.class);
                intent.putExtra("Video", videoMedia2D);
                startActivity(intent);
                UmengAnalysisWrapper.onEvent(getActivity(), UmengEventType.AIRPLAY_PLAYS);
                UmengAnalysisWrapper.onEvent(getActivity(), UmengEventType.CLICK_VIDEO);
            }

            @Override
            public void onDirClick(AirPlayVideoMedia videoMedia2D) {
                // The observer is told before the presenter changes directory, so the host can
                // adjust its navigation first.
                if (mObserver != null) {
                    mObserver.noticeEnterSubDir();
                }
                mPresenter.enterSubDir(videoMedia2D);
                UmengAnalysisWrapper.onEvent(getActivity(), UmengEventType.CLICK_DIR);
            }
        });

        mBreakConnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.breakConnect();
            }
        });

        mContents.setAdapter(mServerDetailAdapter);
        mContents.addItemDecoration(new MyItemDecoration(getActivity()));
        mBtConnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connects only to the first address in the list; with an empty list the click
                // does nothing.
                List<AirPlayConfig> airPlayConfigs = mServerUrlAdapter.getData();
                if (airPlayConfigs.size() > 0) {
                    UmengAnalysisWrapper.onEvent(getActivity(), UmengEventType.CONNECT_AIRPLAY);
                    mPresenter.connectAirPlayServer(airPlayConfigs.get(0));
                }
            }
        });
        // Sets the starting state and panels; this must run after the adapters and listeners above
        // are in place.
        showEmptyServers();
    }

    @Override
    public void showRefreshLayout() {
        // Removing first keeps at most one pending show, so repeated calls do not stack redundant
        // setRefreshing calls.
        mRefreshLayout.removeCallbacks(mShowAction);
        mRefreshLayout.post(mShowAction);
    }

    @Override
    public void hideRefreshLayout() {
        mRefreshLayout.removeCallbacks(mHideAction);
        // A new hide call restarts the 300 ms wait. A pull cancels a pending hide, so the hide
        // cannot end the refresh that the pull started.
        mRefreshLayout.postDelayed(mHideAction, 300);
    }

    @Override
    public void recoverySiteForDirMode() {
        if (mObserver != null) {
            mObserver.noticeRecoverySiteForDirMode();
        }
    }

    @Override
    public void showPushDialog(final OutsideChainVideoMedia outsideChainVideoMedia) {
        UmengAnalysisWrapper.onEvent(getActivity(), UmengEventType.RECEIVE_PC_PUSH);
        new MoonDialog.Builder(getActivity())
                .title(R.string.receive_push_url)
                .prompt(R.drawable.dialog_push_success)
                .negativeText(getResources().getString(R.string.cancel))
                .onNegative(new MoonDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MoonDialog dialog, int which) {
                    }
                })
                .positiveText(getResources().getString(R.string.popup_outside_chain_play))
                .onPositive(new MoonDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MoonDialog dialog, int which) {
                        UmengAnalysisWrapper.onEvent(getActivity(), UmengEventType.RECEIVE_SUCCESS_PLAY);
                        Intent intent = new Intent(getActivity(), PlayerActivity.class);
                        intent.putExtra("Video", outsideChainVideoMedia);
                        startActivity(intent);
                    }
                })
                .build()
                .show();
    }

    @Override
    public void updateTopHintSearchProgress(int progress) {
        // Puts the progress number between two strings; with progress 40 the text reads hint1 +
        // "40" + hint2.
        mTvServerHint.setText(getString(R.string.httpsearch_hint1) + progress + getString(R.string.httpsearch_hint2));
    }

    @Override
    public void showTopHintConnecting() {
        // The button keeps this text until showConnectedServer sets the connect label again.
        mBtConnect.setText(getString(R.string.connecting));
    }

    @Override
    public void hideNavBack() {
        if (mObserver != null) {
            mObserver.noticeHideNav();
        }
    }

    @Override
    public void showNavBack(@NonNull String dirName) {
        if (mObserver != null) {
            mObserver.noticeShowNav(dirName);
        }
    }

    @Override
    public Context getContext() {
        return getActivity();
    }

    @Override
    public void noticeSwitchBrowseMode() {
        mPresenter.switchBrowseMode();
    }

    @Override
    public void noticeBackPrevious() {
        mPresenter.backPrevious();
    }

    /**
     * Replaces any earlier observer; only one is kept.
     */
    public void addObserver(ICommunication.IObserver observer) {
        mObserver = observer;
    }

    @Override
    public void showServers(ArrayList<AirPlayConfig> serversList) {
        mServerUrlAdapter.setDatas(serversList);
        showServers();
    }

    @Override
    public void showContents(List<AirPlayVideoMedia> videoMedia2Ds) {
        mServerDetailAdapter.setDatas(videoMedia2Ds);
        showContents();
    }

    @Override
    public void showContents() {
        mState = DisplayedState.CONTENTS;
        mContents.setVisibility(View.VISIBLE);
        mServers.setVisibility(View.GONE);
        mEmptyContents.setVisibility(View.GONE);
        mEmptyServers.setVisibility(View.GONE);
        hideRefreshLayout();
    }

    @Override
    public void showServers() {
        mState = DisplayedState.SERVERS;
        mServers.setVisibility(View.VISIBLE);
        mContents.setVisibility(View.VISIBLE);
        mEmptyContents.setVisibility(View.GONE);
        mEmptyServers.setVisibility(View.GONE);
        hideRefreshLayout();
    }

    @Override
    public void showEmptyContents() {
        mState = DisplayedState.EMPTY_CONTENTS;
        mEmptyContents.setVisibility(View.VISIBLE);
        mContents.setVisibility(View.VISIBLE);
        mServers.setVisibility(View.GONE);
        mEmptyServers.setVisibility(View.GONE);
        hideRefreshLayout();
    }

    @Override
    public void showEmptyServers() {
        mState = DisplayedState.EMPTY_SERVERS;
        mEmptyServers.setVisibility(View.VISIBLE);
        mContents.setVisibility(View.VISIBLE);
        mEmptyContents.setVisibility(View.GONE);
        mServers.setVisibility(View.GONE);
        hideRefreshLayout();
    }

    @Override
    public void showBreakConnected() {
        mTvServerHint.setText(getString(R.string.connect_hint));
        mBreakConnect.setVisibility(View.GONE);
    }

    @Override
    public void showConnectedServer() {
        mBreakConnect.setVisibility(View.VISIBLE);
        mPresenter.stopHttpSearch();
        mRefreshLayout.setTips(R.string.refresh_release, R.string.refresh_pull, R.string.refresh_completed, R.string.refresh_refreshing);
        mTvServerHint.setText(getString(R.string.connect_success) + mPresenter.getCurrentServerConfig().getServerName());
        if (isAdded()) {
            mBtConnect.setText(getString(R.string.connect_device));
        }
        mState = DisplayedState.CONNECTED_SERVER;
        hideRefreshLayout();
    }

    /**
     * Which panel is showing, recorded so the refresh listener can choose between searching for
     * servers and reloading data.
     */
    private enum DisplayedState {
        CONTENTS,
        SERVERS,
        EMPTY_SERVERS,
        EMPTY_CONTENTS,
        CONNECTED_SERVER,
    }
}

/*
 * Finds AirPlay servers on the Wi-Fi network, connects to one, and gives the view its video list
 * either flat or grouped into folders. Two searchers report found locations: an SSDP search
 * started in start(), and an HTTP searcher that runs the subnet scan from getServerUrl() and also
 * sends one request to each config saved in LocalDataSource. Each location is turned into a config
 * through RemoteDataSource and passed to processFindServer, which lists it and may auto-connect to
 * it. A successful connect fills mFlatRootVideos and mDirRootVideos, saves the config, sets
 * AirPlayServerManager.SERVER and starts polling for pushed links. mFolderVideo and mSubDirVideos
 * track the open folder across refreshes and mode switches.
 */
package com.evvetia.moonplayer_gvr_2d.list.airplay;

import android.support.annotation.NonNull;

import com.evvetia.moonplayer.dataservice.model.AirPlayConfig;
import com.evvetia.moonplayer.utils.net.NetUtils;
import com.evvetia.moonplayer_gvr_2d.base.BasePresenter;
import com.evvetia.moonplayer_gvr_2d.data.local.LocalDataSource;
import com.evvetia.moonplayer_gvr_2d.data.model.AirPlayVideoMedia;
import com.evvetia.moonplayer_gvr_2d.data.model.AirPlayVideoMediaEntity;
import com.evvetia.moonplayer_gvr_2d.data.model.OutsideChainEntity;
import com.evvetia.moonplayer_gvr_2d.data.model.airplay.ServerVideo;
import com.evvetia.moonplayer_gvr_2d.data.remote.RemoteDataSource;
import com.evvetia.moonplayer_gvr_2d.flat.FlatManager;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import rx.Observer;
import rx.Subscriber;
import rx.functions.Func1;

class AirPlayVideoPresenter extends BasePresenter<IAirPlayVideoContract.View> implements IAirPlayVideoContract.Presenter{

    /**
     * Each distinct server config found this session by either search, compared with AirPlayConfig
     * equality; destroy clears it.
     */
    private Set<AirPlayConfig> mServers = new HashSet<>();
    /**
     * Configs the user disconnected from through breakConnect; processFindServer skips
     * auto-connecting to these until destroy clears the set.
     */
    private Set<AirPlayConfig> mBreakedServers = new HashSet<>();
    /**
     * One entry per file on the connected server, in the server's order.
     */
    private List<AirPlayVideoMedia> mFlatRootVideos = new ArrayList<>();
    /**
     * Folder entries built from mFlatRootVideos by transFormToDir; both lists are rebuilt together
     * on each load.
     */
    private List<AirPlayVideoMedia> mDirRootVideos = new ArrayList<>();
    private IAirPlaySearch mSSDPSearch;
    private IAirPlaySearch mHttpSearch;
    /**
     * Set at the start of each connect attempt, before its list request answers, so it can hold a
     * server whose list failed to load.
     */
    private AirPlayConfig mCurrentConnectedConfig;
    /**
     * Null until the first saved-config list arrives; processFindServer auto-connects only to
     * configs in it.
     */
    private List<AirPlayConfig> mDatabaseConnectedServers;
    /**
     * The entry last passed to enterSubDir; a refresh re-points it at the rebuilt folder with the
     * same name.
     */
    private AirPlayVideoMedia mFolderVideo;
    /**
     * Non-null only while a folder is open in directory mode; switchBrowseMode and refresh use it
     * to stay in that folder.
     */
    private List<AirPlayVideoMedia> mSubDirVideos;
    /**
     * True once a server's list has loaded and until breakConnect; while true, newly found servers
     * are not pushed to the view.
     */
    private boolean mIsVideoLoaded;
    /**
     * Replaced on every successful connect, so at most one polling timer runs per presenter.
     */
    private Timer mPushTimer;

    AirPlayVideoPresenter(@NonNull IAirPlayVideoContract.View view) {
        super(view);
    }

    @Override
    public void start() {
        super.start();
        // The HTTP searcher is created here but only scans the subnet when getServerUrl() starts
        // it.
        mSSDPSearch = SSDPSearch.newInstance();
        mHttpSearch = HttpSearch.newInstance(mView.getContext());
        mSSDPSearch.start();
        setSSDPSearchListener();
        setHttpSearchListener();
        // Runs after both listeners are set, so replies to the saved-config requests go through
        // the HTTP listener into processFindServer.
        checkAirPlayConfigHistory();
    }

    /**
     * Sends a config request straight to each saved server address without waiting for a subnet
     * scan. An error leaves mDatabaseConnectedServers as it was.
     */
    private void checkAirPlayConfigHistory() {
        LocalDataSource.getInstance().getAirPlayConfigs().subscribe(new Observer<List<AirPlayConfig>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable throwable) {

            }

            @Override
            public void onNext(List<AirPlayConfig> airPlayConfigs) {
                // Replaces any earlier list, so only the latest saved configs count for
                // auto-connect.
                mDatabaseConnectedServers = airPlayConfigs;
                for (AirPlayConfig config : mDatabaseConnectedServers) {
                    //submit http_config request
                    mHttpSearch.submitHttpRequest(config.getAddress());
                }
            }
        });
    }

    /**
     * Without Wi-Fi it shows the empty-servers state and skips both the history requests and the
     * scan.
     */
    @Override
    public void getServerUrl() {
        if (!NetUtils.isWifiNet(mView.getContext())){
            mView.showEmptyServers();
            return;
        }
        checkAirPlayConfigHistory();
        // HttpSearch.start rebuilds its thread pool if stopHttpSearch or an earlier stop shut it
        // down, so a scan can be run again.
        mHttpSearch.start();
    }

    @Override
    public void destroy() {
        super.destroy();
        // The SSDP stop is wrapped so an exception there does not skip stopping the HTTP search
        // and the push timer.
        if (mSSDPSearch != null) {
            try {
                mSSDPSearch.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (mHttpSearch != null) {
            mHttpSearch.stop();
        }
        if (mPushTimer != null) {
            mPushTimer.cancel();
        }
        mBreakedServers.clear();
        mServers.clear();
        if (mDatabaseConnectedServers != null) {
            mDatabaseConnectedServers.clear();
        }
    }

    /**
     * Does nothing before any connect attempt, because mCurrentConnectedConfig is still null.
     */
    @Override
    public void refreshServerData() {
        if (mCurrentConnectedConfig == null) {
            return;
        }
        if (mCurrentConnectedConfig.isVersion6()) {
            RemoteDataSource.getInstance().getServerVideosV1(mCurrentConnectedConfig.getListEndpoint())
                    .map(new Func1<AirPlayVideoMediaEntity, List<AirPlayVideoMedia>>() {
                        @Override
                        public List<AirPlayVideoMedia> call(AirPlayVideoMediaEntity airPlayVideoMediaEntity) {
                            // Unlike connectAirPlayServer, any code other than 1 or 200 becomes an
                            // empty list instead of an error, so refreshObserver shows the
                            // empty-contents state rather than only hiding the refresh layout.
                            switch (airPlayVideoMediaEntity.getCode()) {
                                case 1:
                                case 200:
                                    return airPlayVideoMediaEntity.getResult();
                                default:
                                    return Collections.emptyList();
                            }
                        }
                    })
                    .subscribe(refreshObserver);
        } else {
            RemoteDataSource.getInstance()
                    .getServerVideos(mCurrentConnectedConfig.getListEndpoint())
                    .map(new Func1<List<ServerVideo>, List<AirPlayVideoMedia>>() {
                        @Override
                        public List<AirPlayVideoMedia> call(List<ServerVideo> serverVideos) {
                            // Older servers reply with ServerVideo groups that transformToMedia
                            // turns into one entry per file.
                            return transformToMedia(mCurrentConnectedConfig, serverVideos);
                        }
                    })
                    .subscribe(refreshObserver);
        }
    }

    @Override
    public AirPlayConfig getCurrentServerConfig() {
        return mCurrentConnectedConfig;
    }

    /**
     * mCurrentConnectedConfig is left set, so refreshServerData can still reload the old server
     * after a disconnect.
     */
    @Override
    public void breakConnect() {
        mView.showBreakConnected();
        // Marking the server here stops processFindServer from reconnecting to it when a search
        // finds it again.
        mBreakedServers.add(AirPlayServerManager.SERVER);
        AirPlayServerManager.SERVER = null;
        mFlatRootVideos.clear();
        mDirRootVideos.clear();
        mSubDirVideos = null;
        mPushTimer.cancel();
        // Servers found from now on are listed again.
        mIsVideoLoaded = false;
        if (mServers.size() > 0) {
            mView.showServers();
        } else {
            mView.showEmptyServers();
        }
    }

    /**
     * The view goes into the connecting state before the request, and mCurrentConnectedConfig
     * points at this server even if loading then fails.
     */
    @Override
    public void connectAirPlayServer(final AirPlayConfig airPlayConfig) {
        mView.showTopHintConnecting();
        mCurrentConnectedConfig = airPlayConfig;
        if (mCurrentConnectedConfig.isVersion6()) {
            RemoteDataSource.getInstance()
                    .getServerVideosV1(airPlayConfig.getListEndpoint())
                    .map(new Func1<AirPlayVideoMediaEntity, List<AirPlayVideoMedia>>() {
                        @Override
                        public List<AirPlayVideoMedia> call(AirPlayVideoMediaEntity airPlayVideoMediaEntity) {
                            switch (airPlayVideoMediaEntity.getCode()) {
                                case 1:
                                case 200:
                                    return airPlayVideoMediaEntity.getResult();
                                default:
                                    // Throwing inside map sends the error to
                                    // serverObserver.onError, so the connection is not saved,
                                    // SERVER stays as it was and polling does not start.
                                    throw new IllegalArgumentException(airPlayVideoMediaEntity.getMessage());
                            }
                        }
                    })
                    .subscribe(serverObserver);
        } else {
            RemoteDataSource.getInstance()
                    .getServerVideos(airPlayConfig.getListEndpoint())
                    .map(new Func1<List<ServerVideo>, List<AirPlayVideoMedia>>() {
                        @Override
                        public List<AirPlayVideoMedia> call(List<ServerVideo> serverVideos) {
                            return transformToMedia(airPlayConfig, serverVideos);
                        }
                    })
                    .subscribe(serverObserver);
        }

    }

    /**
     * onNext rebuilds both lists; onCompleted, which follows it, then shows the list that matches
     * the current browse mode.
     */
    private Observer<List<AirPlayVideoMedia>> refreshObserver = new Observer<List<AirPlayVideoMedia>>() {
        @Override
        public void onCompleted() {
            if (FlatManager.getInstance().getBrowseMode() == 1){
                processTask(mFlatRootVideos);
            } else {
                // In directory mode an open folder stays open: onNext re-pointed mFolderVideo at
                // the rebuilt folder of the same name. If no folder matched, the old object and
                // its old sub-list are shown.
                if (mSubDirVideos != null && mFolderVideo != null) {
                    mSubDirVideos = mFolderVideo.getSubVideos();
                    processTask(mSubDirVideos);
                } else {
                    processTask(mDirRootVideos);
                }
            }
        }

        @Override
        public void onError(Throwable throwable) {
            // On error the lists are left as they were and only the refresh indicator is hidden.
            mView.hideRefreshLayout();
        }

        @Override
        public void onNext(List<AirPlayVideoMedia> videoMedia2Ds) {
            mFlatRootVideos.clear();
            mFlatRootVideos.addAll(videoMedia2Ds);
            mDirRootVideos.clear();
            mDirRootVideos.addAll(transFormToDir(mFlatRootVideos));
            AirPlayVideoMedia videoMedia;
            Iterator<AirPlayVideoMedia> iterator = mDirRootVideos.iterator();
            while (iterator.hasNext()) {
                videoMedia = iterator.next();
                // Folder names are last path segments, so folders with the same name in different
                // parents both match and the last one in the list wins.
                if (mFolderVideo != null && mFolderVideo.getName()
                        .equals(videoMedia.getName())) {
                    mFolderVideo = videoMedia;
                    mSubDirVideos = mFolderVideo.getSubVideos();
                }
            }


        }
    };

    private Observer<List<AirPlayVideoMedia>> serverObserver = new Observer<List<AirPlayVideoMedia>>() {
        @Override
        public void onCompleted() {
            // switchBrowseMode runs before mIsVideoLoaded is set, so it only takes effect when a
            // list was already loaded, such as when connecting to another server without
            // disconnecting first.
            startReceiveAirPlayPush();
            switchBrowseMode();
            // SERVER is set only after a successful load; while it is null, SSDP discoveries keep
            // fetching configs.
            AirPlayServerManager.SERVER = mCurrentConnectedConfig;
            //save airplay config
            LocalDataSource.getInstance().addAirPlayConfig(mCurrentConnectedConfig);
            mIsVideoLoaded = true;
            mView.showConnectedServer();
        }

        @Override
        public void onError(Throwable throwable) {
            mView.showEmptyContents();
        }

        @Override
        public void onNext(List<AirPlayVideoMedia> videoMedias) {
            mFlatRootVideos.clear();
            mFlatRootVideos.addAll(videoMedias);
            mDirRootVideos.clear();
            mDirRootVideos.addAll(transFormToDir(mFlatRootVideos));
            // The first view after a connect is always the flat list, whatever the browse mode.
            processTask(mFlatRootVideos);
        }
    };

    /**
     * Polls the connected server every 3000 ms, starting at once, and shows a push dialog for each
     * reply with code 1 or 200. Errors are dropped, so a server without the endpoint just keeps
     * being polled.
     */
    private void startReceiveAirPlayPush() {
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                RemoteDataSource.getInstance()
                        .getAirPlayPush(mCurrentConnectedConfig.getAddress() + "/outsidechain")
                        .subscribe(new Observer<OutsideChainEntity>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable throwable) {
                                //ignore
                            }

                            @Override
                            public void onNext(OutsideChainEntity outsideChainEntity) {
                                switch (outsideChainEntity.getCode()) {
                                    case 1:
                                    case 200:
                                        mView.showPushDialog(OutsideChainEntity.transformToVideoMedia(outsideChainEntity.getResult()));
                                        break;
                                }
                            }
                        });
            }
        };
        //timed cycle, until destroy, breakConnect or the next connect
        if (mPushTimer != null) {
            mPushTimer.cancel();
        }
        mPushTimer = new Timer();
        // The period is in milliseconds, so the first request goes out immediately and then one
        // every 3 seconds.
        mPushTimer.scheduleAtFixedRate(timerTask, 0, 3000);
    }

    /**
     * An empty list shows the empty-contents state instead of an empty grid.
     */
    private void processTask(@NonNull List<AirPlayVideoMedia> list) {
        if (list.isEmpty()) {
            mView.showEmptyContents();
        } else {
            mView.showContents(list);
        }
    }

    /**
     * Does nothing until a list has loaded. Directory mode returns to the open folder if
     * mSubDirVideos is set, otherwise to the root folders.
     */
    @Override
    public void switchBrowseMode() {
        if (!mIsVideoLoaded) {
            return;
        }
        mView.showRefreshLayout();
        //mSubDirVideos != null handle scroll and back
        if (FlatManager.getInstance().getBrowseMode() == 1){
            mView.hideNavBack();
            processTask(mFlatRootVideos);
        } else {
            mView.recoverySiteForDirMode();
            processTask(mSubDirVideos != null ? mSubDirVideos : mDirRootVideos);
        }
    }

    /**
     * An entry without a sub-list changes nothing except mFolderVideo. A folder's name is
     * URL-decoded as UTF-8 for the back label, and a null name gives an empty label.
     */
    @Override
    public void enterSubDir(AirPlayVideoMedia video) {
        mFolderVideo = video;
        if (video.getSubVideos() != null) {
            mSubDirVideos = video.getSubVideos();
            processTask(mSubDirVideos);
            try {
                mView.showNavBack(video.getName() == null ? "" : URLDecoder.decode(video.getName(), "utf-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Clearing the folder state sends later refreshes and mode switches back to the root folders.
     */
    @Override
    public void backPrevious() {
        mFolderVideo = null;
        if (mDirRootVideos != null) {
            processTask(mDirRootVideos);
            mSubDirVideos = null;
        }
    }

    private List<AirPlayVideoMedia> transformToMedia(AirPlayConfig airPlayConfig, List<ServerVideo> serverVideos) {
        List<AirPlayVideoMedia> videoMedia2DList = new ArrayList<>();
        String fileStr;
        for (ServerVideo video : serverVideos) {
            for (Iterator<String> iterator = video.getFilesList().iterator(); iterator.hasNext(); ) {
                fileStr = iterator.next();
                AirPlayVideoMedia videoMedia2D = new AirPlayVideoMedia();
                // Each path must contain a '/', since otherwise lastIndexOf returns -1 and
                // substring(0, -1) throws.
                videoMedia2D.setParentPath(airPlayConfig.getAddress() + fileStr.substring(0, fileStr.lastIndexOf("/")));
                videoMedia2D.setName(fileStr.substring(fileStr.lastIndexOf("/") + 1));
                videoMedia2D.setThumbnailPath(airPlayConfig.getAddress() + "/thumbnail" + fileStr + ".jpg");
                videoMedia2D.setSubtitles(video.getSubtitlesList());
                videoMedia2D.setBrowseMode(AirPlayVideoMedia.BROWSE_TYPE_FLAT);
                videoMedia2DList.add(videoMedia2D);
            }
        }
        return videoMedia2DList;
    }

    /**
     * Groups the flat entries by parent path, one folder entry per path. Folders come out in
     * HashMap order, not in the server's order.
     */
    private List<AirPlayVideoMedia> transFormToDir(List<AirPlayVideoMedia> flatVideoList) {
        Map<String, List<AirPlayVideoMedia>> cateMap = new HashMap<>();
        String absPath;
        List<AirPlayVideoMedia> videoMedia2DList;
        AirPlayVideoMedia videoMedia2D;
        for (Iterator<AirPlayVideoMedia> iterator = flatVideoList.iterator(); iterator.hasNext(); ) {
            videoMedia2D = iterator.next();
            absPath = videoMedia2D.getParentPath();
            videoMedia2DList = cateMap.get(absPath);
            if (videoMedia2DList == null) {
                videoMedia2DList = new ArrayList<>();
            }
            videoMedia2DList.add(videoMedia2D);
            cateMap.put(absPath, videoMedia2DList);
        }

        List<AirPlayVideoMedia> cateList = new ArrayList<>();
        List<AirPlayVideoMedia> valueList;
        String[] pathParts;
        for (Iterator<Map.Entry<String, List<AirPlayVideoMedia>>> iterator = cateMap.entrySet().iterator(); iterator
                .hasNext(); ) {
            AirPlayVideoMedia folderVideo = new AirPlayVideoMedia();
            Map.Entry<String, List<AirPlayVideoMedia>> entry = iterator.next();
            valueList = entry.getValue();
            pathParts = entry.getKey().split(":");
            folderVideo.setName(new File(pathParts[pathParts.length-1]).getName());
            folderVideo.setBrowseMode(AirPlayVideoMedia.BROWSE_TYPE_DIR);
            folderVideo.setSubVideos(valueList);
            cateList.add(folderVideo);
        }
        return cateList;
    }

    private void setSSDPSearchListener() {
        mSSDPSearch.setAirPlayListener(new IAirPlaySearch.IAirPlayListener() {
            @Override
            public void onDiscoveryServer(String location) {
                // Discoveries are ignored while a server is connected; progress and completion are
                // never used for SSDP.
                if (AirPlayServerManager.SERVER == null) {
                    RemoteDataSource.getInstance()
                            .getServerConfig(location)
                            .subscribe(new Subscriber<AirPlayConfig>() {
                                @Override
                                public void onCompleted() {

                                }

                                @Override
                                public void onError(Throwable throwable) {
                                    //ignore
                                }

                                @Override
                                public void onNext(AirPlayConfig airPlayConfig) {
                                    processFindServer(airPlayConfig);
                                }
                            });
                }
            }

            @Override
            public void onSearchCompleted() {

            }

            @Override
            public void onProgress(int progress) {

            }
        });
    }

    private void setHttpSearchListener() {
        mHttpSearch.setAirPlayListener(new IAirPlaySearch.IAirPlayListener() {
            @Override
            public void onDiscoveryServer(String location) {
                // Unlike SSDP, HTTP discoveries are fetched even while connected, so saved-config
                // replies can still reach processFindServer.
                RemoteDataSource.getInstance()
                        .getServerConfig(location)
                        .subscribe(new Subscriber<AirPlayConfig>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable throwable) {
                                //ignore
                            }

                            @Override
                            public void onNext(AirPlayConfig airPlayConfig) {
                                processFindServer(airPlayConfig);
                            }
                        });
            }

            @Override
            public void onSearchCompleted() {
                //set search job over hide refresh layout
                mView.hideRefreshLayout();
            }

            @Override
            public void onProgress(int progress) {
                // Progress is forwarded only while the scan pool is live.
                if (mHttpSearch != null && mHttpSearch.isRunning()) {
                    mView.updateTopHintSearchProgress(progress);
                }
            }
        });
    }

    private void processFindServer(AirPlayConfig airPlayConfig) {
        // New servers are always added, but the view's list is refreshed only while no video list
        // is shown.
        if (!mServers.contains(airPlayConfig)) {
            mServers.add(airPlayConfig);
            if (!mIsVideoLoaded) {
                //show server list
                mView.showServers(new ArrayList<>(mServers));
            }
        }
        // Auto-connects only to servers saved in the database that the user has not disconnected
        // from in this session, and not again to the one already connected.
        if (mDatabaseConnectedServers != null && mDatabaseConnectedServers.contains(airPlayConfig) && !mBreakedServers.contains(airPlayConfig)
                && !airPlayConfig.equals(AirPlayServerManager.SERVER)) {
            //auto connect
            connectAirPlayServer(airPlayConfig);
        }
    }

    /**
     * Shutting the pool down also drops queued saved-config requests, because they share it.
     */
    @Override
    public void stopHttpSearch() {
        if (mHttpSearch != null && mHttpSearch.isRunning()) {
            mHttpSearch.stop();
        }
    }
}

/*
 * Pairs a presenter and a view for browsing AirPlay video servers. The presenter takes user
 * actions such as connecting to or leaving a server, moving into and out of directories, switching
 * browse mode and refreshing. The view exposes the screens and hints it can be switched to. Each
 * side is typed against the other through the IPresenter and IView generics.
 */
package com.evvetia.moonplayer_gvr_2d.list.airplay;

import android.content.Context;
import android.support.annotation.NonNull;

import com.evvetia.moonplayer.dataservice.model.AirPlayConfig;
import com.evvetia.moonplayer_gvr_2d.IPresenter;
import com.evvetia.moonplayer_gvr_2d.IView;
import com.evvetia.moonplayer_gvr_2d.data.model.AirPlayVideoMedia;
import com.evvetia.moonplayer_gvr_2d.data.model.OutsideChainVideoMedia;

import java.util.ArrayList;
import java.util.List;

interface IAirPlayVideoContract {

    interface Presenter extends IPresenter<View> {

        void enterSubDir(AirPlayVideoMedia directory);

        void backPrevious();

        void switchBrowseMode();

        void connectAirPlayServer(final AirPlayConfig airPlayServer);

        void breakConnect();

        AirPlayConfig getCurrentServerConfig();

        void getServerUrl();

        void stopHttpSearch();

        void refreshServerData();

    }

    interface View extends IView<Presenter> {

        Context getContext();

        void hideNavBack();

        void showNavBack(@NonNull String title);

        void hideRefreshLayout();

        void showRefreshLayout();

        /**
         * The server screen and the content screen each have two overloads: one takes the list to
         * show and one takes none.
         */
        void showServers();

        void showServers(ArrayList<AirPlayConfig> airPlayUrls);

        void showContents(List<AirPlayVideoMedia> datas);

        void showContents();

        void showEmptyServers();

        void showEmptyContents();

        void showBreakConnected();

        /**
         * progress is the percentage of the subnet's hosts scanned so far, 0 to 100.
         */
        void updateTopHintSearchProgress(int progress);

        void showTopHintConnecting();

        void recoverySiteForDirMode();

        void showConnectedServer();

        void showPushDialog(OutsideChainVideoMedia videoMedia);

    }
}

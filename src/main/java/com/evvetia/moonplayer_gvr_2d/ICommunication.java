package com.evvetia.moonplayer_gvr_2d;

/**
 * How the host page (FlatFragment) and its tab pages talk to each other.
 */
public interface ICommunication {

    /**
     * The host page: a tab page tells it to show or hide the directory navigation bar.
     */
    interface IObserver {
        void clearDirName();

        void noticeShowNav(String dirName);

        void noticeHideNav();

        void noticeRecoverySiteForDirMode();

        void noticeEnterSubDir();
    }

    /**
     * A tab page: the host tells it of a browse mode switch and of the back button.
     */
    interface ISubscriber {
        void noticeSwitchBrowseMode();

        void noticeBackPrevious();
    }
}

package com.evvetia.moonplayer.dataservice;

/**
 * Client of the data service, which searches the device for videos. Results arrive through the
 * IDataServiceMediumCallback on the main thread.
 */
public interface IDataServiceMedium {
    void startService();

    void bindService();

    void unbindService();

    void stopService();

    void setDataServiceMediumCallback(IDataServiceMediumCallback callback);

    boolean isSearching();

    /**
     * Starts a search unless one is running.
     */
    void startRefresh();

    /**
     * Answers with onGetVideosCompleted and the videos known so far.
     */
    void getVideosByCallback();
}

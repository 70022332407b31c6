/*
 * Contract for a server searcher that scans or requests single addresses and reports found
 * locations, progress and completion to one listener.
 */
package com.evvetia.moonplayer_gvr_2d.list.airplay;

public interface IAirPlaySearch {

    void start();

    void stop();

    void destroy();

    void setAirPlayListener(IAirPlayListener listener);

    boolean isRunning();

    interface IAirPlayListener {
        void onDiscoveryServer(String location);

        void onSearchCompleted();

        void onProgress(int progress);
    }

    void submitHttpRequest(String address);
}

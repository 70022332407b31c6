/*
 * Declares local data operations: video scans and loads, plus creating, reading, updating and
 * deleting favorite links and AirPlay configs. getVideos returns void, so loaded videos must reach
 * callers by some other path, and list reads come back as rx Observables.
 */
package com.evvetia.moonplayer_gvr_2d.data;

import com.evvetia.moonplayer.dataservice.model.AirPlayConfig;
import com.evvetia.moonplayer.dataservice.model.Link;

import java.util.List;

import rx.Observable;

/**
 * Main entry point for accessing views data.
 */
public interface ILocalDataSource {

    int LOAD_MODE_ERROR = -1;
    int LOAD_MODE_VIDEOS = 0;
    int LOAD_MODE_DIRS = 1;

    void refreshVideos();

    void getVideos(int loadMode);

    boolean addFavorite(Link link);

    void deleteFavorite(Link link);

    void updateFavorite(Link link);

    boolean existFavorite(Link link);

    Observable<List<Link>> getFavorites();

    boolean addAirPlayConfig(AirPlayConfig airPlayConfig);

    void deleteAirPlayConfig(AirPlayConfig airPlayConfig);

    void updateAirPlayConfig(AirPlayConfig airPlayConfig);

    Observable<List<AirPlayConfig>> getAirPlayConfigs();

}

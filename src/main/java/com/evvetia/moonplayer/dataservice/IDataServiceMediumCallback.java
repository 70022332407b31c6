package com.evvetia.moonplayer.dataservice;

import com.evvetia.moonplayer.dataservice.model.LocalVideoMedia;

import java.util.List;

/**
 * Results of the data service; each call arrives on the main thread.
 */
public interface IDataServiceMediumCallback {
    void onUpdateThumbnail(LocalVideoMedia videoMedia);

    void onPublishVideoMedia(LocalVideoMedia videoMedia);

    void onNotExistVideoMedia(LocalVideoMedia videoMedia);

    void onSearchCompleted();

    void onGetVideosCompleted(List<LocalVideoMedia> videoMedias);
}

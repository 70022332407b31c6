/*
 * Nested interfaces let subscribers match each kind of event separately: a single video's
 * thumbnail update, its publication or its absence, a loaded batch, and the end of the search.
 */
package com.evvetia.moonplayer_gvr_2d.event;

import com.evvetia.moonplayer.dataservice.model.LocalVideoMedia;

import java.util.List;

/**
 * EventBus events of the device video search, posted by LocalDataSource.
 */
public interface IEvent {

    interface ThumbnailUpdate {
        LocalVideoMedia getVideoMedia();
    }

    interface PublishVideo {
        LocalVideoMedia getVideoMedia();
    }

    interface NotExistVideo {
        LocalVideoMedia getVideoMedia();
    }

    interface VideosLoaded {
        List<LocalVideoMedia> getVideoMedias();
    }

    interface SearchCompleted {
    }
}

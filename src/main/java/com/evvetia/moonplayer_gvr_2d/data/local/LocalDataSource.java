/*
 * Bridges a background video-scanning service with the app's UI layer and wraps database access
 * for favorite links and AirPlay configs. A singleton starts and binds the service in initConfig
 * and registers itself as its callback. Each service callback is turned into an EventBus event.
 * getVideos records a load mode that the later onGetVideosCompleted callback reads and then
 * resets. Each DAO method looks up DaoUtils on every call and returns false or does nothing when
 * it or its DAO is missing. List reads run on the io scheduler and deliver on the Android main
 * thread.
 */
package com.evvetia.moonplayer_gvr_2d.data.local;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.evvetia.moonplayer.dataservice.DaoUtils;
import com.evvetia.moonplayer.dataservice.DataServiceMedium;
import com.evvetia.moonplayer.dataservice.IDataServiceMedium;
import com.evvetia.moonplayer.dataservice.IDataServiceMediumCallback;
import com.evvetia.moonplayer.dataservice.model.AirPlayConfig;
import com.evvetia.moonplayer.dataservice.model.AirPlayConfigDao;
import com.evvetia.moonplayer.dataservice.model.BaseVideoMedia;
import com.evvetia.moonplayer.dataservice.model.Link;
import com.evvetia.moonplayer.dataservice.model.LinkDao;
import com.evvetia.moonplayer.dataservice.model.LocalVideoMedia;
import com.evvetia.moonplayer_gvr_2d.data.ILocalDataSource;
import com.evvetia.moonplayer_gvr_2d.data.model.Feblack;
import com.evvetia.moonplayer_gvr_2d.event.IEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Concrete implementation of a data source as a db.
 */
@SuppressWarnings({"ALL"})
public class LocalDataSource implements ILocalDataSource, IDataServiceMediumCallback {

    private static LocalDataSource INSTANCE = null;
    // Pending load mode, written by getVideos and read once by the next onGetVideosCompleted; it
    // starts at LOAD_MODE_ERROR, so a completion with no request in flight posts no event.
    private int mLoadVideoMode = LOAD_MODE_ERROR;
    private IDataServiceMedium mDataServiceMedium;
    // Held in memory only; never read from or written to the DAO.
    private List<Feblack>mFeblacks =new ArrayList<>();
    private LocalDataSource() {

    }


    // Must run before refreshVideos, getVideos or destroy, since those call mDataServiceMedium
    // without a null check.
    public void initConfig(@NonNull Context context) {
        mDataServiceMedium = new DataServiceMedium(context);
        mDataServiceMedium.startService();
        mDataServiceMedium.bindService();
        mDataServiceMedium.setDataServiceMediumCallback(this);
    }

    public static LocalDataSource getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new LocalDataSource();
        }

        return INSTANCE;
    }

    // Clears the callback before unbinding and stopping, so no service callbacks reach this object
    // during teardown.
    public void destroy() {
        mDataServiceMedium.setDataServiceMediumCallback(null);
        mDataServiceMedium.unbindService();
        mDataServiceMedium.stopService();
    }

    @Override
    public void onUpdateThumbnail(final LocalVideoMedia videoMedia) {
        EventBus.getDefault().post(new IEvent.ThumbnailUpdate() {
            @Override
            public LocalVideoMedia getVideoMedia() {
                return videoMedia;
            }
        });
    }

    @Override
    public void onPublishVideoMedia(final LocalVideoMedia videoMedia) {
        EventBus.getDefault().post(new IEvent.PublishVideo() {
            @Override
            public LocalVideoMedia getVideoMedia() {
                return videoMedia;
            }
        });
    }

    @Override
    public void onNotExistVideoMedia(final LocalVideoMedia videoMedia) {
        EventBus.getDefault().post(new IEvent.NotExistVideo() {
            @Override
            public LocalVideoMedia getVideoMedia() {
                return videoMedia;
            }
        });
    }

    @Override
    public void refreshVideos() {
        // Skips a new refresh while a search is running, so repeated calls don't start overlapping
        // scans; completion is signalled through onSearchCompleted.
        if (!mDataServiceMedium.isSearching()) {
            mDataServiceMedium.startRefresh();
        }
    }

    @Override
    public void getVideos(int loadMode) {

        // The mode must be stored before the request, because the result arrives through
        // onGetVideosCompleted, which reads it. If called twice before the first result arrives,
        // the last mode applies.
        mLoadVideoMode = loadMode;
        mDataServiceMedium.getVideosByCallback();
    }

    @Override
    public void onSearchCompleted() {
        EventBus.getDefault().post(new IEvent.SearchCompleted() {

        });
    }

    @Override
    public void onGetVideosCompleted(final List<LocalVideoMedia> videoMedias) {

        // Any mode other than VIDEOS or DIRS, including LOAD_MODE_ERROR, posts nothing and still
        // resets the mode below.
        if (mLoadVideoMode == LOAD_MODE_VIDEOS) {
            EventBus.getDefault().post(new IEvent.VideosLoaded() {
                @Override
                public List<LocalVideoMedia> getVideoMedias() {
                    return videoMedias;
                }
            });
        }

        if (mLoadVideoMode == LOAD_MODE_DIRS) {
            EventBus.getDefault().post(new IEvent.VideosLoaded() {
                @Override
                public List<LocalVideoMedia> getVideoMedias() {
                    // The grouping runs inside getVideoMedias, so each call on the posted event
                    // rebuilds a fresh list and repeats the file existence checks.
                    return transformToDirMode(videoMedias);
                }
            });
        }

        mLoadVideoMode = LOAD_MODE_ERROR;
    }

    @NonNull
    private List<LocalVideoMedia> transformToDirMode(List<LocalVideoMedia> videoMedias) {
        // Groups by the parent folder's name alone, so /a/Movies and /b/Movies merge into one
        // entry. Videos whose parent folder no longer exists are dropped, and result order follows
        // HashMap iteration, which is unspecified.
        Map<String, List<BaseVideoMedia>> dirs = new HashMap<>();

        for (LocalVideoMedia video : videoMedias) {
            File parentFile = new File(video.getParentPath());
            if (parentFile.exists()) {
                String parentFileName = parentFile.getName();

                List<BaseVideoMedia> videos = dirs.get(parentFileName);
                if (videos == null) {
                    // A LinkedList, as LocalVideoPresenter adds videos found later only to those.
                    videos = new LinkedList<>();
                    videos.add(video);
                    dirs.put(parentFileName, videos);
                } else {
                    videos.add(video);
                }
            }
        }

        List<LocalVideoMedia> videosResult = new ArrayList<>();

        for (Map.Entry<String, List<BaseVideoMedia>> entry : dirs.entrySet()) {
            String parentDirName = entry.getKey();
            List<BaseVideoMedia> subVideos = entry.getValue();

            // Each result is a synthetic entry named after the folder that holds that folder's
            // videos as sub-videos.
            LocalVideoMedia video = new LocalVideoMedia();
            video.setName(parentDirName);
            video.setBrowseMode(2);
            video.setSubVideos(subVideos);

            videosResult.add(video);
        }
        return videosResult;
    }

    @Override
    public boolean addFavorite(Link link) {
        if(DaoUtils.getInstance()==null)return false;
        if(DaoUtils.getInstance().getLinkDao()==null) return false;
        LinkDao dao = DaoUtils.getInstance().getLinkDao();
        // Rejects a null or empty uuid or url before the duplicate check. For example, a link with
        // url "" returns false without touching the database.
        if (link.getUuid() == null || link.getUuid().length() <= 0)
            return false;
        if (link.getUrl() == null || link.getUrl().length() <= 0)
            return false;

        if (existFavorite(link)) return false;

        // Returns true only when the insert reports a value above zero.
        return dao.insert(link) > 0;
    }

    @Override
    public void deleteFavorite(Link link) {
        if(DaoUtils.getInstance()==null)return ;
        if(DaoUtils.getInstance().getLinkDao()==null) return  ;
        LinkDao dao = DaoUtils.getInstance().getLinkDao();
        // Skipped silently when DaoUtils or its LinkDao is unavailable; callers get no signal
        // either way.
        dao.delete(link);
    }

    @Override
    public void updateFavorite(Link link) {
        if(DaoUtils.getInstance()==null)return ;
        if(DaoUtils.getInstance().getLinkDao()==null) return  ;
        LinkDao dao = DaoUtils.getInstance().getLinkDao();
        dao.update(link);
    }

    @Override
    public boolean existFavorite(Link link) {
        if(DaoUtils.getInstance()==null)return false;
        if(DaoUtils.getInstance().getLinkDao()==null) return false;
        LinkDao dao = DaoUtils.getInstance().getLinkDao();
        // Exact url match first, then a suffix match on the uri's last segment. Example: a uri
        // ending in "movie.mp4" matches any stored url ending in "/movie.mp4". Reaching the
        // fallback needs getUri() to be non-null.
        if (link.getUrl() != null && dao.queryBuilder().where(LinkDao.Properties.Url.eq(link.getUrl())).unique() != null)
            return true;
        else {
            // fall back to matching by the last path segment of the uri
            Uri uri = link.getUri();
            // If the uri has no "/", lastIndexOf gives -1 and the whole string becomes the
            // segment. A uri ending in "/" yields an empty segment and returns false below.
            String lastSegment = uri.toString().substring(uri.toString().lastIndexOf("/") + 1);
            if (lastSegment.length() == 0) return false;
            List<Link> matches = dao.queryBuilder().where(LinkDao.Properties.Url.like("%/" + lastSegment)).list();
            return matches.size() > 0;
        }

    }

    private <T> Observable.Transformer<T, T> applySchedulers() {
        return new Observable.Transformer<T, T>() {

            @Override
            public Observable<T> call(Observable<T> tObservable) {
                // The DAO read runs on an io thread and subscribers receive results on the main
                // thread, so UI code can consume them directly.
                return tObservable.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
            }

        };

    }

    @Override
    public Observable<List<Link>> getFavorites() {
        return Observable.create(new Observable.OnSubscribe<List<Link>>() {
            @Override
            public void call(Subscriber<? super List<Link>> subscriber) {
                if(DaoUtils.getInstance()!=null){
                    if(DaoUtils.getInstance().getLinkDao()!=null){

                        LinkDao dao = DaoUtils.getInstance().getLinkDao();
                        // The query runs at subscription time, once per subscriber, not when
                        // getFavorites is called.
                        subscriber.onNext(dao.loadAll());
                        subscriber.onCompleted();

                    }else subscriber.onCompleted();
                }else subscriber.onCompleted();
            }
        }).compose(this.<List<Link>>applySchedulers());
    }

    @Override
    public boolean addAirPlayConfig(AirPlayConfig airPlayConfig) {
        if(DaoUtils.getInstance()==null)
            return false;
        if(DaoUtils.getInstance().getAirPlayConfigDao()==null)
            return false;
        AirPlayConfigDao dao = DaoUtils.getInstance().getAirPlayConfigDao();
        //如果实体对象拥有设置ID会覆盖如果没有则添加,判断逻辑，可以判断添加的后台返回是否大于零来判断是否添加成功
        return dao.insertOrReplace(airPlayConfig)>0;
    }

    @Override
    public void deleteAirPlayConfig(AirPlayConfig airPlayConfig) {
        if(DaoUtils.getInstance()==null)
            return;
        if(DaoUtils.getInstance().getAirPlayConfigDao()==null)
            return ;
        AirPlayConfigDao dao = DaoUtils.getInstance().getAirPlayConfigDao();
        dao.delete(airPlayConfig);
    }

    @Override
    public void updateAirPlayConfig(AirPlayConfig airPlayConfig) {
        if(DaoUtils.getInstance()==null)
            return;
        if(DaoUtils.getInstance().getAirPlayConfigDao()==null)
            return ;
        AirPlayConfigDao dao = DaoUtils.getInstance().getAirPlayConfigDao();
        // Like the other DAO writes here, this is a no-op when DaoUtils or its AirPlayConfigDao is
        // unavailable.
        dao.update(airPlayConfig);
    }

    @Override
    public Observable<List<AirPlayConfig>> getAirPlayConfigs() {
        return Observable.create(new Observable.OnSubscribe<List<AirPlayConfig>>() {
            @Override
            public void call(Subscriber<? super List<AirPlayConfig>> subscriber) {
                if(DaoUtils.getInstance()!=null){
                    if(DaoUtils.getInstance().getAirPlayConfigDao()!=null){

                        AirPlayConfigDao dao = DaoUtils.getInstance().getAirPlayConfigDao();
                        // Same threading and empty-completion rules as getFavorites.
                        subscriber.onNext(dao.loadAll());
                        subscriber.onCompleted();
                    }else subscriber.onCompleted();
                }else subscriber.onCompleted();
            }
        }).compose(this.<List<AirPlayConfig>>applySchedulers());
    }

    // Returns the internal list itself, so callers see later setFeblacks changes and any edits
    // they make affect this object.
    public List<Feblack> getFeblacks() {
        return mFeblacks;
    }

    public  void setFeblacks(List<Feblack> feblacks) {
        // Replaces the contents in place rather than swapping the reference, so lists obtained
        // earlier from getFeblacks stay current. feblacks must be non-null, as addAll throws on
        // null.
        mFeblacks.clear();
        mFeblacks.addAll(feblacks);
    }
}

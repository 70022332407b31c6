/*
 * Keeps the local video lists behind a two-mode browser and hands them to the view: browse mode 1
 * shows one flat list of videos, and any other mode shows folder entries whose sub-lists open in
 * place. start registers on the EventBus and asks LocalDataSource for the list of the current
 * mode; results come back as events handled on the main thread, which fill mFlatRootVideos or
 * mDirRootVideos and pass them to processTask. Later events add a published video, swap in a new
 * thumbnail or drop a missing file, in the list of the current mode only. When featured loading is
 * on, one remote video is put at the head of both lists, and destroy unregisters from the bus.
 */
package com.evvetia.moonplayer_gvr_2d.list.local;

import android.support.annotation.NonNull;

import com.evvetia.moonplayer.dataservice.model.BaseVideoMedia;
import com.evvetia.moonplayer.dataservice.model.LocalVideoMedia;
import com.evvetia.moonplayer_gvr_2d.R;
import com.evvetia.moonplayer_gvr_2d.base.BasePresenter;
import com.evvetia.moonplayer_gvr_2d.data.ILocalDataSource;
import com.evvetia.moonplayer_gvr_2d.data.local.LocalDataSource;
import com.evvetia.moonplayer_gvr_2d.data.model.Category;
import com.evvetia.moonplayer_gvr_2d.data.model.FeatureVideoMedia;
import com.evvetia.moonplayer_gvr_2d.data.remote.RemoteDataSource;
import com.evvetia.moonplayer_gvr_2d.event.IEvent;
import com.evvetia.moonplayer_gvr_2d.flat.FlatManager;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observer;

public class LocalVideoPresenter extends BasePresenter<ILocalVideoContract.View>
        implements ILocalVideoContract.Presenter {
    /**
     * Flat-mode list. The featured video can sit at index 0, so published videos go in at index 1,
     * behind the head entry.
     */
    private List<BaseVideoMedia> mFlatRootVideos    = new LinkedList<>();
    /**
     * Folder-mode list of folder entries, each a LocalVideoMedia whose sub-list holds the videos.
     * The featured video appears here wrapped in its own folder at the head.
     */
    private List<BaseVideoMedia> mDirRootVideos     = new LinkedList<>();
    /**
     * The sub-list of the folder that is open, the same list object the folder holds, or null at
     * the folder root. switchBrowseMode and searchCompleted use it to tell which level to show.
     */
    private List<BaseVideoMedia> mSubDirVideos;
    /**
     * Folder last passed to enterSubDir, cleared by backPrevious; searchCompleted reads its
     * sub-list again.
     */
    private BaseVideoMedia       mFolderVideo;

    LocalVideoPresenter(@NonNull ILocalVideoContract.View view) {
        super(view);
    }

    @Override
    public void start() {
        super.start();
        // The isRegistered check keeps a repeated start from registering twice, which EventBus
        // rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        // Registration comes first because the loaded list arrives only as a VideosLoaded event.
        loadLocalList();
        if (FlatManager.getInstance().getLoadFeatured())
            getCategories();
    }

    @Override
    public void refreshVideoMedias() {
        LocalDataSource.getInstance().refreshVideos();
    }

    /**
     * Matches by equals and removes the video from the flat list and from each folder's sub-list.
     * Folder entries stay in mDirRootVideos, and the view is not notified here.
     */
    @Override
    public void removeFeaturedItem(BaseVideoMedia video) {
        int index = mFlatRootVideos.indexOf(video);
        if (index >= 0)
            mFlatRootVideos.remove(index);
        for (BaseVideoMedia tmpVideo : mDirRootVideos) {
            if (!(tmpVideo instanceof LocalVideoMedia))
                continue;
            if (((LocalVideoMedia) tmpVideo).getSubVideos() == null)
                continue;
            List<BaseVideoMedia> subVideos = ((LocalVideoMedia) tmpVideo).getSubVideos();
            index = subVideos.indexOf(video);
            if (index >= 0)
                subVideos.remove(index);
        }
    }

    /**
     * Shows loading and starts the asynchronous load; the list reaches the view later through
     * videosLoaded.
     */
    private void loadLocalList() {
        mView.showLoading();
        // Browse mode 1 loads the flat list; every other mode loads the folders.
        if (FlatManager.getInstance().getBrowseMode() == 1)
            LocalDataSource.getInstance().getVideos(ILocalDataSource.LOAD_MODE_VIDEOS);
        else
            LocalDataSource.getInstance().getVideos(ILocalDataSource.LOAD_MODE_DIRS);
    }

    /**
     * Common exit for whole lists: an empty list shows the empty state, otherwise the same list
     * object goes to the view.
     */
    private void processTask(@NonNull List<BaseVideoMedia> baseVideoMedias) {
        if (baseVideoMedias.isEmpty()) mView.showNoList();
        else mView.showList(baseVideoMedias);
    }

    @Override
    public void enterSubDir(@NonNull BaseVideoMedia videoMedia) {
        // Set before the checks, so a non-folder or a folder without a sub-list is still
        // remembered even though nothing is shown for it.
        mFolderVideo = videoMedia;
        if (!(videoMedia instanceof LocalVideoMedia))
            return;
        if (((LocalVideoMedia) videoMedia).getSubVideos() == null)
            return;

        // Aliases the folder's own list, so later publish and removal events that change this
        // folder also change the list on screen.
        mSubDirVideos = ((LocalVideoMedia) videoMedia).getSubVideos();
        processTask(mSubDirVideos);
        // A folder without a name gets an empty navigation title rather than null.
        mView.showNavBack(videoMedia.getName() == null ? "" : videoMedia.getName());
    }

    @Override
    public void backPrevious() {
        mFolderVideo = null;
        if (mDirRootVideos != null) {
            processTask(mDirRootVideos);
            mSubDirVideos = null;
        }
    }

    @Override
    public void switchBrowseMode() {
        mView.showLoading();
        // A list of one entry or less counts as not loaded. For example, after only the featured
        // video has been inserted, mFlatRootVideos has size 1, so a fresh load is started instead
        // of showing it.
        if (FlatManager.getInstance().getBrowseMode() == 1) {
            mView.hideNavBack();
            if (mFlatRootVideos.size() <= 1)
                LocalDataSource.getInstance().getVideos(ILocalDataSource.LOAD_MODE_VIDEOS);
            else
                processTask(mFlatRootVideos);
        } else {
            if (mDirRootVideos.size() <= 1)
                LocalDataSource.getInstance().getVideos(ILocalDataSource.LOAD_MODE_DIRS);
            else {
                List<BaseVideoMedia> baseVideoMedias;
                // An open folder is shown again rather than the root, so switching modes and back
                // keeps the user's place.
                if (mSubDirVideos != null) {
                    baseVideoMedias = mSubDirVideos;
                } else {
                    baseVideoMedias = mDirRootVideos;
                }
                mView.recoverySiteForDirMode();
                processTask(baseVideoMedias);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void videosLoaded(IEvent.VideosLoaded event) {
        if (event == null)
            return;

        List<LocalVideoMedia> videoMedias = event.getVideoMedias();
        if (videoMedias == null)
            return;

        if (FlatManager.getInstance().getBrowseMode() == 1) {
            // An empty result binds the current list, which may hold only the featured entry, and
            // asks for a rescan.
            if (videoMedias.size() == 0) {
                mView.bindDataSource(mFlatRootVideos);
                mView.showRefreshLayout();
                refreshVideoMedias();
            } else {
                // Entries already present are replaced, so a repeated load (a mode switch or a
                // rescan) lists each video once; the featured item stays.
                mFlatRootVideos.removeAll(videoMedias);
                // For example, [featured, A, B] with an event of [A, B, C]: removeAll leaves
                // [featured], and this gives [featured, A, B, C], in the event's order.
                mFlatRootVideos.addAll(videoMedias);
                processTask(mFlatRootVideos);
            }
        } else {
            // Same as flat mode, without showing the refresh layout.
            if (videoMedias.size() == 0) {
                mView.bindDataSource(mDirRootVideos);
                refreshVideoMedias();
            } else {
                mDirRootVideos.removeAll(videoMedias);
                mDirRootVideos.addAll(videoMedias);
                processTask(mDirRootVideos);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void searchCompleted(IEvent.SearchCompleted event) {
        if (FlatManager.getInstance().getBrowseMode() == 1)
            processTask(mFlatRootVideos);
        else if (mSubDirVideos != null && mFolderVideo != null && mFolderVideo instanceof LocalVideoMedia) {
            // Read from mFolderVideo again rather than kept, so a sub-list replaced on the folder
            // object is picked up.
            mSubDirVideos = ((LocalVideoMedia) mFolderVideo).getSubVideos();
            processTask(mSubDirVideos);
        } else {
            processTask(mDirRootVideos);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void publishVideoMedia(IEvent.PublishVideo event) {
        if (event == null)
            return;

        LocalVideoMedia videoMedia = event.getVideoMedia();
        if (videoMedia == null)
            return;

        if (FlatManager.getInstance().getBrowseMode() == 1) {
            videoMedia.setBrowseMode(1);
            // Only a LinkedList accepts the video; any other list type leaves it out but still
            // calls dataChange.
            if (mFlatRootVideos instanceof LinkedList) {
                if (mFlatRootVideos.size() >= 1)
                    //noinspection unchecked
                    ((LinkedList) mFlatRootVideos).add(1, videoMedia);
                else
                    //noinspection unchecked
                    ((LinkedList) mFlatRootVideos).addFirst(videoMedia);
            }
        } else {
            // The folder is matched by the parent directory's last path component, for example
            // "Movies" for a parent path ending in /Movies. Directories with the same last name
            // therefore share one entry.
            File file = new File(videoMedia.getParentPath());
            for (BaseVideoMedia video : mDirRootVideos) {
                if (video.getName().equals(file.getName()) && video instanceof LocalVideoMedia) {
                    List<BaseVideoMedia> subVideos = ((LocalVideoMedia) video).getSubVideos();
                    if (subVideos instanceof LinkedList) {
                        if (subVideos.size() >= 1)
                            //noinspection unchecked
                            ((LinkedList) subVideos).add(1, videoMedia);
                        else
                            //noinspection unchecked
                            ((LinkedList) subVideos).addFirst(videoMedia);
                    }
                    // an existing folder got the video; the root list itself is unchanged, but the
                    // view may show that folder or its count
                    mView.dataChange();
                    // Returning here skips the new-folder branch and the second dataChange below.
                    return;
                }
            }

            // No folder matched, so a new folder entry in mode 2 is appended at the end of the
            // root list, holding just this video.
            List<BaseVideoMedia> subVideos = new LinkedList<>();
            subVideos.add(videoMedia);
            LocalVideoMedia localVideoMedia = new LocalVideoMedia();
            localVideoMedia.setName(file.getName());
            localVideoMedia.setBrowseMode(2);
            localVideoMedia.setSubVideos(subVideos);
            mDirRootVideos.add(localVideoMedia);
        }
        mView.dataChange();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateThumbnail(IEvent.ThumbnailUpdate event) {
        if (event == null)
            return;

        LocalVideoMedia videoMedia = event.getVideoMedia();
        if (videoMedia == null)
            return;

        if (FlatManager.getInstance().getBrowseMode() == 1) {
            if (mFlatRootVideos != null) {
                int index = mFlatRootVideos.indexOf(videoMedia);
                if (index >= 0) {
                    mFlatRootVideos.set(index, videoMedia);
                    mView.refreshItemView(index);
                }
            }
        } else {
            if (mDirRootVideos != null) {
                // Every folder that contains the video is updated, and the row refreshed is the
                // folder's position i in mDirRootVideos.
                for (int i = 0; i < mDirRootVideos.size(); i++) {
                    BaseVideoMedia tmpVideoMedia = mDirRootVideos.get(i);
                    if (tmpVideoMedia instanceof LocalVideoMedia) {
                        List<BaseVideoMedia> subVideos = ((LocalVideoMedia) tmpVideoMedia).getSubVideos();
                        if (subVideos != null && subVideos.contains(videoMedia)) {
                            int index = subVideos.indexOf(videoMedia);
                            if (index >= 0) {
                                subVideos.set(index, videoMedia);
                                mView.refreshItemView(i);
                            }
                        }
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notExistVideo(IEvent.NotExistVideo event) {
        if (event == null)
            return;

        LocalVideoMedia videoMedia = event.getVideoMedia();
        if (videoMedia == null)
            return;

        if (FlatManager.getInstance().getBrowseMode() == 1) {
            if (mFlatRootVideos != null) {
                int index = mFlatRootVideos.indexOf(videoMedia);
                if (index >= 0) {
                    // In flat mode, the list index and the view row index are the same, so the row
                    // is removed at that index.
                    mFlatRootVideos.remove(index);
                    mView.removeItemView(index);
                }
            }
        } else {
            if (mDirRootVideos != null) {
                for (int i = 0; i < mDirRootVideos.size(); i++) {
                    BaseVideoMedia tmpVideoMedia = mDirRootVideos.get(i);
                    if (tmpVideoMedia instanceof LocalVideoMedia) {
                        List<BaseVideoMedia> subVideos = ((LocalVideoMedia) tmpVideoMedia).getSubVideos();
                        if (subVideos != null && subVideos.contains(videoMedia)) {
                            int index = subVideos.indexOf(videoMedia);
                            if (index >= 0) {
                                subVideos.remove(index);
                                // The open folder loses the video's row; at the roots the folder
                                // stays and is redrawn.
                                if (subVideos == mSubDirVideos)
                                    mView.removeItemView(index);
                                else
                                    mView.refreshItemView(i);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Fetches featured content from the remote source. Completion or error hides the refresh
     * layout, and each category list received is passed to getVideos.
     */
    public void getCategories() {
        RemoteDataSource.getInstance().getCategories().subscribe(new Observer<List<Category>>() {
            @Override
            public void onCompleted() {
                mView.hideRefreshLayout();
            }

            @Override
            public void onError(Throwable e) {
                mView.hideRefreshLayout();
            }

            @Override
            public void onNext(List<Category> categories) {
                getVideos(categories);
            }
        });
    }

    private void getVideos(List<Category> categories) {
        // The categories must be non-empty; the last one is used.
        Category category = categories.get(categories.size() - 1);
        RemoteDataSource.getInstance().getVideos(String.valueOf(category.getId()))
                .subscribe(new Observer<List<FeatureVideoMedia>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(List<FeatureVideoMedia> featureVideos) {
                        // Picks a video near the middle: 6 videos give index 2, 5 give 1, and 1
                        // gives -1, which falls back to 0. The list must be non-empty.
                        int index = featureVideos.size() / 2 - 1;
                        FeatureVideoMedia videoMedia = featureVideos.get(index >= 0 ? index : 0);
                        if (mFlatRootVideos instanceof LinkedList) {
                            //noinspection unchecked
                            ((LinkedList) mFlatRootVideos).addFirst(videoMedia);
                            // The featured video is now row 0 of the flat list; insertItemView
                            // tells the view so the rows shift by one.
                            mView.insertItemView(0);
                        }

                        List<BaseVideoMedia> subVideos = new LinkedList<>();
                        subVideos.add(videoMedia);
                        LocalVideoMedia localVideoMedia = new LocalVideoMedia();
                        // The dir-mode copy is wrapped in a folder named by a string resource and
                        // put at the head. No view call follows for this list.
                        localVideoMedia.setName(mView.getSampleString(R.string.sample_video));
                        localVideoMedia.setBrowseMode(2);
                        localVideoMedia.setSubVideos(subVideos);
                        if (mDirRootVideos instanceof LinkedList)
                            //noinspection unchecked
                            ((LinkedList) mDirRootVideos).addFirst(localVideoMedia);
                    }
                });
    }

    @Override
    public void destroy() {
        super.destroy();
        // Stops event delivery, so events no longer reach a presenter that has been destroyed.
        EventBus.getDefault().unregister(this);
    }
}

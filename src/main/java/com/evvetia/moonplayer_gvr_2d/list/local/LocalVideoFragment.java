/*
 * Shows local videos in a two-column grid driven by a presenter. Pull-to-refresh, folder taps and
 * featured-item deletion go to the presenter, and file taps open the player activity. The
 * presenter calls back through the view methods here, which swap or notify the adapter's list,
 * toggle the empty layout and refresh spinner, or pass navigation notices to the host's observer.
 * The host in turn sends browse-mode switches and back presses in through the subscriber methods.
 * Per item, the adapter picks a single-video layout or a folder layout from the item's type and
 * browse mode.
 */
package com.evvetia.moonplayer_gvr_2d.list.local;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.evvetia.moonplayer.dataservice.model.BaseVideoMedia;
import com.evvetia.moonplayer.dataservice.model.LocalVideoMedia;
import com.evvetia.moonplayer.utils.analysis.UmengAnalysisWrapper;
import com.evvetia.moonplayer_gvr_2d.ICommunication;
import com.evvetia.moonplayer_gvr_2d.R;
import com.evvetia.moonplayer_gvr_2d.base.BaseFragment;
import com.evvetia.moonplayer_gvr_2d.data.model.FeatureVideoMedia;
import com.evvetia.moonplayer_gvr_2d.dialog.MoonDialog;
import com.evvetia.moonplayer_gvr_2d.flat.FlatManager;
import com.evvetia.moonplayer_gvr_2d.list.MyItemDecoration;
import com.evvetia.moonplayer_gvr_2d.player.PlayerActivity;
import com.evvetia.moonplayer_gvr_2d.player.StrokeTextView;
import com.evvetia.moonplayer_gvr_2d.utils.UIUtils;
import com.evvetia.moonplayer_gvr_2d.utils.UmengEventType;
import com.evvetia.moonplayer_gvr_2d.view.StarRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays two roles: it is the presenter's view, and it is a subscriber that receives navigation
 * notices from the host.
 */
public class LocalVideoFragment extends BaseFragment<ILocalVideoContract.Presenter> implements ICommunication.ISubscriber, ILocalVideoContract.View {

    private StarRefreshLayout mRefreshLayout;

    private View mEmptyLayout;

    private TextView mEmptyMsg;

    private RecyclerView mContents;

    private ListAdapter mListAdapter;

    /**
     * Only one observer is held, set by addObserver. Every outgoing notice checks it for null, so
     * notices sent before registration are dropped.
     */
    private ICommunication.IObserver mObserver;

    /**
     * Built at field initialisation and handed to the adapter, which calls it from item click
     * listeners.
     */
    private ItemListener mItemListener = new ItemListener() {

        @Override
        public void onDirClick(BaseVideoMedia videoMedia) {
            if (mObserver != null) {
                mObserver.noticeEnterSubDir();
            }
            // Runs after the observer notice, so the host hears of the folder change before the
            // presenter starts loading the sub folder.
            mPresenter.enterSubDir(videoMedia);

            UmengAnalysisWrapper.onEvent(getActivity(), UmengEventType.CLICK_DIR);
        }

        @Override
        public void onFileClick(BaseVideoMedia videoMedia) {
            Intent intent = new Intent(getActivity(), PlayerActivity.class);
            // The media goes under the "Video" key, so every item type passed here must be
            // storable in an Intent extra.
            intent.putExtra("Video", videoMedia);
            startActivity(intent);

            UmengAnalysisWrapper.onEvent(getActivity(),UmengEventType.LOCAL_PLAYS);
            UmengAnalysisWrapper.onEvent(getActivity(), UmengEventType.CLICK_VIDEO);
        }
    };

    /**
     * The arguments bundle is empty; it is only attached so the fragment has a Bundle set.
     */
    public static LocalVideoFragment newInstance() {
        Bundle args = new Bundle();
        LocalVideoFragment fragment = new LocalVideoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_local, container, false);
        mRefreshLayout = (StarRefreshLayout) root.findViewById(R.id.refresh_layout);
        mEmptyLayout = root.findViewById(R.id.ll_empty_contents);
        // Stays hidden until showNoList makes it visible; showList, dataChange and showLoading
        // hide it again.
        mEmptyLayout.setVisibility(View.GONE);
        mEmptyMsg = (TextView) root.findViewById(R.id.emtpy_msg);
        mContents = (RecyclerView) root.findViewById(R.id.contents);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mContents.addItemDecoration(new MyItemDecoration(getActivity()));
        // Both item layouts occupy one of the two columns; no span size lookup is set.
        mContents.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        // The adapter only exists from here on. View callbacks made before this point see a null
        // mListAdapter and are skipped by their null checks.
        mListAdapter = new ListAdapter(getActivity(), mItemListener);
        mContents.setAdapter(mListAdapter);

        mRefreshLayout.setOnRefreshListener(new StarRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The layout shows its own spinner on a pull; the presenter reloads and later
                // calls showList or showNoList, which both hide it.
                mPresenter.refreshVideoMedias();

                UmengAnalysisWrapper.onEvent(getActivity(), UmengEventType.SEARCH_LOCAL_VIDEO);
            }
        });
    }

    @Override
    public ILocalVideoContract.Presenter createPresenter() {
        return new LocalVideoPresenter(this);
    }

    @Override
    public void noticeSwitchBrowseMode() {
        mPresenter.switchBrowseMode();
    }

    @Override
    public void showList(List<BaseVideoMedia> list) {
        hideRefreshLayout();
        mEmptyLayout.setVisibility(View.GONE);
        if (mListAdapter != null) {
            // The adapter adopts this list object itself rather than a copy. Later changes the
            // caller makes to the same list reach the screen once dataChange or a position notify
            // is called.
            mListAdapter.replaceData(list);
        }
    }

    @Override
    public void showNoList() {
        hideRefreshLayout();
        mEmptyLayout.setVisibility(View.VISIBLE);
        mEmptyMsg.setText(getString(R.string.local_empty_data));
    }

    @Override
    public void showRefreshLayout() {
        // Posted to the view's queue rather than set directly, so it runs on the UI thread after
        // work already queued there.
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.setRefreshing(true);
            }
        });
    }

    @Override
    public void hideRefreshLayout() {
        // The hide is delayed 300 ms, so it can override a later show. For example, hide at 0 ms
        // and show at 100 ms: the spinner turns on at about 100 ms and off again at about 300 ms.
        mRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.setRefreshing(false);
            }
        }, 300l);
    }

    @Override
    public void bindDataSource(List<BaseVideoMedia> videoMedias) {
        if (mListAdapter != null) {
            mListAdapter.replaceData(videoMedias);
        }
    }

    @Override
    public void dataChange() {
        // Only re-notifies the adapter. It relies on the adapter still holding the list the
        // presenter changed.
        mEmptyLayout.setVisibility(View.GONE);
        if (mListAdapter != null) {
            mListAdapter.dataChange();
        }
    }

    @Override
    public void showLoading() {
        showRefreshLayout();
        mEmptyLayout.setVisibility(View.GONE);
    }

    @Override
    public void showNavBack(@NonNull String title) {
        if (mObserver != null) {
            mObserver.noticeShowNav(title);
        }
    }

    @Override
    public void hideNavBack() {
        if (mObserver != null) {
            mObserver.noticeHideNav();
        }
    }

    @Override
    public void recoverySiteForDirMode() {
        if (mObserver != null) {
            mObserver.noticeRecoverySiteForDirMode();
        }
    }

    @Override
    public void refreshItemView(int position) {
        // Positions at or past the item count are ignored. For example, with 4 items, position 4
        // does nothing.
        if (mListAdapter != null && mListAdapter.getItemCount() > position) {
            mListAdapter.notifyItemChanged(position);
        }
    }

    @Override
    public void removeItemView(int position) {
        if (mListAdapter != null && mListAdapter.getItemCount() > position) {
            // Same bound check as refreshItemView, using the item count read at the moment of the
            // call.
            mListAdapter.notifyItemRemoved(position);
        }
    }

    @Override
    public void insertItemView(int position) {
        if (mListAdapter != null && mListAdapter.getItemCount() > position) {
            // Insertion redraws the whole list instead of animating one position; the bound check
            // still applies.
            mListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public String getSampleString(int id) {
        // Needs the fragment to be attached, since the resources come from its host.
        return getResources().getString(id);
    }

    @Override
    public void noticeBackPrevious() {
        mPresenter.backPrevious();
    }

    /**
     * A second call replaces the first observer rather than adding to it.
     */
    public void addObserver(ICommunication.IObserver observer) {
        this.mObserver = observer;
    }

    /**
     * Serves both item layouts. Fields whose id is missing from the inflated layout are null, so
     * the flat and folder render methods each touch a separate set of fields.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {

        final ImageView mVideo;
        final View mSampleFlag;
        final ImageView mVideoTop;
        final ImageView mVideoMid;
        final ImageView mVideoBottom;
        final StrokeTextView mVideoName;
        final StrokeTextView mVideoNames;
        final StrokeTextView mVideoNum;
        final RelativeLayout mDir;

        MyViewHolder(View itemView) {
            super(itemView);
            mVideo = (ImageView) itemView.findViewById(R.id.iv_video);
            mSampleFlag = itemView.findViewById(R.id.iv_sample_flag);
            mVideoBottom = (ImageView) itemView.findViewById(R.id.iv_video_bottom);
            mVideoMid = (ImageView) itemView.findViewById(R.id.iv_video_mid);
            mVideoTop = (ImageView) itemView.findViewById(R.id.iv_video_top);
            mVideoName = (StrokeTextView) itemView.findViewById(R.id.tv_video_name);
            mVideoNames = (StrokeTextView) itemView.findViewById(R.id.tv_video_names);
            mVideoNum = (StrokeTextView) itemView.findViewById(R.id.tv_video_num);
            mDir = (RelativeLayout) itemView.findViewById(R.id.rl_dir);
        }

    }

    private class ListAdapter extends RecyclerView.Adapter<MyViewHolder> {
        /**
         * Number of thumbnail slots in the folder layout (top, middle, bottom); the bind loops are
         * capped by it.
         */
        private static final int IMAGE_VIEW_COUNT = 3;

        private final Context mContext;
        private final ItemListener mItemListener;
        /**
         * Full item width in pixels; the text width is this minus mVideoTextPadding.
         */
        private final int mVideoTextLineWidth;
        private final int mVideoTextPadding;
        private List<BaseVideoMedia> mData = new ArrayList<>();

        ListAdapter(Context context, ItemListener itemListener) {
            mContext = context;
            mItemListener = itemListener;
            mVideoTextLineWidth = mContext.getResources().getDimensionPixelSize(R.dimen.item_width);
            // Doubled to cover both sides. For example, a 160 px item with 8 px padding leaves 160
            // − 16 = 144 px for a name.
            mVideoTextPadding = mContext.getResources().getDimensionPixelSize(R.dimen.item_text_padding) * 2;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            // 1: single video item, otherwise directory item
            if (viewType == 1){
                // Type 1 comes from getItemViewType for featured items and browse mode 1; every
                // other type gets the folder layout.
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video, null);
            } else {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_videos, null);
            }
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, int position) {
            // The branching here must match getItemViewType, or a holder would be bound with
            // render code for the other layout.
            BaseVideoMedia videoMedia = mData.get(position);
            if (videoMedia instanceof FeatureVideoMedia) {
                renderFlatItem(holder, videoMedia);
            } else {
                // Every item that is not featured is cast to LocalVideoMedia, so any other
                // BaseVideoMedia subtype would throw here.
                LocalVideoMedia localVideoMedia = (LocalVideoMedia) videoMedia;

                // Mode 1 renders the entry as a single file; any other value renders it as a
                // folder.
                if (localVideoMedia.getBrowseMode() == 1) {
                    renderFlatItem(holder, videoMedia);
                } else {
                    renderDirItem(holder, localVideoMedia);
                }
            }

        }

        /**
         * Fills up to three thumbnail slots from the folder's sub videos and shows the full video
         * count and the fitted folder name.
         */
        private void renderDirItem(final MyViewHolder holder, final LocalVideoMedia localVideoMedia) {
            if (mContext != null) {
                final List<BaseVideoMedia> subVideos = localVideoMedia.getSubVideos();
                ImageView[] slots = {holder.mVideoTop, holder.mVideoMid, holder.mVideoBottom};
                // The loop stops at three slots. For example, five sub videos fill top, middle and
                // bottom, while the count text still says 5.
                for (int i = 0; i < subVideos.size(); i++) {
                    if (i >= IMAGE_VIEW_COUNT) {
                        break;
                    }
                    BaseVideoMedia subVideo = subVideos.get(i);
                    final ImageView targetView = slots[i];
                    // Below Lollipop the bitmap is wrapped in a RoundedBitmapDrawable with an 8 px
                    // corner radius; from Lollipop on it is loaded into the view unrounded.
                    if (Build.VERSION_CODES.LOLLIPOP > Build.VERSION.SDK_INT) {
                        Glide.with(mContext)
                                .load(subVideo.getThumbnail())
                                .asBitmap()
                                .centerCrop()
                                .placeholder(R.drawable.default_img)
                                .into(new BitmapImageViewTarget(targetView) {
                                    @Override
                                    protected void setResource(Bitmap resource) {
                                        RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(mContext.getResources(), resource);
                                        circularBitmapDrawable.setCornerRadius(8.f);
                                        targetView.setImageDrawable(circularBitmapDrawable);
                                    }
                                });
                    } else {
                        Glide.with(mContext)
                                .load(subVideo.getThumbnail())
                                .asBitmap()
                                .centerCrop()
                                .placeholder(R.drawable.default_img)
                                .into(targetView);
                    }

                }
                // A recycled holder keeps an earlier folder's thumbnails in the slots past this
                // folder's count, so those slots are emptied.
                for (int i = subVideos.size(); i < IMAGE_VIEW_COUNT; i++) {
                    Glide.clear(slots[i]);
                    slots[i].setImageDrawable(null);
                }
                // Uses the full sub video count, not the capped number of slots shown.
                holder.mVideoNum.setText(mContext.getResources().getString(R.string.video_num, String.valueOf(subVideos.size())));
                TextPaint paint = holder.mVideoNames.getPaint();
                // The name is cut to what fits in the usable text width measured with this view's
                // paint.
                holder.mVideoNames.setText(UIUtils.getCanShowText(paint, localVideoMedia.getName(), mVideoTextLineWidth - mVideoTextPadding));
                // Set on every bind, so a recycled holder never keeps the listener of a previous
                // folder.
                holder.mDir.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mItemListener != null) {
                            mItemListener.onDirClick(localVideoMedia);
                        }
                    }
                });
            }
        }

        /**
         * Renders one video: its thumbnail, the fitted name, a tap that opens the player and, for
         * featured items only, a sample flag plus a long-press delete dialog.
         */
        private void renderFlatItem(final MyViewHolder holder, final BaseVideoMedia videoMedia) {
            if (mContext != null) {
                if (Build.VERSION_CODES.LOLLIPOP > Build.VERSION.SDK_INT) {
                    Glide.with(mContext)
                            .load(videoMedia.getThumbnail())
                            .asBitmap()
                            .centerCrop()
                            .placeholder(R.drawable.default_img)
                            .into(new BitmapImageViewTarget(holder.mVideo) {
                                @Override
                                protected void setResource(Bitmap resource) {
                                    RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(mContext.getResources(), resource);
                                    circularBitmapDrawable.setCornerRadius(8.f);
                                    holder.mVideo.setImageDrawable(circularBitmapDrawable);
                                }
                            });
                } else {
                    Glide.with(mContext)
                            .load(videoMedia.getThumbnail())
                            .asBitmap()
                            .centerCrop()
                            .placeholder(R.drawable.default_img)
                            .into(holder.mVideo);
                }
                TextPaint paint = holder.mVideoName.getPaint();
                holder.mVideoName.setText(UIUtils.getCanShowText(paint, videoMedia.getName(), mVideoTextLineWidth - mVideoTextPadding));
                // Rebound each time, so the tap always opens the media currently bound to this
                // position.
                holder.mVideo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mItemListener != null) {
                            mItemListener.onFileClick(videoMedia);
                        }
                    }
                });

                // The flag shows only for featured items; it is hidden otherwise, because a
                // recycled holder may have shown it before.
                holder.mSampleFlag.setVisibility(videoMedia instanceof FeatureVideoMedia ? View.VISIBLE : View.GONE);
                if (videoMedia instanceof FeatureVideoMedia) {
                    holder.mVideo.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            new MoonDialog.Builder(getActivity())
                                    .layoutType(MoonDialog.Builder.LAYOUT_TYPE_ADD_SINGLE_CHOOSE)
                                    .positiveText(R.string.dialog_delete_featured)
                                    .onPositive(new MoonDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MoonDialog dialog,
                                                            int which) {
                                            // The item leaves the adapter's list first, then the
                                            // presenter is told and featured loading is switched
                                            // off in FlatManager.
                                            mListAdapter.removeItem(videoMedia);
                                            mPresenter.removeFeaturedItem(videoMedia);
                                            FlatManager.getInstance().setNoLongerLoadFeatured();

                                            UmengAnalysisWrapper.onEvent(getActivity(), UmengEventType.FEATURE_VIDEO_DELETE);
                                        }
                                    }).show();
                            return true;
                        }
                    });
                } else {
                    // Cleared so a holder recycled from a featured item does not keep its delete
                    // dialog.
                    holder.mVideo.setOnLongClickListener(null);
                }

            }
        }

        /**
         * Finds the first element equal to the media. If none matches, nothing happens. Because
         * mData is the list passed to replaceData, the removal also changes that caller's list.
         */
        private void removeItem(BaseVideoMedia videoMedia) {
            int posi = mData.indexOf(videoMedia);
            if (posi < 0) {
                return;
            }

            mData.remove(posi);
            notifyDataSetChanged();
        }

        @Override
        public int getItemViewType(int position) {
            // Starts at 2 (folder), and becomes 1 (single video) for featured items or browse mode
            // 1.
            int type = 2;
            BaseVideoMedia videoMedia = mData.get(position);
            if (videoMedia instanceof FeatureVideoMedia) {
                type = 1;
            } else {
                LocalVideoMedia localVideoMedia = (LocalVideoMedia) videoMedia;

                if (localVideoMedia.getBrowseMode() == 1) {
                    type = 1;
                } else {
                    type = 2;
                }
            }
            return type;
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }

        void replaceData(List<BaseVideoMedia> data) {
            // The reference is kept, not copied; see showList.
            mData = data;
            notifyDataSetChanged();
        }

        void dataChange() {
            notifyDataSetChanged();
        }

    }

    /**
     * Carries adapter clicks back to the fragment: folder taps go to the presenter and file taps
     * start the player.
     */
    interface ItemListener {
        void onDirClick(BaseVideoMedia videoMedia);

        void onFileClick(BaseVideoMedia videoMedia);
    }

}

/*
 * Main flat screen: a pager with three tabs (local videos, AirPlay, featured) under a header that
 * shows either the app branding or a directory bar with a back button. The fragment registers
 * itself as observer of the local and AirPlay tab fragments; the overridden notice methods switch
 * the header, and it sends noticeBackPrevious and noticeSwitchBrowseMode to the tab fragments in
 * return. The directory name each tab is showing is kept by pager position in mNavDirNames, so in
 * directory mode the header can be restored when the user pages between tabs. Browse mode and the
 * first-run guide are read from FlatManager preferences.
 */
package com.evvetia.moonplayer_gvr_2d.flat;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvetia.moonplayer.utils.analysis.UmengAnalysisWrapper;
import com.evvetia.moonplayer_gvr_2d.GuideActivity;
import com.evvetia.moonplayer_gvr_2d.ICommunication;
import com.evvetia.moonplayer_gvr_2d.R;
import com.evvetia.moonplayer_gvr_2d.base.BaseFragment;
import com.evvetia.moonplayer_gvr_2d.list.airplay.AirPlayVideoFragment;
import com.evvetia.moonplayer_gvr_2d.list.findmore.FindMoreFragment;
import com.evvetia.moonplayer_gvr_2d.list.local.LocalVideoFragment;
import com.evvetia.moonplayer_gvr_2d.moreoption.MoreOptionsActivity;
import com.evvetia.moonplayer_gvr_2d.utils.UmengEventType;
import com.evvetia.moonplayer_gvr_2d.view.MyViewPager;
import com.evvetia.moonplayer_gvr_2d.view.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FlatFragment extends BaseFragment<IFlatContract.Presenter>
        implements IFlatContract.View, ICommunication.IObserver {

    private View mRoot; // 根布局
    private View mVRMode; // 沉浸模式
    private ImageView mBrowseMode; // 浏览模式
    private ImageView mMore; // 更多
    private ImageView mMoonIcon; // Moon icon
    private ImageView mMoonTitle;// Moon title
    private TextView mCurrentDirName; // 当前浏览的目录名称
    private ImageView mBackPrevious; // 返回上一级目录
    private MyViewPager mContentContainer;
    private PagerSlidingTabStrip mTabs; // Tabs
    private RelativeLayout mMainGuide; // 引导模式
    private ImageView mGuideMoonVR; // 引导模式 ->  Moon VR icon
    private FloatingActionButton mGuideVR; // 引导模式 ->  VR
    private ImageView mGuideKnow; // 引导模式 ->  know


    /**
     * One fragment per tab type, filled by the adapter's getItem and instantiateItem; used to
     * reach the current tab and to send mode switches to every tab.
     */
    private Map<FlatManager.TabType, BaseFragment> mFragments = new HashMap<>();
    /**
     * Pager position to the directory name shown for that tab; a missing key means the tab is at
     * its top level.
     */
    private SparseArray<String> mNavDirNames = new SparseArray<>();
    private List<TabItem> mItems = new ArrayList<>();
    private FlatPagerAdapter mPagerAdapter;
    /**
     * Index into both mItems and mNavDirNames; changed only when a different page is selected.
     */
    private int mCurrentFragmentPosition;
    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // 当前选中的index，就是ViewPager的index
            if (mCurrentFragmentPosition != position) {
                // The header is refreshed only on a real change of page, so reselecting the same
                // page leaves it alone.
                mCurrentFragmentPosition = position;
                updateNavStateForDirMode();
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Bounds check before indexing mItems. This fires on every scroll state change
            // (dragging, settling, idle), so one swipe can log several events, each one for the
            // position selected so far.
            if (mItems.size() > mCurrentFragmentPosition) {

                /*
                * Umeng event
                */
                if (mItems.get(mCurrentFragmentPosition).getType() == FlatManager.TabType.TAB_FEATURED) {
                    //精选
                    UmengAnalysisWrapper.onEvent(getActivity(), UmengEventType.CLICK_FEATURED);
                } else {
                    //本地
                    UmengAnalysisWrapper.onEvent(getActivity(), UmengEventType.CLICK_LOCAL);
                }
            }
        }
    };

    public static FlatFragment newInstance() {
        Bundle args = new Bundle();
        FlatFragment fragment = new FlatFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the framework attaches the returned view to the
        // container.
        mRoot = inflater.inflate(R.layout.fragment_flat, container, false);
        mVRMode = mRoot.findViewById(R.id.iv_moon_vr);
        mBrowseMode = (ImageView) mRoot.findViewById(R.id.iv_browse_mode);
        mMore = (ImageView) mRoot.findViewById(R.id.iv_more);
        mMoonIcon = (ImageView) mRoot.findViewById(R.id.iv_moon_icon);
        mMoonTitle = (ImageView) mRoot.findViewById(R.id.iv_moon_title);
        mBackPrevious = (ImageView) mRoot.findViewById(R.id.iv_back_previous);
        mCurrentDirName = (TextView) mRoot.findViewById(R.id.tv_current_dir_name);
        mContentContainer = (MyViewPager) mRoot.findViewById(R.id.contentContainer);
        mTabs = (PagerSlidingTabStrip) mRoot.findViewById(R.id.tabs);
        mMainGuide = (RelativeLayout) mRoot.findViewById(R.id.rl_main_guide);
        mGuideMoonVR = (ImageView) mRoot.findViewById(R.id.iv_guide_moon_vr);
        mGuideVR = (FloatingActionButton) mRoot.findViewById(R.id.fab_guide_vr);
        mGuideKnow = (ImageView) mRoot.findViewById(R.id.iv_guide_know);
        return mRoot;
    }

    @Override
    public IFlatContract.Presenter createPresenter() {
        return new FlatPresenter(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Rebuilt each time the view is created; the order fixes the positions: local 0, AirPlay
        // 1, featured 2.
        mItems = generateItem();
        mCurrentFragmentPosition = 0;

        mContentContainer.addOnPageChangeListener(mOnPageChangeListener);
        mTabs.setOnPageChangeListener(mOnPageChangeListener);
        mPagerAdapter = new FlatPagerAdapter(getFragmentManager());
        mContentContainer.setAdapter(mPagerAdapter);
        // With three tabs, a limit of 3 keeps every page alive, so all tab fragments stay created
        // and cached in mFragments for notifySwitchMode.
        mContentContainer.setOffscreenPageLimit(3);
        mTabs.setViewPager(mContentContainer);
        // Posted to the tab strip's queue so the colour is set for tab 0 after the current setup
        // has finished.
        mTabs.post(new Runnable() {
            @Override
            public void run() {
                mTabs.initTextColor(0);
            }
        });
        // 浏览模式: 1 平铺, 2 目录
        mBrowseMode.setImageResource(
                FlatManager.getInstance().getBrowseMode() == 1 ?
                        R.drawable.browse_dir :
                        R.drawable.browse_flat);

        mVRMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), GuideActivity.class);
                startActivity(intent);
                //包含VR点击事件的统计
                UmengAnalysisWrapper.onEvent(getActivity(), UmengEventType.CLICK_ENTER_VR);
            }
        });
        mBrowseMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifySwitchMode();

            }
        });
        mBackPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment fragment = getCurrentFragment();
                // The fragment is null if that tab has not been created yet.
                if (fragment != null && fragment instanceof ICommunication.ISubscriber) {
                    // The name is dropped before the tab is told to go back, so a later recovery
                    // or page change does not bring back the directory that was just left.
                    mNavDirNames.remove(mCurrentFragmentPosition);
                    ((ICommunication.ISubscriber) fragment).noticeBackPrevious();
                    hideNavUI();
                    mContentContainer.setPagingEnabled(true);
                }
            }
        });

        // more 按钮
        mMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //包含更多按钮点击事件的统计
                UmengAnalysisWrapper.onEvent(getActivity(), UmengEventType.MORES);
                enterActivity(MoreOptionsActivity.class);
            }
        });

        // 引导模式
        if (FlatManager.getInstance().getMainGuideStatus()) {
            // Shown only while the main guide flag is still true, which is its default on a fresh
            // install.
            startGuide();
        } else {
            mMainGuide.setVisibility(View.GONE);
        }

    }

    // 进入引导
    private void startGuide() {
        // Dismissing the guide hides it and clears the flag for good; the visibility check makes
        // repeated taps on know do nothing.
        UmengAnalysisWrapper.onEvent(getActivity(), UmengEventType.FIRST_OPEN_APP);
        mMainGuide.setVisibility(View.VISIBLE);
        mGuideMoonVR.setVisibility(View.VISIBLE);
        mGuideVR.setVisibility(View.VISIBLE);
        mGuideKnow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mGuideMoonVR.getVisibility() == View.VISIBLE) {
                    mGuideMoonVR.setVisibility(View.GONE);
                    mGuideVR.setVisibility(View.GONE);
                    mMainGuide.setVisibility(View.GONE);
                    FlatManager.getInstance().setNoLongerMainGuide();
                }
            }
        });
    }

    private List<TabItem> generateItem() {
        List<TabItem> tabs = new ArrayList<>();
        tabs.add(new TabItem(FlatManager.TabType.TAB_DOWNLOADS, getString(R.string.local_videos)));
        tabs.add(new TabItem(FlatManager.TabType.TAB_AIR_PLAY, getString(R.string.air_play)));
        tabs.add(new TabItem(FlatManager.TabType.TAB_FEATURED, getString(R.string.featured)));
        return tabs;
    }

    /**
     * Storing the name under the current position is what lets updateNavStateForDirMode and
     * noticeRecoverySiteForDirMode show it again later.
     */
    private void showNavUI(@NonNull String dirName) {
        mMoonIcon.setVisibility(View.GONE);
        mMoonTitle.setVisibility(View.GONE);
        mBackPrevious.setVisibility(View.VISIBLE);
        mCurrentDirName.setVisibility(View.VISIBLE);
        mCurrentDirName.setText(dirName);
        mNavDirNames.put(mCurrentFragmentPosition, dirName);
    }

    private void hideNavUI() {
        // This also restores the paging, tabs, browse mode and more buttons that noticeEnterSubDir
        // disabled or hid. showNavUI leaves those untouched.
        mContentContainer.setPagingEnabled(true);
        mTabs.setVisibility(View.VISIBLE);
        mMoonIcon.setVisibility(View.VISIBLE);
        mMoonTitle.setVisibility(View.VISIBLE);
        mBackPrevious.setVisibility(View.GONE);
        mCurrentDirName.setVisibility(View.GONE);
        mBrowseMode.setVisibility(View.VISIBLE);
        mMore.setVisibility(View.VISIBLE);
    }

    private Fragment getCurrentFragment() {
        // Null before the adapter exists; otherwise the cached fragment for the current tab's
        // type, which is null if that tab was never created.
        return (mPagerAdapter == null || mPagerAdapter.getCount() < mCurrentFragmentPosition)
                ? null
                : mFragments.get(mItems.get(mCurrentFragmentPosition).getType());
    }

    private void notifySwitchMode() {
        //切换浏览模式的umeng统计
        UmengAnalysisWrapper.onEvent(getActivity(), UmengEventType.SWITCH_BROWSER_MODE);
        // Toggles between 1 (flat) and 2 (directory) and stores the new mode. The icon shows the
        // other mode, the one a tap would switch to; onViewCreated picks the same icon for the
        // stored mode.
        if (FlatManager.getInstance().getBrowseMode() == 1) {
            FlatManager.getInstance().setBrowseMode(2);
            mBrowseMode.setImageResource(R.drawable.browse_flat);
        } else {
            mBrowseMode.setImageResource(R.drawable.browse_dir);
            FlatManager.getInstance().setBrowseMode(1);
        }

        // Loops over cache indices mapped to mItems positions; with all three tabs cached, each
        // tab gets the notice if it is a subscriber.
        for (int i = 0; i < mFragments.size(); i++) {
            Fragment fragment = mFragments.get(mItems.get(i).getType());
            if (fragment != null && fragment instanceof ICommunication.ISubscriber) {
                ((ICommunication.ISubscriber) fragment).noticeSwitchBrowseMode();
            }
        }
    }

    /**
     * FragmentPagerAdapter calls getItem only when no fragment for that position is attached.
     * mFragments caches one per tab type, so each observer is registered once. A tab fragment that
     * the FragmentManager restored after a recreation skips getItem, so instantiateItem caches and
     * observes it.
     */
    private class FlatPagerAdapter extends FragmentPagerAdapter {

        FlatPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mItems.get(position).getTitle();
        }

        @Override
        public int getCount() {
            return mItems.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Each branch reuses the cached fragment for the type. Only the local and AirPlay
            // fragments get this fragment as observer, and any other type falls through to
            // FindMoreFragment.
            BaseFragment fragment = null;
            FlatManager.TabType type = mItems.get(position).getType();
            if (type == FlatManager.TabType.TAB_DOWNLOADS) {
                fragment = mFragments.get(type);
                if (fragment == null) {
                    LocalVideoFragment localVideoFragment = LocalVideoFragment.newInstance();
                    localVideoFragment.addObserver(FlatFragment.this);
                    mFragments.put(mItems.get(position).getType(), localVideoFragment);
                    fragment = localVideoFragment;
                }
            } else if (type == FlatManager.TabType.TAB_AIR_PLAY) {
                fragment = mFragments.get(type);
                if (fragment == null) {
                    AirPlayVideoFragment airPlayVideoFragment = AirPlayVideoFragment.newInstance();
                    airPlayVideoFragment.addObserver(FlatFragment.this);
                    mFragments.put(mItems.get(position).getType(), airPlayVideoFragment);
                    fragment = airPlayVideoFragment;
                }
            } else {
                fragment = mFragments.get(type);
                if (fragment == null) {
                    fragment = FindMoreFragment.newInstance();
                    mFragments.put(mItems.get(position).getType(), fragment);
                }
            }
            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super returns the fragment already attached at this position, or calls getItem for a
            // new one.
            BaseFragment fragment = (BaseFragment) super.instantiateItem(container, position);
            if (fragment instanceof LocalVideoFragment)
                ((LocalVideoFragment) fragment).addObserver(FlatFragment.this);
            else if (fragment instanceof AirPlayVideoFragment)
                ((AirPlayVideoFragment) fragment).addObserver(FlatFragment.this);
            // Overwrites the cache entry so that a restored fragment replaces a stale or missing
            // one.
            mFragments.put(mItems.get(position).getType(), fragment);
            return fragment;
        }
    }

    @Override
    public void clearDirName() {
        // Forgets the names of all tabs, so any later recovery hides the directory bar.
        mNavDirNames.clear();
    }

    @Override
    public void noticeShowNav(@NonNull String dirName) {
        showNavUI(dirName);
    }

    @Override
    public void noticeHideNav() {
        hideNavUI();
    }

    @Override
    public void noticeRecoverySiteForDirMode() {
        // A non-null name already means the map is not empty; when there is no name the branding
        // header comes back.
        String name = mNavDirNames.get(mCurrentFragmentPosition);
        if (mNavDirNames.size() > 0 && name != null) {
            showNavUI(name);
        } else {
            hideNavUI();
        }
    }

    @Override
    public void noticeEnterSubDir() {
        // Locks paging and hides the tabs, mode and more buttons; only hideNavUI brings them back.
        mContentContainer.setPagingEnabled(false);
        mTabs.setVisibility(View.GONE);
        mBrowseMode.setVisibility(View.GONE);
        mMore.setVisibility(View.GONE);
    }

    private void updateNavStateForDirMode() {
        // Only in directory mode (2); in flat mode the header is left as it is on a page change.
        // Example: tab 0 holds "Movies"; selecting tab 1, which has no entry, hides the bar; going
        // back to 0 shows "Movies" again.
        if (FlatManager.getInstance().getBrowseMode() == 2) {
            String name = mNavDirNames.get(mCurrentFragmentPosition);
            if (name == null) {
                hideNavUI();
            } else {
                showNavUI(name);
            }
        }
    }

    private void enterActivity(Class<?> cls) {
        Intent intent = new Intent(getActivity(), cls);
        startActivity(intent);
    }
}

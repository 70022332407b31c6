/*
 * Process-wide singleton that keeps flat-screen settings in the default SharedPreferences: the
 * browse mode (1 if unset) and three flags that start true and can only be set to false.
 * initContext must be called before any getter or setter, since they all read mContext;
 * FlatActivity does this in onCreate.
 */
package com.evvetia.moonplayer_gvr_2d.flat;

import android.content.Context;
import android.preference.PreferenceManager;

public class FlatManager {
    private static final String BROWSE_MODE = "browse_mode";
    private static final String MAIN_GUIDE = "main_guide";
    private static final String FAVORITE_GUIDE = "favorite_guide";
    private static final String LOAD_FEATURED = "load_featured";
    private Context mContext;

    public static FlatManager getInstance() {
        return InnerFlatManager.INSTANCE;
    }

    public enum TabType {
        TAB_FEATURED,
        TAB_DOWNLOADS,
        TAB_AIR_PLAY
    }

    void initContext(Context context) {
        // Keeps the application context, so the static singleton does not hold an activity alive.
        mContext = context.getApplicationContext();
    }

    public void setBrowseMode(int mode) {
        // commit writes synchronously on the calling thread, unlike the apply used for the flags.
        PreferenceManager.getDefaultSharedPreferences(mContext)
                .edit().putInt(BROWSE_MODE, mode).commit();
    }

    public int getBrowseMode() {
        return PreferenceManager.getDefaultSharedPreferences(mContext)
                .getInt(BROWSE_MODE, 1);
    }

    public void setNoLongerMainGuide() {
        PreferenceManager.getDefaultSharedPreferences(mContext)
                .edit().putBoolean(MAIN_GUIDE, false).apply();
    }

    public boolean getMainGuideStatus() {
        return PreferenceManager.getDefaultSharedPreferences(mContext)
                .getBoolean(MAIN_GUIDE, true);
    }

    public void setNoLongerFavoriteGuide() {
        PreferenceManager.getDefaultSharedPreferences(mContext)
                .edit().putBoolean(FAVORITE_GUIDE, false).apply();
    }

    public boolean getFavoriteGuideStatus() {
        return PreferenceManager.getDefaultSharedPreferences(mContext)
                .getBoolean(FAVORITE_GUIDE, true);
    }

    public void setNoLongerLoadFeatured() {
        PreferenceManager.getDefaultSharedPreferences(mContext)
                .edit().putBoolean(LOAD_FEATURED, false).apply();
    }

    public boolean getLoadFeatured() {
        return PreferenceManager.getDefaultSharedPreferences(mContext)
                .getBoolean(LOAD_FEATURED, true);
    }

    private static class InnerFlatManager {
        /**
         * Created on the first getInstance call; class initialisation makes this creation
         * thread-safe without locking.
         */
        private static FlatManager INSTANCE = new FlatManager();
    }
}

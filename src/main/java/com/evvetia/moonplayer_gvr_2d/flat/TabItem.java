package com.evvetia.moonplayer_gvr_2d.flat;

/**
 * One tab of the main screen's pager: which list it shows and its title.
 */
public class TabItem {
    private FlatManager.TabType mType;
    private String mTitle;

    public TabItem(FlatManager.TabType type, String title) {
        mType = type;
        mTitle = title;
    }

    public FlatManager.TabType getType() {
        return mType;
    }

    public String getTitle() {
        return mTitle;
    }
}

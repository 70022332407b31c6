package com.evvetia.moonplayer_gvr_2d.player;

import com.evvetia.moonplayer_gvr_2d.base.BaseActivity;

/**
 * The player screen: plays the BaseVideoMedia handed over in the "Video" extra.
 */
public class PlayerActivity extends BaseActivity {
}

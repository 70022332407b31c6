/*
 * An empty Activity subclass that adds nothing to Activity itself.
 */
package com.evvetia.moonplayer_gvr_2d.base;

import android.app.Activity;

public class BaseActivity extends Activity {
}

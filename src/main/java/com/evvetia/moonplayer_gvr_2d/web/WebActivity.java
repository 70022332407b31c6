/*
 * Hosts a WebFragment in a container layout, passing it a type and URL taken from the launching
 * intent, and forwards back presses and window focus changes to it. The static launcher writes the
 * "TYPE" and "URL" extras that onCreate reads back.
 */
package com.evvetia.moonplayer_gvr_2d.web;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.evvetia.moonplayer_gvr_2d.R;
import com.evvetia.moonplayer_gvr_2d.base.BaseActivity;
import com.evvetia.moonplayer_gvr_2d.utils.ActivityUtils;

public class WebActivity extends BaseActivity {

    private WebFragment mFragment;

    /**
     * The extra keys set here must match the ones read in onCreate.
     */
    public static void startActivity(Activity activity, int type, String url) {
        Intent intent = new Intent(activity, WebActivity.class);
        intent.putExtra("TYPE", type);
        intent.putExtra("URL", url);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);

        // An existing fragment is reused so one restored after recreation is not added twice; a
        // missing TYPE extra defaults to 0.
        mFragment = (WebFragment) getFragmentManager().findFragmentById(R.id.contentFrame);
        Intent intent = getIntent();
        if (mFragment == null) {
            mFragment = WebFragment.newInstance(intent.getIntExtra("TYPE", 0),
                    intent.getStringExtra("URL"));
            ActivityUtils.addFragmentToActivity(getFragmentManager(), mFragment,
                    R.id.contentFrame);
        }
    }

    @Override
    public void onBackPressed() {
        // Back handling is left entirely to the fragment; super is not called, so the default
        // finish does not happen in this method.
        mFragment.onBackPressed();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus){
        super.onWindowFocusChanged(hasFocus);
        if(null != mFragment){
            mFragment.onWindowFocusChanged(hasFocus);
        }
    }
}

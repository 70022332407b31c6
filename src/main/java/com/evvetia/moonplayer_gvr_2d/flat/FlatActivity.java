/*
 * Hosts the flat (non-VR) screen. On creation it gives FlatManager its context, attaches a
 * FlatFragment to the content frame if none is there yet, sets up local config and remote language
 * settings, and sends launch and language analytics. On start it forces portrait if the screen is
 * in landscape, and on destroy it releases LocalDataSource. Leaving by back press takes two
 * presses within two seconds.
 */
package com.evvetia.moonplayer_gvr_2d.flat;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.Toast;

import com.evvetia.moonplayer.utils.analysis.UmengAnalysisWrapper;
import com.evvetia.moonplayer_gvr_2d.R;
import com.evvetia.moonplayer_gvr_2d.base.BaseActivity;
import com.evvetia.moonplayer_gvr_2d.data.local.LocalDataSource;
import com.evvetia.moonplayer_gvr_2d.data.remote.DeviceInfo;
import com.evvetia.moonplayer_gvr_2d.data.remote.RemoteDataSource;
import com.evvetia.moonplayer_gvr_2d.utils.ActivityUtils;
import com.evvetia.moonplayer_gvr_2d.utils.LanguageUtils;
import com.evvetia.moonplayer_gvr_2d.utils.UmengEventType;

import java.util.HashMap;
import java.util.Map;

public class FlatActivity extends BaseActivity {
    /**
     * Time of the last back press that showed the exit toast; starting at 0 means the first press
     * always shows it.
     */
    private long exitTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        UmengAnalysisWrapper.openActivityDurationTrack(false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);
        // Must run before the fragment's view is created, because FlatFragment reads browse mode
        // and guide status through FlatManager, which needs this context.
        FlatManager.getInstance().initContext(getApplicationContext());
        FlatFragment fragment = (FlatFragment) getFragmentManager().findFragmentById(R.id.contentFrame);
        // After a recreation the FragmentManager restores the fragment into contentFrame, so a new
        // one is added only when none is found; otherwise a second copy would stack on top.
        if (fragment == null) {
            fragment = FlatFragment.newInstance();
            ActivityUtils.addFragmentToActivity(
                    getFragmentManager(), fragment, R.id.contentFrame);
        }

        UmengAnalysisWrapper.onEvent(FlatActivity.this, UmengEventType.LAUNCH_APP);
        LocalDataSource.getInstance().initConfig(getApplication());
        RemoteDataSource.getInstance().initLanguage(LanguageUtils.currentLanguage(this));
        RemoteDataSource.getInstance().initStrLanguage(LanguageUtils.currentLanguageStr(this));
        // 语言统计
        Map<String, String> map = new HashMap<>();
        map.put("Cardboard", LanguageUtils.currentLanguageStr(FlatActivity.this));
        UmengAnalysisWrapper.onEvent(FlatActivity.this, UmengEventType.MULTI_LANGUAGE, map);

        new DeviceInfo.Builder(this).build();
        RemoteDataSource.getInstance().log("en_page_view", "page_name,login");
    }

    @Override
    protected void onDestroy() {
        // Releases what initConfig set up in onCreate, before the base class finishes destruction.
        LocalDataSource.getInstance().destroy();
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        final Configuration config = getResources().getConfiguration();
        // Only a landscape configuration triggers the request; in portrait the requested
        // orientation is left as it is.
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

    }

    @Override
    public void onBackPressed() {
        // Example: a press at 10000 ms shows the toast and stores 10000; a press at 11500 ms is
        // only 1500 ms later, so it leaves; a press at 12500 ms would show the toast again.
        if (System.currentTimeMillis() - exitTime > 2000) {
            Toast.makeText(this, getResources().getString(R.string.return_2d), Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
        } else {
            super.onBackPressed();
        }
    }
}

package com.evvetia.moonplayer_gvr_2d;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * The VR mode's entry, opened by the main screen's VR button: a guide to putting the phone into
 * the viewer, with a button that closes it. The VR scene itself is an engine (a VR renderer) and is
 * not rebuilt here.
 */
public class GuideActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        findViewById(R.id.btn_guide_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}

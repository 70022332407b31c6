package com.evvetia.moonplayer_gvr_2d.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * The Dialog under MoonDialog. A show listener set by the user is kept and called from the
 * dialog's own show listener, which setOnShowListenerInternal installs.
 */
class DialogBase extends Dialog implements DialogInterface.OnShowListener {

    View mRootView;
    private OnShowListener mShowListener;

    DialogBase(Context context, int theme) {
        super(context, theme);
    }

    @Override
    public void setOnShowListener(OnShowListener listener) {
        mShowListener = listener;
    }

    void setOnShowListenerInternal() {
        super.setOnShowListener(this);
    }

    void setViewInternal(View view) {
        super.setContentView(view);
    }

    @Override
    public void onShow(DialogInterface dialog) {
        if (mShowListener != null)
            mShowListener.onShow(dialog);
    }
}

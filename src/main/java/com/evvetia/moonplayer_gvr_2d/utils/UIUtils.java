package com.evvetia.moonplayer_gvr_2d.utils;

import android.content.Context;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListAdapter;

public class UIUtils {

    /**
     * The text cut at the end, with an ellipsis, to fit one line of maxWidth pixels.
     */
    public static CharSequence getCanShowText(TextPaint paint, String text, int maxWidth) {
        return TextUtils.ellipsize(text, paint, maxWidth, TextUtils.TruncateAt.END);
    }

    /**
     * The summed heights of all the adapter's rows, each measured as a ListView does: at its
     * layout height when that is fixed, else unconstrained.
     */
    public static int getMaxHeightView(Context context, ListAdapter adapter) {
        FrameLayout parent = new FrameLayout(context);
        int height = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, parent);
            ViewGroup.LayoutParams params = item.getLayoutParams();
            item.measure(View.MeasureSpec.UNSPECIFIED, params != null && params.height > 0
                    ? View.MeasureSpec.makeMeasureSpec(params.height, View.MeasureSpec.EXACTLY)
                    : View.MeasureSpec.UNSPECIFIED);
            height += item.getMeasuredHeight();
        }
        return height;
    }
}

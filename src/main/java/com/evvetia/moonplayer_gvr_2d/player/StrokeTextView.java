package com.evvetia.moonplayer_gvr_2d.player;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView whose text is drawn twice: first as a dark outline, then filled in its own colour.
 */
public class StrokeTextView extends TextView {

    private final float mStrokeWidth;
    private boolean mDrawingStroke;

    public StrokeTextView(Context context) {
        this(context, null);
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mStrokeWidth = 2 * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        ColorStateList textColors = getTextColors();
        // Swapping the colour for the outline pass must not schedule another draw.
        mDrawingStroke = true;
        setTextColor(Color.BLACK);
        getPaint().setStyle(Paint.Style.STROKE);
        getPaint().setStrokeWidth(mStrokeWidth);
        super.onDraw(canvas);
        setTextColor(textColors);
        getPaint().setStyle(Paint.Style.FILL);
        mDrawingStroke = false;
        super.onDraw(canvas);
    }

    @Override
    public void invalidate() {
        if (!mDrawingStroke) {
            super.invalidate();
        }
    }
}

/*
 * Extends SwipeRefreshLayout with a text tip drawn below the spinner area. dispatchTouchEvent
 * tracks the finger and chooses the pull or release tip around the parent's own handling.
 * setRefreshing switches to the refreshing or completed tip and schedules the completed tip's
 * removal. dispatchDraw paints whatever string mTip holds. Tips are string resource ids given to
 * setTips; an id of zero hides that tip.
 */
package com.evvetia.moonplayer_gvr_2d.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

/**
 * Pull to refresh on SwipeRefreshLayout, with a tip drawn under the spinner: the pull tip while
 * pulled less than the trigger distance, the release tip beyond it, the refreshing tip while
 * refreshing and the completed tip for a second after.
 */
public class StarRefreshLayout extends SwipeRefreshLayout {

    public interface OnRefreshListener {
        void onRefresh();
    }

    // SwipeRefreshLayout moves the spinner half the finger's distance and triggers at 64dp.
    private static final float DRAG_RATE = .5f;
    /**
     * Multiplied by display density, this gives mTriggerDistance in pixels: 64 × 3.0 = 192px on a
     * density-3 screen.
     */
    private static final int TRIGGER_DP = 64;

    private final Paint mTipPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mTriggerDistance;
    /**
     * String resource ids. The default of 0 means no tip is shown for that state.
     */
    private int mReleaseTip;
    private int mPullTip;
    private int mCompletedTip;
    private int mRefreshingTip;
    /**
     * Resolved text of the current tip, or null when nothing is drawn.
     */
    private String mTip;
    /**
     * Y of the last ACTION_DOWN; each move measures the pull from it.
     */
    private float mDownY;
    /**
     * Posted one second after refreshing ends, to take the completed tip down.
     */
    private final Runnable mClearTip = new Runnable() {
        @Override
        public void run() {
            showTip(0);
        }
    };

    public StarRefreshLayout(Context context) {
        this(context, null);
    }

    public StarRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        mTriggerDistance = TRIGGER_DP * metrics.density;
        mTipPaint.setColor(Color.GRAY);
        mTipPaint.setTextAlign(Paint.Align.CENTER);
        mTipPaint.setTextSize(14 * metrics.scaledDensity);
    }

    /**
     * If a refresh is already running, the refreshing tip shows at once rather than waiting for
     * the next setRefreshing(true).
     */
    public void setTips(int release, int pull, int completed, int refreshing) {
        mReleaseTip = release;
        mPullTip = pull;
        mCompletedTip = completed;
        mRefreshingTip = refreshing;
        if (isRefreshing())
            showTip(mRefreshingTip);
    }

    /**
     * Adapts this class's own listener type to the parent's. The wrapper calls the given listener
     * without a null check.
     */
    public void setOnRefreshListener(final OnRefreshListener listener) {
        super.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                listener.onRefresh();
            }
        });
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        boolean wasRefreshing = isRefreshing();
        super.setRefreshing(refreshing);
        // Cancels a pending clear, so an older completion timer cannot erase a newer tip.
        removeCallbacks(mClearTip);
        if (refreshing) {
            showTip(mRefreshingTip);
        } else if (wasRefreshing) {
            showTip(mCompletedTip);
            postDelayed(mClearTip, 1000);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Tips follow the finger only while a pull can start a refresh; during a refresh the
        // refreshing tip stays.
        boolean pulling = isEnabled() && !isRefreshing();
        if (pulling && ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
        } else if (pulling && ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // The spinner travels half as far as the finger. A 200px drag gives 100px, below a
            // 192px trigger, so the pull tip shows.
            float pulled = (ev.getY() - mDownY) * DRAG_RATE;
            // The tip changes only for a downward pull while the child is scrolled to its top,
            // which is the case where the parent starts a refresh.
            if (pulled > 0 && !canChildScrollUp())
                showTip(pulled > mTriggerDistance ? mReleaseTip : mPullTip);
        }
        boolean handled = super.dispatchTouchEvent(ev);
        // A release beyond the trigger distance has started refreshing by now.
        if (pulling && (ev.getActionMasked() == MotionEvent.ACTION_UP
                || ev.getActionMasked() == MotionEvent.ACTION_CANCEL))
            showTip(isRefreshing() ? mRefreshingTip : 0);
        return handled;
    }

    private void showTip(int tipRes) {
        mTip = tipRes == 0 ? null : getContext().getString(tipRes);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Drawn after the children so the tip sits above them. Its baseline is two text sizes
        // below the trigger distance: 192 + 2 × 42 = 276px at scaled density 3.
        if (mTip != null)
            canvas.drawText(mTip, getWidth() / 2f, mTriggerDistance + mTipPaint.getTextSize() * 2, mTipPaint);
    }
}

/*
 * Adds spacing around the cells of a two-column RecyclerView grid so the two item columns sit
 * evenly across the screen. The constructor turns screen width and dimension resources into pixel
 * offsets once, and getItemOffsets then uses the item's layout position to pick a column. For each
 * cell it also pins an inner card or relative layout to the left or right of its cell. Even
 * positions take the left-column treatment and odd positions the right. The first row gets twice
 * the top margin.
 */
package com.evvetia.moonplayer_gvr_2d.list;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.evvetia.moonplayer_gvr_2d.R;

public class MyItemDecoration extends RecyclerView.ItemDecoration {

    private static final int SPAN_COUNT = 2;

    private final int mLeftOffset;
    private final int mRightOffset;
    private final int mItemTopMargin;
    private final int mItemBottomMargin;

    public MyItemDecoration(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Splits the width left over after two item widths into three equal gaps: outer left,
        // middle and outer right. Example: 1080 px screen, 480 px items gives (1080 - 960) / 3 =
        // 40 px per gap; integer division drops any remainder.
        int spare = (displayMetrics.widthPixels - context.getResources().getDimensionPixelOffset(R.dimen.item_floder_width) * SPAN_COUNT) / (SPAN_COUNT + 1);
        int width = displayMetrics.widthPixels / 2;
        mItemTopMargin = context.getResources().getDimensionPixelOffset(R.dimen.item_top_margin);
        mItemBottomMargin = context.getResources().getDimensionPixelOffset(R.dimen.item_bottom_margin);
        mLeftOffset = spare;
        mRightOffset = width - mLeftOffset - context.getResources().getDimensionPixelOffset(R.dimen.item_floder_width);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int itemPosition = parent.getChildLayoutPosition(view);
        // Parity stands for the column only while every item takes exactly one of the two spans.
        if ((itemPosition & 1) == 0) {
            if(view instanceof FrameLayout){
                View fileLayout = ((FrameLayout) view).getChildAt(0);
                if(fileLayout instanceof CardView || fileLayout instanceof RelativeLayout){
                    // The gravity is written straight into the child's existing layout params
                    // during offset calculation, so the wrapper's current child must use
                    // FrameLayout params.
                    final FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) fileLayout.getLayoutParams();
                    lp.gravity = Gravity.LEFT;
                }
            }else if(view instanceof RelativeLayout){
            }
            outRect.left = mLeftOffset;
        } else {
            if(view instanceof FrameLayout){
                View fileLayout = ((FrameLayout) view).getChildAt(0);
                if(fileLayout instanceof CardView || fileLayout instanceof RelativeLayout){
                    final FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) fileLayout.getLayoutParams();
                    lp.gravity = Gravity.RIGHT;
                }
            }
            // The right column gets the same outer gap on its right edge, mirroring the left
            // column.
            outRect.right = mLeftOffset;
        }

        outRect.top = mItemTopMargin;
        outRect.bottom = mItemBottomMargin;

        // Positions 0 and 1 form the first row, so their top margin is doubled to space the grid
        // from the top of the list.
        if (itemPosition < SPAN_COUNT) {
            outRect.top += mItemTopMargin;
        }
    }
}

/*
 * Builds a row of equal-width text tabs from a ViewPager's adapter and keeps them in step with the
 * pager. A tab tap sets the pager's current item. The listener registered on the pager recolours
 * the tabs when a page is selected and forwards all three callbacks to an optional delegate. The
 * delegate is read on each callback, so it may be set before or after setViewPager.
 */
package com.evvetia.moonplayer_gvr_2d.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One tab per page of the bound ViewPager, titled by the adapter's page titles. Tapping a tab
 * selects its page; the pager's page changes mark the selected tab and are handed on to the
 * listener given to setOnPageChangeListener.
 */
public class PagerSlidingTabStrip extends LinearLayout {

    /**
     * Selected tabs are opaque white and the others opaque grey; initTextColor picks between these
     * two.
     */
    private static final int COLOR_SELECTED = 0xFFFFFFFF;
    private static final int COLOR_NORMAL = 0xFF9E9E9E;

    /**
     * May be null; every forwarded callback checks it first.
     */
    private ViewPager.OnPageChangeListener mDelegateListener;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mDelegateListener = listener;
    }

    public void setViewPager(final ViewPager pager) {
        // Clears tabs from an earlier call so binding again does not duplicate them.
        removeAllViews();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            // Copied into a final local so each click listener captures its own index rather than
            // the changing loop variable.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(pager.getAdapter().getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            // Every tab starts grey; none is highlighted until onPageSelected or a direct
            // initTextColor call runs.
            tab.setTextColor(COLOR_NORMAL);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
            // Width 0 with weight 1 splits the strip evenly: three pages give each tab a third of
            // the width.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (mDelegateListener != null)
                    mDelegateListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                // The tabs are recoloured before forwarding, so the delegate runs with the tabs
                // already updated.
                initTextColor(position);
                if (mDelegateListener != null)
                    mDelegateListener.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (mDelegateListener != null)
                    mDelegateListener.onPageScrollStateChanged(state);
            }
        });
    }

    /**
     * Highlights the child at position and resets the rest. A position outside 0..childCount-1
     * leaves all tabs grey. Each child is cast to TextView, which holds as long as setViewPager is
     * the only code that adds children.
     */
    public void initTextColor(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i == position ? COLOR_SELECTED : COLOR_NORMAL);
        }
    }
}

/*
 * Builds a screen with a title, a back button and a vertical list of three option rows. Tapping
 * row 0 logs an analytics event and opens the FAQ web page, row 1 logs an event and opens the
 * feedback screen, and row 2 toggles that row's expanded state in the adapter. A partner list
 * fetched from the remote source is handed to the same adapter when it arrives, and the
 * subscription is released in onDestroy. The nested decoration reserves divider space under every
 * row but paints a line only under the first visible child.
 */
package com.evvetia.moonplayer_gvr_2d.moreoption;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvetia.moonplayer.utils.analysis.UmengAnalysisWrapper;
import com.evvetia.moonplayer_gvr_2d.R;
import com.evvetia.moonplayer_gvr_2d.base.BaseActivity;
import com.evvetia.moonplayer_gvr_2d.data.model.Partner;
import com.evvetia.moonplayer_gvr_2d.data.remote.RemoteDataSource;
import com.evvetia.moonplayer_gvr_2d.feedback.FeedBackActivity;
import com.evvetia.moonplayer_gvr_2d.utils.UmengEventType;
import com.evvetia.moonplayer_gvr_2d.web.FAQActivity;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;
import rx.Subscription;

/**
 * Activity for more options
 *
 */
public class MoreOptionsActivity extends BaseActivity {

    private View mBackPrevious;
    private TextView mTitle;
    private RecyclerView mRcContent;
    private MoreOptionAdapter mMoreOptionAdapter;
    private List<String> mOptionList;
    /**
     * Kept so onDestroy can unsubscribe from the partner request.
     */
    private Subscription mPartnersSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_options);

        // Only onNext acts: the partner list goes to the adapter, while errors and completion are
        // ignored, so setPartnerList is never called when the request fails.
        mPartnersSubscription = RemoteDataSource.getInstance()
                .getPartners()
                .subscribe(new Observer<List<Partner>>() {
                               @Override
                               public void onCompleted() {

                               }

                               @Override
                               public void onError(Throwable throwable) {

                               }

                               @Override
                               public void onNext(List<Partner> partners) {
                                   mMoreOptionAdapter.setPartnerList(partners);
                               }
                           }
                );

        // The order here fixes the positions 0, 1 and 2 that the click switch below relies on.
        mOptionList = new ArrayList<>();
        mOptionList.add(getString(R.string.option_common));
        mOptionList.add(getString(R.string.option_feedback));
        mOptionList.add(getString(R.string.option_info));


        mBackPrevious = findViewById(R.id.iv_back_previous);
        mTitle = (TextView) findViewById(R.id.tv_title);
        mRcContent = (RecyclerView) findViewById(R.id.rv_more_options);

        mRcContent.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mRcContent.addItemDecoration(new MyDecoration(this, MyDecoration.VERTICAL_LIST));
        mMoreOptionAdapter = new MoreOptionAdapter(this, mOptionList);
        mMoreOptionAdapter.setOnItemClickListener(new MoreOptionAdapter.OnItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                // Positions follow mOptionList's order; any other position falls through without
                // action.
                switch (position){
                    case 0:
                        //click help option
                        UmengAnalysisWrapper.onEvent(MoreOptionsActivity.this, UmengEventType.MORE_HELP);
                        // The FAQ address comes from a string resource and is passed to enterWeb.
                        enterWeb(getString(R.string.faq));
                        break;
                    case 1:
                        UmengAnalysisWrapper.onEvent(MoreOptionsActivity.this, UmengEventType.MORE_FEEDBACK);
                        enterActivity(FeedBackActivity.class);
                        break;
                    case 2:
                        // Unlike the other rows, the info row opens nothing and only flips its
                        // expanded state inside the adapter.
                        mMoreOptionAdapter.setExpandStatus(position);
                        break;
                }
            }
        });

        mRcContent.setAdapter(mMoreOptionAdapter);

        mTitle.setText( getString(R.string.option_title) );

        mBackPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // A request still pending no longer reaches this screen's adapter.
        mPartnersSubscription.unsubscribe();
        super.onDestroy();
    }

    /**
     * Opens FAQActivity, passing the address under the "URL" extra.
     */
    private void enterWeb(String url) {
        Intent intent = new Intent(this, FAQActivity.class);
        intent.putExtra("URL",url);
        startActivity(intent);
    }

    private void enterActivity(Class<?> cla) {
        Intent intent = new Intent(this,cla);
        startActivity(intent);
    }

    /**
     * Divider decoration for the options list, using the theme's list divider drawable.
     */
    class MyDecoration extends RecyclerView.ItemDecoration {

        /**
         * Resolves android.R.attr.listDivider from the context's theme; index 0 of the styled
         * array is that drawable.
         */
        public final int[] ATTRS = new int[]{
                android.R.attr.listDivider
        };

        public static final int HORIZONTAL_LIST = LinearLayoutManager.HORIZONTAL;
        public static final int VERTICAL_LIST = LinearLayoutManager.VERTICAL;

        private Drawable mDivider;
        private int mOrientation;

        private Context mContext;

        public MyDecoration(Context mContext, int orientation) {
            this.mContext = mContext;

            // The TypedArray is recycled right after reading the drawable.
            TypedArray ta = mContext.obtainStyledAttributes(ATTRS);
            mDivider = ta.getDrawable(0);
            ta.recycle();
            setOrientation(orientation);
        }

        /**
         * Accepts only LinearLayoutManager.HORIZONTAL or VERTICAL; any other value throws
         * IllegalArgumentException.
         */
        public void setOrientation(int orientation) {
            if (orientation != HORIZONTAL_LIST && orientation != VERTICAL_LIST) {
                throw new IllegalArgumentException("invalid orientation");
            }
            mOrientation = orientation;
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            drawHorizontalLine(c, parent, state);
        }

        // Draws a divider only below the first child, inset by the padding of its first inner view
        public void drawHorizontalLine(Canvas c, RecyclerView parent,
                                       RecyclerView.State state) {
            // Runs once, for i = 0, so only the first attached child gets a line.
            for (int i = 0; i < 1; i++) {
                final View child = parent.getChildAt(i);
                // The child is cast to ViewGroup and its first inner view's padding sets the
                // inset; for a 1080-pixel-wide child with inner padding 48 left and 32 right, the
                // line spans x 48 to 1048.
                final int left = ((ViewGroup) child).getChildAt(0).getPaddingLeft();
                final int right = child.getWidth() - ((ViewGroup) child).getChildAt(0).getPaddingRight();

                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                        .getLayoutParams();
                // The line starts just below the child plus its bottom margin; with a bottom of
                // 200, margin 0 and a divider 2 pixels high, it covers y 200 to 202.
                final int top = child.getBottom() + params.bottomMargin;
                final int bottom = top + mDivider.getIntrinsicHeight();

                mDivider.setBounds(left, top, right, bottom);
                mDivider.draw(c);
            }
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Every item, not only the first, gets a bottom gap equal to the divider height.
            outRect.set(0,0, 0, mDivider.getIntrinsicHeight());
        }
    }
}

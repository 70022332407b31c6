/*
 * Puts a fixed list of header views ahead of any adapter by wrapping that adapter in
 * HeaderAdapter. Headers take positions 0 to headers-1 and view types counted up from
 * Integer.MIN_VALUE. Every later position, type and change notification is shifted by the header
 * count and passed through to the inner adapter. The header list must be complete before
 * setAdapter, because a header added later is never announced to the RecyclerView.
 */
package com.evvetia.moonplayer_gvr_2d.view.recycler;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView with header rows before the adapter's rows: setAdapter wraps the adapter, so
 * adapter positions count the headers first. In a grid a header spans the whole row.
 */
public class ExRecyclerView extends RecyclerView {

    /**
     * Header i gets view type MIN_VALUE + i. The inner adapter's types must lie outside
     * MIN_VALUE..MIN_VALUE+headers-1, or onCreateViewHolder would return a header for them.
     */
    private static final int TYPE_HEADER = Integer.MIN_VALUE;

    /**
     * Insertion order is display order; each view is used as exactly one row.
     */
    private final List<View> mHeaders = new ArrayList<>();

    public ExRecyclerView(Context context) {
        super(context);
    }

    public ExRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Headers are added before setAdapter.
     */
    public void addHeaderView(View header) {
        mHeaders.add(header);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // The RecyclerView only ever sees the wrapper, so adapter positions it reports include the
        // headers.
        super.setAdapter(new HeaderAdapter(adapter));
    }

    private class HeaderAdapter extends Adapter<ViewHolder> {
        private final Adapter<ViewHolder> mInner;

        @SuppressWarnings("unchecked")
        HeaderAdapter(Adapter inner) {
            mInner = inner;
            // The inner adapter's changes (ExCommonAdapter sets, removes and updates) reach the
            // RecyclerView shifted by the headers.
            mInner.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    // A whole-set change carries no positions to shift, so the entire wrapper,
                    // headers included, is rebound.
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    // With two headers, a change to inner row 3 becomes a change to wrapper row 5.
                    notifyItemRangeChanged(positionStart + mHeaders.size(), itemCount);
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    notifyItemRangeRemoved(positionStart + mHeaders.size(), itemCount);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mHeaders.size() + mInner.getItemCount();
        }

        @Override
        public int getItemViewType(int position) {
            // With two headers, position 1 gives type MIN_VALUE + 1, and position 2 asks the inner
            // adapter about its row 0.
            return position < mHeaders.size() ? TYPE_HEADER + position
                    : mInner.getItemViewType(position - mHeaders.size());
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Undoes the offset. For ordinary types the subtraction overflows to a negative
            // number: viewType 5 gives MIN_VALUE + 5, so that type falls through to the inner
            // adapter.
            int header = viewType - TYPE_HEADER;
            // ViewHolder is abstract, hence the empty anonymous subclass around the header view.
            if (header >= 0 && header < mHeaders.size())
                return new ViewHolder(mHeaders.get(header)) {
                };
            return mInner.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Headers are fixed views that need no binding; inner rows get their unshifted
            // position.
            if (position >= mHeaders.size())
                mInner.onBindViewHolder(holder, position - mHeaders.size());
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            // Runs when setAdapter attaches the wrapper, so a GridLayoutManager must be set before
            // setAdapter for the headers to span.
            if (getLayoutManager() instanceof GridLayoutManager) {
                final GridLayoutManager manager = (GridLayoutManager) getLayoutManager();
                manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        // A header fills every span (3 in a three-column grid) and other rows take
                        // one. This replaces any span lookup set earlier.
                        return position < mHeaders.size() ? manager.getSpanCount() : 1;
                    }
                });
            }
        }
    }
}

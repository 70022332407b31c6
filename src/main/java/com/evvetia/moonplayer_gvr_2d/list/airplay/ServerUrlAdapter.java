/*
 * Displays AirPlayConfig entries in a RecyclerView whose row count is mVisibleRowCount rather than
 * the list size. Collapsing leaves only index 0 visible and expanding shows the whole list. Row 0
 * carries an arrow that toggles between the two states. Tapping a name in row 0 also toggles,
 * while tapping any other row swaps that entry into index 0 and collapses, which makes it the one
 * shown. setDatas replaces the list and opens every row.
 */
package com.evvetia.moonplayer_gvr_2d.list.airplay;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvetia.moonplayer.dataservice.model.AirPlayConfig;
import com.evvetia.moonplayer_gvr_2d.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Shows the server list either collapsed to one row, which is the first entry, or expanded to
 * every entry.
 */
public class ServerUrlAdapter extends RecyclerView.Adapter<ServerUrlAdapter.UrlViewHolder> {

    private Context mContext;
    /**
     * Rows reported to RecyclerView: 1 when collapsed, the list size when expanded.
     */
    private int mVisibleRowCount = 1;
    private List<AirPlayConfig> mServerUrls = new ArrayList<>();
    /**
     * Read only by the name click; the arrow click decides from getItemCount instead.
     */
    private boolean mIsExpand = false;

    public ServerUrlAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public UrlViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.item_server, viewGroup, false);
        return new UrlViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final UrlViewHolder urlViewHolder, final int position) {
        // Skips binding when the visible count exceeds the list, for example the initial count of
        // 1 over an empty list, which leaves that row without text or listeners.
        if (mServerUrls.size() > position) {
            if (position == 0) {
                urlViewHolder.mIvServerExpand.setVisibility(View.VISIBLE);
                urlViewHolder.mIvServerExpand.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With three servers, a count of 1 expands to 3 and the arrow turns 90
                        // degrees; any other count collapses back to 1.
                        if (getItemCount() == 1) {
                            expandView();
                            urlViewHolder.mIvServerExpand.setRotation(90);
                        } else {
                            shrinkView();
                            urlViewHolder.mIvServerExpand.setRotation(0);
                        }
                    }
                });
            } else {
                urlViewHolder.mIvServerExpand.setVisibility(View.INVISIBLE);
            }

            urlViewHolder.mTvServerName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the one captured at bind time.
                    if (position == 0) {
                        if (!mIsExpand) {
                            expandView();
                            urlViewHolder.mIvServerExpand.setRotation(90);
                            mIsExpand = true;
                        } else {
                            // Position is 0 here, so this swap exchanges the entry with itself and
                            // leaves the order unchanged.
                            Collections.swap(mServerUrls, 0, position);
                            shrinkView();
                            urlViewHolder.mIvServerExpand.setRotation(0);
                            mIsExpand = false;
                        }
                    } else {
                        // Moves the tapped entry to the front: tapping row 2 of [A, B, C] gives
                        // [C, B, A], and collapsing then shows only C.
                        Collections.swap(mServerUrls, 0, position);
                        shrinkView();
                        urlViewHolder.mIvServerExpand.setRotation(0);
                        mIsExpand = false;
                    }
                }
            });
            urlViewHolder.mTvServerName.setText(mServerUrls.get(position).getServerName());
        }
    }

    @Override
    public int getItemCount() {
        return mVisibleRowCount;
    }

    public List<AirPlayConfig> getData() {
        return mServerUrls;
    }

    private void setVisibleRowCount(int count) {
        this.mVisibleRowCount = count;
    }

    void shrinkView() {
        this.setVisibleRowCount(1);
        notifyDataSetChanged();
    }

    void expandView() {
        // An empty list yields zero visible rows.
        setVisibleRowCount(mServerUrls.size());
        notifyDataSetChanged();
    }

    void setDatas(ArrayList<AirPlayConfig> airPlayUrls) {
        // Holds the caller's list itself, so getData returns that same list and the swaps above
        // reorder it in place.
        this.mServerUrls = airPlayUrls;
        // New data shows every row, so more than one row counts as expanded.
        mVisibleRowCount = mServerUrls.size();
        mIsExpand = mVisibleRowCount > 1;
        notifyDataSetChanged();
    }

    class UrlViewHolder extends RecyclerView.ViewHolder {
        private TextView mTvServerName;
        private ImageView mIvServerExpand;

        public UrlViewHolder(View itemView) {
            super(itemView);
            mTvServerName = (TextView) itemView.findViewById(R.id.tv_server_name);
            mIvServerExpand = (ImageView) itemView.findViewById(R.id.iv_server_expand);
        }
    }
}

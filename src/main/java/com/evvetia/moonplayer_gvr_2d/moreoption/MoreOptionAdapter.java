/*
 * Adapter for the options list, in which at most one row is expanded at a time, tracked by
 * mExpandPosition. Tapping a row reports its position to the listener, which can call
 * setExpandStatus to toggle that row. The expanded row shows the app version and a three-column
 * grid of the partners set through setPartnerList.
 */
package com.evvetia.moonplayer_gvr_2d.moreoption;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvetia.moonplayer_gvr_2d.R;
import com.evvetia.moonplayer_gvr_2d.data.model.Partner;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the more options: a row per option title. The expanded row also shows the app's
 * version and the partners' grid.
 */
class MoreOptionAdapter extends RecyclerView.Adapter<MoreOptionAdapter.OptionViewHolder> {

    private Context mContext;
    private List<String> mOptionList;
    private List<Partner> mPartnerList = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;
    /**
     * -1 means no row is expanded.
     */
    private int mExpandPosition = -1;
    private String mVersion;

    MoreOptionAdapter(Context context, List<String> list) {
        mContext = context;
        mOptionList = list;
        try {
            // Read once, here. If the package is not found, the version is left empty instead of
            // failing.
            mVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            mVersion = "";
        }
    }

    void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    void setPartnerList(List<Partner> list) {
        mPartnerList = list;
        // Rebinds every row, so a row that is already expanded picks up the new partners.
        notifyDataSetChanged();
    }

    /**
     * Opens the info part of the row at position, or closes it when it is open.
     */
    void setExpandStatus(int position) {
        // Toggles the row: passing the open position sets -1, and any other position becomes the
        // open one. For example, with row 2 open, setExpandStatus(2) sets -1.
        mExpandPosition = mExpandPosition == position ? -1 : position;
        notifyItemChanged(position);
    }

    @Override
    public OptionViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_more_option, viewGroup, false);
        return new OptionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final OptionViewHolder holder, int position) {
        holder.mTvTitle.setText(mOptionList.get(position));
        if (position == mExpandPosition) {
            holder.mInfo.setVisibility(View.VISIBLE);
            holder.mTvVersion.setText(mContext.getString(R.string.option_version, mVersion));
            // A new grid adapter is built each time the expanded row is bound, so the grid shows
            // the current partner list.
            holder.mRvPartners.setAdapter(new PartnerGridAdapter(mContext, mPartnerList));
        } else {
            // Collapsed rows are hidden explicitly because recycled holders may still show an
            // earlier expansion.
            holder.mInfo.setVisibility(View.GONE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, so the reported index stays correct after rows
                // move. A listener must be set before any tap.
                mOnItemClickListener.onClick(v, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mOptionList.size();
    }

    interface OnItemClickListener {
        void onClick(View view, int position);
    }

    class OptionViewHolder extends RecyclerView.ViewHolder {
        private TextView mTvTitle;
        private View mInfo;
        private TextView mTvVersion;
        private RecyclerView mRvPartners;

        OptionViewHolder(View itemView) {
            super(itemView);

            mTvTitle = (TextView) itemView.findViewById(R.id.tv_option_title);
            mInfo = itemView.findViewById(R.id.ll_option_info);
            mTvVersion = (TextView) itemView.findViewById(R.id.tv_app_version);
            mRvPartners = (RecyclerView) itemView.findViewById(R.id.rv_partners);
            // The three-column layout manager is set once per holder, since the grid layout does
            // not change between binds.
            mRvPartners.setLayoutManager(new GridLayoutManager(mContext, 3));
        }
    }
}

/*
 * Adapter that shows a server's videos and folders in one grid. It picks each cell's layout from
 * the item's browse mode and passes taps to a listener as file or folder clicks. setDatas replaces
 * the whole list and redraws it. Folder cells show the thumbnail of their first sub-video.
 */
package com.evvetia.moonplayer_gvr_2d.list.airplay;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evvetia.moonplayer_gvr_2d.R;
import com.evvetia.moonplayer_gvr_2d.data.model.AirPlayVideoMedia;

import java.util.ArrayList;
import java.util.List;

/**
 * The grid of a connected server's contents: a file cell for each video (browse mode 1) and a
 * folder cell, showing its first video's thumbnail, for each folder (browse mode 2).
 */
public class ServerDetailAdapter extends RecyclerView.Adapter<ServerDetailAdapter.ItemViewHolder> {

    private Context mContext;
    /**
     * Starts empty, so the count and binds work before the first setDatas call.
     */
    private List<AirPlayVideoMedia> mDatas = new ArrayList<>();
    private OnItemClickListener mListener;

    public ServerDetailAdapter(Context context) {
        mContext = context;
    }

    public interface OnItemClickListener {
        void onFileClick(AirPlayVideoMedia videoMedia);

        void onDirClick(AirPlayVideoMedia videoMedia);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public void setDatas(List<AirPlayVideoMedia> datas) {
        // A copy: the presenter refills its lists before it shows them again.
        mDatas = new ArrayList<>(datas);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // The browse mode doubles as the view type, so onCreateViewHolder receives it and picks
        // the folder or file layout.
        return mDatas.get(position).getBrowseMode();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any mode other than the folder type gets the file layout.
        return new ItemViewHolder(LayoutInflater.from(mContext).inflate(viewType == AirPlayVideoMedia.BROWSE_TYPE_DIR
                ? R.layout.item_server_dir : R.layout.item_server_file, parent, false));
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        final AirPlayVideoMedia videoMedia = mDatas.get(position);
        final boolean isDir = videoMedia.getBrowseMode() == AirPlayVideoMedia.BROWSE_TYPE_DIR;
        // Names come URL-encoded from older servers.
        holder.mName.setText(Uri.decode(videoMedia.getName()));
        // A folder item must hold at least one sub-video, because its cell loads the first one's
        // thumbnail. A file item loads its own thumbnail.
        Glide.with(mContext)
                .load((isDir ? videoMedia.getSubVideos().get(0) : videoMedia).getThumbnail())
                .centerCrop()
                .into(holder.mThumbnail);
        // The listener must be set before the first tap. isDir is captured when the row is bound,
        // so an item whose mode changes needs to be bound again.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isDir) {
                    mListener.onDirClick(videoMedia);
                } else {
                    mListener.onFileClick(videoMedia);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        private ImageView mThumbnail;
        private TextView mName;

        ItemViewHolder(View itemView) {
            super(itemView);
            mThumbnail = (ImageView) itemView.findViewById(R.id.iv_server_thumbnail);
            mName = (TextView) itemView.findViewById(R.id.tv_server_item_name);
        }
    }
}

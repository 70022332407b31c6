/*
 * Backs a RecyclerView with a List of T. Every row inflates the same layout, and binding is left
 * to the subclass's convert. setData replaces the list wholesale; removeItem and updateItem find
 * an item by equals and post a one-row notification.
 */
package com.evvetia.moonplayer_gvr_2d.view.recycler;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of T shown as rows of one layout; subclasses bind a row in convert.
 */
public abstract class ExCommonAdapter<T> extends RecyclerView.Adapter<ExViewHolder> {

    private final Context mContext;
    private final int mLayoutId;
    /**
     * Starts empty. setData stores the caller's list object itself, so removeItem and updateItem
     * change that same list.
     */
    private List<T> mData = new ArrayList<>();

    public ExCommonAdapter(Context context, int layoutId) {
        mContext = context;
        mLayoutId = layoutId;
    }

    protected abstract void convert(ExViewHolder holder, T item);

    @Override
    public ExViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is still
        // passed so the layout's params are resolved.
        return new ExViewHolder(LayoutInflater.from(mContext).inflate(mLayoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(ExViewHolder holder, int position) {
        convert(holder, mData.get(position));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public int getDataSize() {
        return mData.size();
    }

    public void setData(List<T> data) {
        mData = data;
        notifyDataSetChanged();
    }

    public void removeItem(T item) {
        // Only the first equal element is affected; an item not in the list is ignored.
        int index = mData.indexOf(item);
        if (index >= 0) {
            mData.remove(index);
            notifyItemRemoved(index);
        }
    }

    public void updateItem(T item) {
        int index = mData.indexOf(item);
        if (index >= 0) {
            // Stores the given object in place of the old one, so an item that is equal by equals
            // but carries new fields replaces it.
            mData.set(index, item);
            notifyItemChanged(index);
        }
    }
}

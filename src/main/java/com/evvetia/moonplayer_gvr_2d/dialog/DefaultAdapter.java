/*
 * List adapter that reads its rows from the dialog Builder's items array on every call. That array
 * must therefore be set while the list is shown.
 */
package com.evvetia.moonplayer_gvr_2d.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Checkable;
import android.widget.TextView;

/**
 * Rows over the Builder's items, each a TextView of the item layout; in single-choice mode the row
 * at the Builder's selectedIndex is checked.
 */
class DefaultAdapter extends BaseAdapter {

    private final MoonDialog mDialog;
    private final int mLayout;

    DefaultAdapter(MoonDialog dialog, int layout) {
        mDialog = dialog;
        mLayout = layout;
    }

    @Override
    public int getCount() {
        return mDialog.mBuilder.items.length;
    }

    @Override
    public Object getItem(int position) {
        return mDialog.mBuilder.items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled: a view is inflated only when none is handed back. The text and check
        // state are set again on every bind.
        if (convertView == null)
            convertView = LayoutInflater.from(mDialog.getContext()).inflate(mLayout, parent, false);
        ((TextView) convertView).setText(mDialog.mBuilder.items[position]);
        // In single-choice mode the item layout must implement Checkable. For example, with
        // selectedIndex 2 only the third row is checked, and recycled rows are unchecked again.
        if (mDialog.listType == MoonDialog.SINGLE)
            ((Checkable) convertView).setChecked(position == mDialog.mBuilder.selectedIndex);
        return convertView;
    }
}

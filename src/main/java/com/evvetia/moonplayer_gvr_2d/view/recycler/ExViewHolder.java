/*
 * Row holder whose getView finds a child by id, cast to the type the caller expects; a wrong type
 * fails at the caller.
 */
package com.evvetia.moonplayer_gvr_2d.view.recycler;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ExViewHolder extends RecyclerView.ViewHolder {

    public ExViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * The view with this id in the row.
     */
    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int id) {
        return (V) itemView.findViewById(id);
    }
}

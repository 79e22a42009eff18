/*
 * Gives convert a typed view lookup by id, backed by a per-holder SparseArray cache.
 */
package com.alvaVan.cultism.help;

import android.util.SparseArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * ViewHolder for CommonRecyclerViewAdapter. Views found by id are cached, so each id is looked up
 * once per holder.
 */
public class CommonViewHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> views = new SparseArray<>();

    public CommonViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        // An id that is not found caches null, which get then treats as absent, so that id is
        // searched again on every call.
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        // The cast is unchecked, so asking for the wrong type throws ClassCastException at the
        // caller's assignment, not here.
        return (T) view;
    }
}

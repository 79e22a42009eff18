/*
 * An abstract RecyclerView holder that splits setup into finding views once, in initViews, and
 * filling them on each bind, in bindView, with the row's typed model.
 */
package com.alvaVan.cultism.shopHome.common;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Holder for BaseAdapter. Subclasses need a public (View) constructor and HolderAnnotation, since
 * BaseAdapter builds them by reflection.
 *
 * @param <T> 该布局装载的数据类型
 */
public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {

    /**
     * Only hands itemView to RecyclerView.ViewHolder; views are looked up later in initViews.
     */
    public BaseViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    /**
     * Called once, right after the holder is built: find the views here.
     */
    public abstract void initViews();

    /**
     * Called on every bind with the row's data model.
     */
    public abstract void bindView(T data);
}

// Stand-in for EasyAdapter's MultiItemTypeAdapter (com.lxj.easyadapter), which no registry serves:
// a RecyclerView adapter over a list of items that reports taps on its rows.
package com.lxj.easyadapter;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class MultiItemTypeAdapter<T> extends RecyclerView.Adapter<ViewHolder> {
    private final List<T> data;
    private SimpleOnItemClickListener onItemClickListener;

    MultiItemTypeAdapter(List<T> data) {
        this.data = data;
    }

    public List<T> getData() {
        return data;
    }

    public void setOnItemClickListener(SimpleOnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(v, holder, holder.getAdapterPosition());
            }
        });
    }

    public static class SimpleOnItemClickListener {
        /**
         * There is no onItemLongClick here, unlike EasyAdapter's listener, which also hears long
         * presses and returns false by default.
         */
        public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
        }
    }
}

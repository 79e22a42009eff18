/*
 * Concrete adapters supply a layout id and a convert method. onCreateViewHolder inflates that
 * layout and wires one click listener per holder, onBindViewHolder hands convert the item at the
 * row's position, and getItemCount sizes the list from the shared data. The item listener is read
 * on every click, so it may be set or replaced at any time.
 */
package com.alvaVan.cultism.help;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alvaVan.cultism.help.callback.OnItemClickListener;

import java.util.List;

/**
 * Single-layout adapter: every row inflates layoutId and is bound by convert. The list is kept by
 * reference, so callers change it and call notifyDataSetChanged.
 */
public abstract class CommonRecyclerViewAdapter<T> extends RecyclerView.Adapter<CommonViewHolder> {

    protected Context mContext;
    protected int mLayoutId;
    protected List<T> mDatas;
    private OnItemClickListener onItemClickListener;

    public CommonRecyclerViewAdapter(Context context, int layoutId, List<T> datas) {
        mContext = context;
        mLayoutId = layoutId;
        mDatas = datas;
    }

    public abstract void convert(CommonViewHolder holder, T t, int position);

    /**
     * The listener gets the row's view and its adapter position. A convert that sets its own
     * click listener on itemView replaces this one for that row.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public CommonViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false, so the parent's LayoutParams are applied but RecyclerView adds
        // the view itself.
        View view = LayoutInflater.from(mContext).inflate(mLayoutId, parent, false);
        final CommonViewHolder holder = new CommonViewHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time rather than at creation, because a recycled
                // holder shows different rows. NO_POSITION, as during a pending removal, is
                // skipped.
                int position = holder.getAdapterPosition();
                if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    onItemClickListener.onItemClick(v, position);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull CommonViewHolder holder, int position) {
        convert(holder, mDatas.get(position), position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so onBindViewHolder is never reached with it.
        return mDatas == null ? 0 : mDatas.size();
    }
}

/*
 * Supplies item_news rows to a RecyclerView from a list of CategoryDetailBean.DataBean entries
 * that the adapter keeps by reference, so the caller and the adapter share one list; each row's
 * holder looks up its image and title views once when it is created.
 */
package com.alvaVan.cultism.pages.categorydetaillist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alvaVan.cultism.R;
import com.alvaVan.cultism.bean.CategoryDetailBean;

import java.util.List;

public class Category2Adapter extends RecyclerView.Adapter<Category2Adapter.NewsViewHolder> {
    private Context context;
    private List<CategoryDetailBean.DataBean> data;
    public Category2Adapter(Context context, List<CategoryDetailBean.DataBean> data) {
        this.context = context;
        this.data = data;
    }

    @NonNull
    @Override
    public Category2Adapter.NewsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself, while passing
        // parent still lets the item root's layout params apply.
        return new NewsViewHolder(LayoutInflater.from(context).inflate(R.layout.item_news,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull Category2Adapter.NewsViewHolder holder, int position) {
        // The entry is read by index from the shared list, and a null entry ends binding for that
        // row.
        final CategoryDetailBean.DataBean dataBean = data.get(position);
        if (dataBean==null)return;

    }

    @Override
    public int getItemCount() {
        // The count is read live from the shared list, so changes made elsewhere need a notify
        // call before the RecyclerView reflects them.
        return data.size();
    }

    class NewsViewHolder extends RecyclerView.ViewHolder {

        ImageView image;
        TextView title;
        NewsViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.ivNews);
            title = itemView.findViewById(R.id.tvNews);
        }
    }

}

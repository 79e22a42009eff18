/*
 * Backs the search result list with an in-memory list of result entries, each bound to a row that
 * shows the name and the address. The list grows only through addItems and empties only through
 * clear, and each change redraws the whole list.
 */
package com.alvaVan.cultism.pages.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alvaVan.cultism.R;
import com.alvaVan.cultism.bean.SearchBean;
import com.alvaVan.cultism.utils.UtilLog;

import java.util.ArrayList;
import java.util.List;

public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.SearchViewHolder> {
    private List<SearchBean.DataBean> mList; //存储的数据
    private Context context;

    /**
     * Starts with an empty list, so the view shows no rows before the first search answers.
     */
    SearchAdapter(Context context) {
        this.context = context;
        mList = new ArrayList<>();
    }

    void clear() {
        mList.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends to the existing rows, so a caller that wants to replace the results must call clear
     * first.
     */
    void addItems(List<SearchBean.DataBean> list) {
        mList.addAll(list);
        notifyDataSetChanged();
        UtilLog.log(mList.size()+"<<<<<<<<<<<<<<<");
    }

    @NonNull
    @Override
    public SearchViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_search, parent, false);
        return new SearchViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SearchViewHolder holder, int position) {
        SearchBean.DataBean item = mList.get(position);
        // A null entry leaves the row with whatever text its reused view last showed.
        if (item == null) {
            return;
        }
        holder.titleView.setText(item.getFacName());
        holder.addressView.setText(item.getFacAddr());
    }

    @Override
    public int getItemCount() {
        UtilLog.log("mList size="+mList.size());
        return mList.size();
    }

    class SearchViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView addressView;

        SearchViewHolder(View itemView) {
            super(itemView);
            titleView=itemView.findViewById(R.id.tvSearchTitle);
            addressView=itemView.findViewById(R.id.tvSearchAdd);
        }
    }
}

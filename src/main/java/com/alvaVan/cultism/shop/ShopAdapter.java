/*
 * Inflates item_fragment_shop rows for a RecyclerView without binding any data to them.
 */
package com.alvaVan.cultism.shop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alvaVan.cultism.R;

import java.util.ArrayList;
import java.util.List;

public class ShopAdapter extends RecyclerView.Adapter<ShopAdapter.ShopItemHolder> {

    private Context context;
    /**
     * Filled by addNewData, but neither binding nor the row count reads it.
     */
    private List<String> items;

    public ShopAdapter(Context context) {
        this.context = context;
        this.items = new ArrayList<>();
    }

    public void addNewData(List<String> urls) {
        this.items.addAll(urls);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ShopItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ShopItemHolder(LayoutInflater.from(context).inflate(R.layout.item_fragment_shop, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ShopItemHolder holder, int position) {
    }

    /**
     * The count is fixed at ten whatever items holds, so addNewData only redraws the same ten
     * rows.
     */
    @Override
    public int getItemCount() {
        return 10;
    }

    class ShopItemHolder extends RecyclerView.ViewHolder {

        ShopItemHolder(View itemView) {
            super(itemView);
        }

    }

}

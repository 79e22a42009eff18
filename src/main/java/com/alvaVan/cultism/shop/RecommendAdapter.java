/*
 * Lists recommended products as cards bound from ShopHomeBean recommend entries. Rows only
 * accumulate through addNewData until dataClean empties them, and tapping a card opens
 * ShopDetailActivity with that product's id.
 */
package com.alvaVan.cultism.shop;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alvaVan.cultism.R;
import com.alvaVan.cultism.bean.ShopHomeBean;
import com.alvaVan.cultism.pages.shopDetail.ShopDetailActivity;
import com.alvaVan.cultism.utils.UtilImg;

import java.util.ArrayList;
import java.util.List;

public class RecommendAdapter extends RecyclerView.Adapter<RecommendAdapter.RecommendItemHolder> {

    private Context context;
    /**
     * Backing list; starts empty and is appended to or cleared, never replaced.
     */
    private List<ShopHomeBean.DataBean.RecommendListBean> items;
    public RecommendAdapter(Context context) {
        this.context = context;
        this.items = new ArrayList<>();
    }

    /**
     * Appends to the existing rows rather than replacing them, then redraws every row.
     */
    public void addNewData(List<ShopHomeBean.DataBean.RecommendListBean> list) {
        this.items.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Clears without notifying the adapter, so the RecyclerView shows no change until a later
     * notify, such as the one in addNewData.
     */
    public void dataClean(){
        this.items.clear();
    }

    @NonNull
    @Override
    public RecommendItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecommendItemHolder(LayoutInflater.from(context).inflate(R.layout.item_shop_item_product, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecommendItemHolder holder, int position) {
        final ShopHomeBean.DataBean.RecommendListBean item = items.get(position);
        // A null entry returns early, leaving the recycled holder showing whatever it was last
        // bound to.
        if ( item == null ) return;
        holder.titleText.setText(item.getProductName());
        // The price is appended after a yuan sign as returned, so a price of 39 shows as ￥39.
        holder.priceText.setText("￥" + item.getProductPrice());
        holder.descText.setText(item.getProductDesc());
        // With an empty or null image URL no load is started and the view keeps its current image.
        if (!TextUtils.isEmpty(item.getProductImage())){
            UtilImg.loadImg(context, item.getProductImage(), holder.imageView);
        }
        // The listener captures this row's item, so the productId extra matches the card that was
        // bound.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ShopDetailActivity.class);
                intent.putExtra("productId", item.getProductId());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    class RecommendItemHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView titleText;
        TextView descText;
        TextView priceText;
        LinearLayout itemLayout;
        RecommendItemHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.ivWc);
            titleText = itemView.findViewById(R.id.tvWcTitle);
            descText = itemView.findViewById(R.id.tvWcDesc);
            priceText = itemView.findViewById(R.id.tvWcPrice);
            itemLayout = itemView.findViewById(R.id.llWcItem);
        }
    }

}

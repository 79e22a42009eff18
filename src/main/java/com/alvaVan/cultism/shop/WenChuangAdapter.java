/*
 * Shows wc-list products from ShopHomeBean as cards, using the same item layout and view ids as
 * RecommendAdapter. Rows build up through addNewData until dataClean empties them, and a card tap
 * opens ShopDetailActivity with the product id.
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

public class WenChuangAdapter extends RecyclerView.Adapter<WenChuangAdapter.WenChuangItemHolder> {

    private Context context;
    /**
     * Starts empty; it only grows through addNewData and shrinks through dataClean.
     */
    private List<ShopHomeBean.DataBean.WcListBean> items;

    public WenChuangAdapter(Context context) {
        this.context = context;
        this.items = new ArrayList<>();
    }

    /**
     * New entries go after the current ones; every row is then redrawn.
     */
    public void addNewData(List<ShopHomeBean.DataBean.WcListBean> list) {
        this.items.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * No notify follows the clear, so the list on screen is stale until the next addNewData.
     */
    public void dataClean(){
        this.items.clear();
    }

    @NonNull
    @Override
    public WenChuangItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new WenChuangItemHolder(LayoutInflater.from(context).inflate(R.layout.item_shop_item_product, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull WenChuangItemHolder holder, int position) {
        final ShopHomeBean.DataBean.WcListBean item = items.get(position);
        // A null entry leaves the holder with its previous binding.
        if ( item == null ) return;
        holder.titleText.setText(item.getProductName());
        // The price is appended to a yuan sign unchanged, so 128 displays as ￥128.
        holder.priceText.setText("￥" + item.getProductPrice());
        holder.descText.setText(item.getProductDesc());
        // The image loads only for a non-empty URL; otherwise the view keeps its current picture.
        if (!TextUtils.isEmpty(item.getProductImage())){
            UtilImg.loadImg(context, item.getProductImage(), holder.imageView);
        }
        // Captures this row's item so a tap sends its own productId to the detail screen.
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

    class WenChuangItemHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView titleText;
        TextView descText;
        TextView priceText;
        LinearLayout itemLayout;

        WenChuangItemHolder(View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.ivWc);
            titleText = itemView.findViewById(R.id.tvWcTitle);
            descText = itemView.findViewById(R.id.tvWcDesc);
            priceText = itemView.findViewById(R.id.tvWcPrice);
            itemLayout = itemView.findViewById(R.id.llWcItem);
        }
    }

}

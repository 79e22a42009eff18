/*
 * Shows product-category entries as rows of one product layout. Callers fill it through clearData
 * and addNewData, and each of those redraws the whole list. onBindViewHolder copies a bean's name,
 * price, description and image into the row's cached views. A tap on a row opens the product
 * detail screen for that bean's product id.
 */
package com.alvaVan.cultism.shopSearch;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alvaVan.cultism.R;
import com.alvaVan.cultism.bean.ProductCateListBean;
import com.alvaVan.cultism.pages.shopDetail.ShopDetailActivity;
import com.alvaVan.cultism.utils.UtilImg;

import java.util.ArrayList;
import java.util.List;

public class ProductCateAdapter extends RecyclerView.Adapter<ProductCateAdapter.ProductCateViewHolder> {

    private Context context;

    /**
     * Starts empty and grows only by appending. Rows are bound by index into this list.
     */
    private List<ProductCateListBean.DataBean.ListBean> dataList;

    public ProductCateAdapter(Context context) {
        this.context = context;
        dataList = new ArrayList<>();
    }

    public void clearData() {
        dataList.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends after the current entries instead of replacing them, so successive calls pile up
     * rows; call clearData first for a fresh set. A null argument throws from addAll.
     */
    public void addNewData(List<ProductCateListBean.DataBean.ListBean> dataList) {
        this.dataList.addAll(dataList);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ProductCateViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing false lets the RecyclerView attach the row itself while the parent still
        // supplies the layout params.
        return new ProductCateViewHolder(LayoutInflater.from(context).inflate(R.layout.item_shop_item_product, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ProductCateViewHolder holder, int position) {
        final ProductCateListBean.DataBean.ListBean bean = dataList.get(position);
        // A null entry returns early and leaves the recycled row showing its previous content.
        if (bean == null) {
            return;
        }
        Log.e("ttaagg", bean.getProductName() + "!!!!!!!!!!!!!!!!!");
        holder.titleView.setText(bean.getProductName());
        // The price gets a leading yuan sign, so 12.5 is shown as ￥12.5.
        holder.priceView.setText("￥" + bean.getProductPrice());
        holder.descView.setText(bean.getProductDesc());
        // No image request is made when the URL is null or empty.
        if (!TextUtils.isEmpty(bean.getProductImage())) {
            UtilImg.loadImg(context, bean.getProductImage(), holder.imageView);
        }
        // The listener captures this position's bean, so each rebind replaces it with the new
        // row's product.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ShopDetailActivity.class);
                    intent.putExtra("productId", bean.getProductId());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Looks up the row's views once per inflated layout so that binding never searches the view
     * tree again.
     */
    class ProductCateViewHolder extends RecyclerView.ViewHolder  {

        ImageView imageView;
        TextView titleView;
        TextView descView;
        TextView priceView;
        LinearLayout itemLayout;

        public ProductCateViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.ivWc);
            titleView = itemView.findViewById(R.id.tvWcTitle);
            descView = itemView.findViewById(R.id.tvWcDesc);
            priceView = itemView.findViewById(R.id.tvWcPrice);
            itemLayout = itemView.findViewById(R.id.llWcItem);
        }

    }
}

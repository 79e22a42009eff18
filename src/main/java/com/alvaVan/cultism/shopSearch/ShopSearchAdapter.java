/*
 * Lists shop search results as rows of the shared product layout. Callers reset the adapter with
 * clearData and extend it with addNewData, and each call redraws every row. Binding fills the
 * name, the price with a yuan sign, the description and the image from a ShopProductListBean. A
 * tap on a row opens the product detail screen, passing that product's id under the key productId.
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
import com.alvaVan.cultism.bean.ShopSortPageBean;
import com.alvaVan.cultism.pages.shopDetail.ShopDetailActivity;
import com.alvaVan.cultism.utils.UtilImg;

import java.util.ArrayList;
import java.util.List;

public class ShopSearchAdapter extends RecyclerView.Adapter<ShopSearchAdapter.ShopSearchViewHolder> {

    private Context context;

    /**
     * The adapter's only state. It starts empty and is read by position in onBindViewHolder and
     * getItemCount.
     */
    private List<ShopSortPageBean.DataBean.ShopProductListBean> dataList;

    public ShopSearchAdapter(Context context) {
        this.context = context;
        dataList = new ArrayList<>();
    }

    public void clearData() {
        dataList.clear();
        notifyDataSetChanged();
    }

    /**
     * Adds the given results after those already shown instead of replacing them, so call
     * clearData before a new query. A null list throws from addAll.
     */
    public void addNewData(List<ShopSortPageBean.DataBean.ShopProductListBean> dataList) {
        this.dataList.addAll(dataList);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ShopSearchViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates against the parent without attaching, because the RecyclerView adds the row to
        // itself.
        return new ShopSearchViewHolder(LayoutInflater.from(context).inflate(R.layout.item_shop_item_product, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ShopSearchViewHolder holder, int position) {
        final ShopSortPageBean.DataBean.ShopProductListBean bean = dataList.get(position);
        // A null result is skipped, and the reused row keeps whatever it displayed before.
        if (bean == null) {
            return;
        }
        Log.e("ttaagg", bean.getProductName() + "!!!!!!!!!!!!!!!!!");
        holder.titleView.setText(bean.getProductName());
        // For a price of 30 the row reads ￥30. The value is joined as text with no formatting.
        holder.priceView.setText("￥" + bean.getProductPrice());
        holder.descView.setText(bean.getProductDesc());
        // For an empty URL the row shows the placeholder, not a reused row's old image.
        if (!TextUtils.isEmpty(bean.getProductImage())) {
            UtilImg.loadImg(context, bean.getProductImage(), holder.imageView);
        } else {
            UtilImg.loadImg(context, null, holder.imageView);
        }
        // A new listener is set on every bind, and it holds this position's bean, so a reused row
        // always opens the product it currently shows.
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
     * Caches the row's child views once at creation. The ids must exist in item_shop_item_product,
     * or the fields stay null.
     */
    class ShopSearchViewHolder extends RecyclerView.ViewHolder  {

        ImageView imageView;
        TextView titleView;
        TextView descView;
        TextView priceView;
        LinearLayout itemLayout;

        public ShopSearchViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.ivWc);
            titleView = itemView.findViewById(R.id.tvWcTitle);
            descView = itemView.findViewById(R.id.tvWcDesc);
            priceView = itemView.findViewById(R.id.tvWcPrice);
            itemLayout = itemView.findViewById(R.id.llWcItem);
        }

    }
}

/*
 * Shows shop products in a RecyclerView, each row with name, price, description and image, and
 * opens ShopDetailActivity with the product's id when a row is tapped. The adapter owns the list.
 * It grows through addNewData and empties through clearData, and both redraw the whole list with
 * notifyDataSetChanged.
 */
package com.alvaVan.cultism.shopHome;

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
import com.alvaVan.cultism.bean.ShopProduct;
import com.alvaVan.cultism.pages.shopDetail.ShopDetailActivity;
import com.alvaVan.cultism.utils.UtilImg;

import java.util.ArrayList;
import java.util.List;

public class ProductCateAdapter2 extends RecyclerView.Adapter<ProductCateAdapter2.ProductViewHolder> {

    private Context context;
    /**
     * Created empty in the constructor and never reassigned, so it is never null.
     */
    private List<ShopProduct> products;

    public ProductCateAdapter2(Context context) {
        this.context = context;
        products = new ArrayList<>();
    }

    public void clearData() {
        products.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends rather than replaces, so callers call clearData first for a fresh list.
     */
    public void addNewData(List<ShopProduct> products) {
        this.products.addAll(products);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ProductViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ProductViewHolder(LayoutInflater.from(context).inflate(R.layout.item_shop_item_product, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ProductViewHolder holder, int position) {
        // A null entry returns early without resetting any field, so a recycled row keeps what it
        // showed before.
        ShopProduct product = products.get(position);
        if (product == null) {
            return;
        }

        Log.e("ttaagg", product.getProductName() + "!!!!!!!!!!!!!!!!!");

        holder.title.setText(product.getProductName());
        // Puts the yuan sign before the price's string form with no formatting; a price of 12.5
        // shows as ￥12.5.
        holder.price.setText("￥" + product.getProductPrice());
        holder.desc.setText(product.getProductDesc());
        // Without an image URL the ImageView is left untouched, so a recycled row can keep an
        // earlier product's picture.
        if (!TextUtils.isEmpty(product.getProductImage())) {
            UtilImg.loadImg(context, product.getProductImage(), holder.image);
        }
        holder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener captures the product bound here, so a tap opens the product that
                // was shown at bind time.
                Intent intent = new Intent(context, ShopDetailActivity.class);
                intent.putExtra("productId", product.getProductId());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    class ProductViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView title, desc, price;
        LinearLayout item;

        ProductViewHolder(View itemView) {
            super(itemView);
            // These ids must exist in item_shop_item_product, the layout inflated in
            // onCreateViewHolder, or the fields stay null and binding fails.
            image = itemView.findViewById(R.id.ivWc);
            title = itemView.findViewById(R.id.tvWcTitle);
            desc = itemView.findViewById(R.id.tvWcDesc);
            price = itemView.findViewById(R.id.tvWcPrice);
            item = itemView.findViewById(R.id.llWcItem);
        }
    }
}

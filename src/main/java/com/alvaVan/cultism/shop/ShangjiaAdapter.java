/*
 * Shows one row per shop: a logo, a name, a description and up to three product thumbnails with
 * names. Rows arrive through addNewData and are removed by dataClean. Binding first resets the
 * three product slots, then fills as many as the shop's product list allows. Tapping the logo
 * opens ShopHomeActivity2 with the shop id and name; tapping a thumbnail opens ShopDetailActivity
 * with that product's id.
 */
package com.alvaVan.cultism.shop;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alvaVan.cultism.R;
import com.alvaVan.cultism.bean.ShopHomeBean;
import com.alvaVan.cultism.help.glide.GlideEngine;
import com.alvaVan.cultism.pages.shopDetail.ShopDetailActivity;
import com.alvaVan.cultism.shopHome.ShopHomeActivity2;
import com.alvaVan.cultism.utils.UtilImg;

import java.util.ArrayList;
import java.util.List;

public class ShangjiaAdapter extends RecyclerView.Adapter<ShangjiaAdapter.ShangjiaItemHolder> {

    private Context context;
    /**
     * Backing list, appended to by addNewData and emptied by dataClean.
     */
    private List<ShopHomeBean.DataBean.ShopListBean> shops;

    public ShangjiaAdapter(Context context) {
        this.context = context;
        this.shops = new ArrayList<>();
    }

    /**
     * Package-private, unlike dataClean; appends the shops and then refreshes all rows.
     */
    void addNewData(List<ShopHomeBean.DataBean.ShopListBean> shops) {
        this.shops.addAll(shops);
        notifyDataSetChanged();
    }

    /**
     * Empties the list without notifying; the view refreshes on the next addNewData.
     */
    public void dataClean(){
        this.shops.clear();
    }

    @NonNull
    @Override
    public ShangjiaItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ShangjiaItemHolder(LayoutInflater.from(context).inflate(R.layout.item_fragment_shop, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ShangjiaAdapter.ShangjiaItemHolder holder, int position) {

        final ShopHomeBean.DataBean.ShopListBean shop = shops.get(position);
        // A null shop returns before any reset, so the row keeps its previous contents and
        // listeners.
        if ( shop == null ) return;

        // The logo loads through GlideEngine, while product thumbnails load through UtilImg.
        loadShopImage(shop.getShopImage(), holder.shopImage);
        holder.shopNameText.setText(shop.getShopName());
        holder.shopDescText.setText(shop.getShopDesc());
        // Only the logo is clickable for the shop page; the name and description get no listener
        // here.
        holder.shopImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ShopHomeActivity2.class);
                intent.putExtra("shopId",shop.getShopId());
                intent.putExtra("name",shop.getShopName());
                context.startActivity(intent);
            }
        });

        // A recycled row may still show another shop's products, so the three slots are emptied
        // first.
        UtilImg.loadImg(context, null, holder.product1Image);
        UtilImg.loadImg(context, null, holder.product2Image);
        UtilImg.loadImg(context, null, holder.product3Image);
        holder.product1Name.setText("");
        holder.product2Name.setText("");
        holder.product3Name.setText("");
        holder.product1Image.setOnClickListener(null);
        holder.product2Image.setOnClickListener(null);
        holder.product3Image.setOnClickListener(null);

        final List<ShopHomeBean.DataBean.ShopListBean.ProductListBean> productList = shop.getProductList();
        // Without a product list the row keeps the emptied slots set up above.
        if ( productList == null ) return;
        int count = productList.size();

        // Branches by product count: one fills slot 1, two fill slots 1 and 2, three or more fill
        // all three with the first three. Because earlier branches have already handled smaller
        // counts, "count <= 2" here means exactly two.
        if ( count < 1 ) {
            // A list size is never negative, so this branch means an empty list, which also keeps
            // the slots empty.
            return;
        } else if ( count == 1 ) {
            final ShopHomeBean.DataBean.ShopListBean.ProductListBean product1 = productList.get(0);
            UtilImg.loadImg(context, product1.getProductImage(), holder.product1Image);
            holder.product1Name.setText(product1.getProductName());
            // Listeners look the product up by index in productList at tap time instead of reusing
            // product1; both refer to the same captured list.
            holder.product1Image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ShopDetailActivity.class);
                    intent.putExtra("productId", productList.get(0).getProductId());
                    context.startActivity(intent);
                }
            });
        } else if ( count <= 2 ) {
            final ShopHomeBean.DataBean.ShopListBean.ProductListBean product1 = productList.get(0);
            final ShopHomeBean.DataBean.ShopListBean.ProductListBean product2 = productList.get(1);
            UtilImg.loadImg(context, product1.getProductImage(), holder.product1Image);
            UtilImg.loadImg(context, product2.getProductImage(), holder.product2Image);
            holder.product1Name.setText(product1.getProductName());
            holder.product2Name.setText(product2.getProductName());
            holder.product1Image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ShopDetailActivity.class);
                    intent.putExtra("productId", productList.get(0).getProductId());
                    context.startActivity(intent);
                }
            });
            holder.product2Image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ShopDetailActivity.class);
                    intent.putExtra("productId", productList.get(1).getProductId());
                    context.startActivity(intent);
                }
            });
        } else {
            // For example, a shop with five products fills the slots with products 0, 1 and 2;
            // products 3 and 4 are not shown in the row.
            final ShopHomeBean.DataBean.ShopListBean.ProductListBean product1 = productList.get(0);
            final ShopHomeBean.DataBean.ShopListBean.ProductListBean product2 = productList.get(1);
            final ShopHomeBean.DataBean.ShopListBean.ProductListBean product3 = productList.get(2);
            UtilImg.loadImg(context, product1.getProductImage(), holder.product1Image);
            UtilImg.loadImg(context, product2.getProductImage(), holder.product2Image);
            UtilImg.loadImg(context, product3.getProductImage(), holder.product3Image);
            holder.product1Name.setText(product1.getProductName());
            holder.product2Name.setText(product2.getProductName());
            holder.product3Name.setText(product3.getProductName());
            holder.product1Image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ShopDetailActivity.class);
                    intent.putExtra("productId", productList.get(0).getProductId());
                    context.startActivity(intent);
                }
            });
            holder.product2Image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ShopDetailActivity.class);
                    intent.putExtra("productId", productList.get(1).getProductId());
                    context.startActivity(intent);
                }
            });
            holder.product3Image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ShopDetailActivity.class);
                    intent.putExtra("productId", productList.get(2).getProductId());
                    context.startActivity(intent);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return shops.size();
    }

    /**
     * Passes the launcher icon for both drawable arguments of circlePhotoCornersEX, together with
     * the given url and target view.
     */
    private void loadShopImage(String url, ImageView imageView) {
        GlideEngine.getInstance().circlePhotoCornersEX(context, url, 200, R.mipmap.ic_launcher, R.mipmap.ic_launcher, imageView);
    }

    /**
     * Caches the row's views: the shop logo, name and description, and an image and name pair for
     * each of product slots 1 to 3.
     */
    class ShangjiaItemHolder extends RecyclerView.ViewHolder {

        ImageView shopImage;
        ImageView product1Image;
        ImageView product2Image;
        ImageView product3Image;

        TextView shopNameText;
        TextView shopDescText;
        TextView product1Name;
        TextView product2Name;
        TextView product3Name;

        ShangjiaItemHolder(View itemView) {
            super(itemView);

            shopImage = itemView.findViewById(R.id.ivSj);
            product1Image = itemView.findViewById(R.id.ivSj1);
            product2Image = itemView.findViewById(R.id.ivSj2);
            product3Image = itemView.findViewById(R.id.ivSj3);

            shopNameText = itemView.findViewById(R.id.tvSjName);
            shopDescText = itemView.findViewById(R.id.tvSjDesc);
            product1Name = itemView.findViewById(R.id.tvSj1);
            product2Name = itemView.findViewById(R.id.tvSj2);
            product3Name = itemView.findViewById(R.id.tvSj3);

        }

    }

}

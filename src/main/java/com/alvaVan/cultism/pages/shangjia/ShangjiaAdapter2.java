/*
 * Shows a list of shops. Each row has a round-cornered shop image, a name, a description and up to
 * three product thumbnails with names. The list lives in the adapter and changes only through
 * clearShops and addShops, and each of these redraws the whole list. Binding first empties all
 * three product slots of the reused row, then fills one slot per product, capped at three. Tapping
 * the shop image opens ShopHomeActivity2 with the shop's id and name, and tapping a filled
 * thumbnail opens ShopDetailActivity with that product's id.
 */
package com.alvaVan.cultism.pages.shangjia;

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
import com.alvaVan.cultism.bean.ShangjiaBean;
import com.alvaVan.cultism.help.glide.GlideEngine;
import com.alvaVan.cultism.pages.shopDetail.ShopDetailActivity;
import com.alvaVan.cultism.shopHome.ShopHomeActivity2;
import com.alvaVan.cultism.utils.UtilImg;

import java.util.ArrayList;
import java.util.List;

public class ShangjiaAdapter2 extends RecyclerView.Adapter<ShangjiaAdapter2.ShangjiaViewHolder> {

    /**
     * Serves both to inflate rows and as the context that starts activities from the click
     * handlers.
     */
    private Context context;
    /**
     * Created empty in the constructor and never replaced, so the reference is never null and
     * getItemCount is 0 until addShops runs.
     */
    private List<ShangjiaBean.DataBean.ShopListBean> shopList;

    public ShangjiaAdapter2(Context context) {
        this.context = context;
        this.shopList = new ArrayList<>();
    }

    /**
     * Pairs with addShops for a full refresh: clear, then add the first page.
     */
    void clearShops() {
        this.shopList.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends rather than replaces, so adding the same page twice shows those shops twice; a null
     * argument makes ArrayList.addAll throw NullPointerException.
     */
    void addShops(List<ShangjiaBean.DataBean.ShopListBean> shopList) {
        this.shopList.addAll(shopList);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ShangjiaViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView attaches the row itself, while passing the
        // parent still applies the layout root's params.
        return new ShangjiaViewHolder(LayoutInflater.from(context).inflate(R.layout.item_fragment_shop, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ShangjiaViewHolder holder, int position) {

        ShangjiaBean.DataBean.ShopListBean shop = shopList.get(position);
        // A null entry returns before anything is bound, so the recycled row keeps the previous
        // shop's texts, images and click listeners.
        if (shop == null) {
            return;
        }

        loadShopImage(shop.getShopImage(), holder.shopImage);

        holder.shopName.setText(shop.getShopName());

        holder.shopDesc.setText(shop.getShopDesc());

        // The listener captures this bind's shop and is replaced on every bind, so a reused row
        // never opens the shop it showed before.
        holder.shopImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ShopHomeActivity2.class);
                intent.putExtra("shopId", shop.getShopId());
                intent.putExtra("name", shop.getShopName());
                context.startActivity(intent);
            }
        });

        // A recycled row may still show another shop's products, so the three slots are emptied
        // first.
        UtilImg.loadImg(context, null, holder.productImage1);
        UtilImg.loadImg(context, null, holder.productImage2);
        UtilImg.loadImg(context, null, holder.productImage3);
        holder.productName1.setText("");
        holder.productName2.setText("");
        holder.productName3.setText("");
        // Clearing the listeners matters as much as clearing the images, since otherwise an empty
        // slot in a reused row would still open the earlier shop's product.
        holder.productImage1.setOnClickListener(null);
        holder.productImage2.setOnClickListener(null);
        holder.productImage3.setOnClickListener(null);

        final List<ShangjiaBean.DataBean.ShopListBean.ProductListBean> productList = shop.getProductList();
        // Without a product list, the shop image, name and description are still bound, and the
        // product slots stay empty.
        if (productList == null) {
            return;
        }

        // Picks how many slots to fill: 0 leaves all empty, 1 fills slot 1, 2 fills slots 1 and 2,
        // and 3 or more fills all three, so a shop with five products shows only the first three.
        int size = productList.size();
        if (size < 1) {
            // 不显示商品图片

        } else if (size == 1){
            // Only slot 1 is filled, and slots 2 and 3 keep the empty state set above.
            ShangjiaBean.DataBean.ShopListBean.ProductListBean p1 = productList.get(0);

            UtilImg.loadImg(context, p1.getProductImage(), holder.productImage1);

            holder.productImage1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ShopDetailActivity.class);
                    // Reads the list captured at this bind when tapped, not p1, so it yields the
                    // same product unless that list is changed afterwards.
                    intent.putExtra("productId", productList.get(0).getProductId());
                    context.startActivity(intent);
                }
            });

            holder.productName1.setText(p1.getProductName());

        } else if (size <= 2) {
            // Reached only when size is exactly 2, because sizes below 2 are handled above, and
            // slot 3 stays empty.
            ShangjiaBean.DataBean.ShopListBean.ProductListBean p1 = productList.get(0);
            ShangjiaBean.DataBean.ShopListBean.ProductListBean p2 = productList.get(1);

            UtilImg.loadImg(context, p1.getProductImage(), holder.productImage1);
            UtilImg.loadImg(context, p2.getProductImage(), holder.productImage2);

            holder.productName1.setText(p1.getProductName());
            holder.productName2.setText(p2.getProductName());

            holder.productImage1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ShopDetailActivity.class);
                    intent.putExtra("productId", productList.get(0).getProductId());
                    context.startActivity(intent);
                }
            });
            holder.productImage2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ShopDetailActivity.class);
                    intent.putExtra("productId", productList.get(1).getProductId());
                    context.startActivity(intent);
                }
            });
        } else {
            // Size is at least 3 here, and only indexes 0 to 2 are read.
            ShangjiaBean.DataBean.ShopListBean.ProductListBean p1 = productList.get(0);
            ShangjiaBean.DataBean.ShopListBean.ProductListBean p2 = productList.get(1);
            ShangjiaBean.DataBean.ShopListBean.ProductListBean p3 = productList.get(2);

            UtilImg.loadImg(context, p1.getProductImage(), holder.productImage1);
            UtilImg.loadImg(context, p2.getProductImage(), holder.productImage2);
            UtilImg.loadImg(context, p3.getProductImage(), holder.productImage3);

            holder.productName1.setText(p1.getProductName());
            holder.productName2.setText(p2.getProductName());
            holder.productName3.setText(p3.getProductName());

            holder.productImage1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ShopDetailActivity.class);
                    intent.putExtra("productId", productList.get(0).getProductId());
                    context.startActivity(intent);
                }
            });
            holder.productImage2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ShopDetailActivity.class);
                    intent.putExtra("productId", productList.get(1).getProductId());
                    context.startActivity(intent);
                }
            });
            holder.productImage3.setOnClickListener(new View.OnClickListener() {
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
        // Counts null entries too, so a null shop still takes a row that binds blank or stale.
        return shopList.size();
    }

    /**
     * Looks up the nine views once per inflated row so binding needs no findViewById. The ids must
     * exist in item_fragment_shop, or the fields stay null and binding throws.
     */
    class ShangjiaViewHolder extends RecyclerView.ViewHolder {

        ImageView shopImage;
        ImageView productImage1;
        ImageView productImage2;
        ImageView productImage3;
        TextView shopName;
        TextView shopDesc;
        TextView productName1;
        TextView productName2;
        TextView productName3;

        ShangjiaViewHolder(@NonNull View itemView) {
            super(itemView);

            shopImage = itemView.findViewById(R.id.ivSj);
            productImage1 = itemView.findViewById(R.id.ivSj1);
            productImage2 = itemView.findViewById(R.id.ivSj2);
            productImage3 = itemView.findViewById(R.id.ivSj3);
            shopName = itemView.findViewById(R.id.tvSjName);
            shopDesc = itemView.findViewById(R.id.tvSjDesc);
            productName1 = itemView.findViewById(R.id.tvSj1);
            productName2 = itemView.findViewById(R.id.tvSj2);
            productName3 = itemView.findViewById(R.id.tvSj3);
        }
    }

    /**
     * Loads only the shop image; product thumbnails go through UtilImg.loadImg, which the clearing
     * step also calls with a null url.
     */
    private void loadShopImage(String url, ImageView img) {
        GlideEngine.getInstance().circlePhotoCornersEX(context, url, 200, R.mipmap.ic_launcher, R.mipmap.ic_launcher, img);
    }
}

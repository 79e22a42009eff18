/*
 * Adapter for the shop's recommended product rows: the owner appends entries with addItems, which
 * notifies the RecyclerView, or empties the list with dataClean. Each row shows the product's
 * name, its price after a currency sign, its description and, when a URL is present, its image
 * through UtilImg. Tapping a row opens ShopDetailActivity for that product.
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

public class HaopinAdapter extends RecyclerView.Adapter<HaopinAdapter.HaopinViewHolder> {

    private Context context;
    /**
     * Rows in display order, filled only by addItems.
     */
    private List<ShopHomeBean.DataBean.HpListBean> items;

    HaopinAdapter(Context context){
        this.context=context;
        items=new ArrayList<>();
    }

    /**
     * Appends without checking for duplicates and rebinds every visible row through
     * notifyDataSetChanged.
     */
    void addItems(List<ShopHomeBean.DataBean.HpListBean> newItems){
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    //清空数据
    public void dataClean(){
        // Empties the backing list only; the RecyclerView sees the change at the next notify call,
        // such as the one inside addItems.
        items.clear();
    }

    @NonNull
    @Override
    public HaopinViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new HaopinViewHolder(LayoutInflater.from(context).inflate(R.layout.item_shop_haopin,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull HaopinViewHolder holder, int position) {

        final ShopHomeBean.DataBean.HpListBean item=items.get(position);
        if (item==null){
            return;
        }

        holder.titleText.setText(item.getProductName());
        // The price is concatenated as returned by the bean; a price of 25 shows as ￥25.
        holder.priceText.setText("￥"+item.getProductPrice());
        holder.descText.setText(item.getProductDesc());

        // TextUtils.isEmpty is true for null and for an empty string, so either skips the image
        // load.
        if (!TextUtils.isEmpty(item.getProductImage())){
            UtilImg.loadImg(context,item.getProductImage(),holder.productImage);
        }

        // The listener is set again on every bind and captures this row's final item, so a
        // recycled holder opens the product it shows now.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent productIntent=new Intent(context, ShopDetailActivity.class);
                // The detail screen receives the id under the key productId.
                productIntent.putExtra("productId",item.getProductId());
                context.startActivity(productIntent);
            }
        });

    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    /**
     * Looks each view up once per inflated row so that binding only sets values.
     */
    class HaopinViewHolder extends RecyclerView.ViewHolder{

        ImageView productImage;

        LinearLayout itemLayout;

        TextView titleText,priceText,descText;

        HaopinViewHolder(@NonNull View itemView) {
            super(itemView);
            productImage=itemView.findViewById(R.id.ivHp);
            titleText=itemView.findViewById(R.id.tvTitleHp);
            descText=itemView.findViewById(R.id.tvDescHp);
            priceText=itemView.findViewById(R.id.tvPriceHp);
            itemLayout=itemView.findViewById(R.id.llHaopinItem);
        }
    }
}

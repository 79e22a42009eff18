/*
 * Adapter for product rows: the owning screen appends entries with addNewData or empties the list
 * with clear, and both notify the RecyclerView. Each row shows the product's name, its price after
 * a currency sign, its description and, when a URL is present, its image through UtilImg. Tapping
 * a row opens ShopDetailActivity for that product.
 */
package com.alvaVan.cultism.pages.wenchuangMore;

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
import com.alvaVan.cultism.bean.SeeMoreBean;
import com.alvaVan.cultism.pages.shopDetail.ShopDetailActivity;
import com.alvaVan.cultism.utils.UtilImg;

import java.util.ArrayList;
import java.util.List;

public class SeeMoreAdapter extends RecyclerView.Adapter<SeeMoreAdapter.ProductViewHolder> {

    private Context context;
    /**
     * Rows in display order; entries are only appended or all removed together.
     */
    private List<SeeMoreBean.DataBean.ProductListBean> products;

    public SeeMoreAdapter(Context context) {
        this.context = context;
        products=new ArrayList<>();
    }

    /**
     * Appends without checking for duplicates, so an entry added twice shows twice.
     * notifyDataSetChanged rebinds every visible row.
     */
    public void addNewData(List<SeeMoreBean.DataBean.ProductListBean> newData){
        products.addAll(newData);
        notifyDataSetChanged();
    }

    /**
     * Empties the list and notifies at once, so the RecyclerView shows no rows straight away.
     */
    public void clear(){
        products.clear();
        notifyDataSetChanged();
    }


    @NonNull
    @Override
    public ProductViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ProductViewHolder(LayoutInflater.from(context).inflate(R.layout.item_shop_item_product, parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull ProductViewHolder holder, int position) {

        final SeeMoreBean.DataBean.ProductListBean product=products.get(position);
        if (product==null){
            return;
        }


        holder.titleText.setText(product.getProductName());
        // The price is concatenated as returned by the bean; a price of 99 shows as ￥99.
        holder.priceText.setText("￥"+product.getProductPrice());
        holder.descText.setText(product.getProductDesc());

        // TextUtils.isEmpty is true for null and for an empty string, so either skips the image
        // load.
        if (!TextUtils.isEmpty(product.getProductImage())){
            UtilImg.loadImg(context,product.getProductImage(),holder.productImage);
        }

        // A new listener is set on every bind; it captures this row's final product, so a recycled
        // holder opens the product it shows now.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent productIntent=new Intent(context, ShopDetailActivity.class);
                // The detail screen receives the id under the key productId.
                productIntent.putExtra("productId",product.getProductId());
                context.startActivity(productIntent);
            }
        });

    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    /**
     * Looks each view up once per inflated row so that binding only sets values.
     */
    class ProductViewHolder extends RecyclerView.ViewHolder{

        ImageView productImage;
        LinearLayout itemLayout;
        TextView titleText,priceText,descText;

        public ProductViewHolder(@NonNull View itemView) {
            super(itemView);
            productImage=itemView.findViewById(R.id.ivWc);
            titleText=itemView.findViewById(R.id.tvWcTitle);
            descText=itemView.findViewById(R.id.tvWcDesc);
            priceText=itemView.findViewById(R.id.tvWcPrice);
            itemLayout=itemView.findViewById(R.id.llWcItem);
        }
    }
}

/*
 * RecyclerView adapter that shows each bean in the list as one row with a text and an image,
 * inflated from item_product_desc. Binding reads the bean at the row's position, sets its banner
 * text, and loads its product image through UtilImg into the holder's ImageView. The adapter keeps
 * the list reference it was given, so the row count always follows the current size of that list.
 */
package com.alvaVan.cultism.pages.productDesc;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alvaVan.cultism.R;
import com.alvaVan.cultism.bean.ProductWrapBean;
import com.alvaVan.cultism.utils.UtilImg;

import java.util.List;

public class ProductDescAdapter extends RecyclerView.Adapter<ProductDescAdapter.ProductDescViewHolder> {

    private Context context;
    private List<ProductWrapBean.DataBean.BottomListBean> items;

    public ProductDescAdapter(Context context, List<ProductWrapBean.DataBean.BottomListBean> items) {
        this.context = context;
        this.items = items;
    }

    @NonNull
    @Override
    public ProductDescViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The parent supplies layout params, but attachToRoot is false because RecyclerView adds
        // the row to itself.
        return new ProductDescViewHolder((LayoutInflater.from(context))
                .inflate(R.layout.item_product_desc, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ProductDescViewHolder holder, int position) {
        ProductWrapBean.DataBean.BottomListBean item = items.get(position);
        // A null entry returns before touching the views, so the row keeps whatever the holder
        // last displayed.
        if (item == null) {
            return;
        }
        holder.content.setText(item.getBannerContent());
        UtilImg.loadImg(context, item.getProductImg(), holder.image);
    }

    @Override
    public int getItemCount() {
        // The list must be non-null, since its size is read directly.
        return items.size();
    }

    class ProductDescViewHolder extends RecyclerView.ViewHolder{

        TextView content;
        ImageView image;

        ProductDescViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.ivProductDesc);
            content = itemView.findViewById(R.id.tvProdectDesc);
        }

    }

}

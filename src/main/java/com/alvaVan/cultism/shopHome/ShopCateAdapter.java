/*
 * Lists shop categories with their name and image, and opens ProductCateActivity for the tapped
 * category. It passes the category id, the shop id and the title set through setShopTitle. The
 * list only grows through addNewData, since nothing clears it, so adding the same list twice shows
 * each category twice. The class is marked deprecated.
 */
package com.alvaVan.cultism.shopHome;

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
import com.alvaVan.cultism.bean.ShopCateInfoBean;
import com.alvaVan.cultism.shopSearch.ProductCateActivity;
import com.alvaVan.cultism.utils.UtilImg;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class ShopCateAdapter extends RecyclerView.Adapter<ShopCateAdapter.CateViewHolder> {
    private Context context;
    private List<ShopCateInfoBean.DataBean.ShopCategoryListBean> cates;

    /**
     * Read when a row is tapped, not when it is bound, so a title set after binding still reaches
     * the opened page; it is null if never set.
     */
    private String shopTitle;

    public void setShopTitle(String shopTitle) {
        this.shopTitle = shopTitle;
    }

    public ShopCateAdapter(Context context) {
        this.context = context;
        cates = new ArrayList<>();
    }
    public void addNewData(List<ShopCateInfoBean.DataBean.ShopCategoryListBean> cates) {
        this.cates.addAll(cates);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public CateViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CateViewHolder(LayoutInflater.from(context).inflate(R.layout.item_goods_cate, parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull CateViewHolder holder, int position) {
        ShopCateInfoBean.DataBean.ShopCategoryListBean cate=cates.get(position);
        // A null entry skips binding and leaves the row's earlier content in place.
        if(cate==null)
        {
            return;
        }
        holder.name.setText(cate.getCategoryName());
        if(!TextUtils.isEmpty(cate.getCategoryImage()))
        {
            UtilImg.loadImg(context,cate.getCategoryImage(),holder.image);
        }
        holder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // The category is looked up by the holder's current adapter position at tap time,
                // not by the position captured at bind time.
                Intent intent=new Intent(context.getApplicationContext(), ProductCateActivity.class);
                intent.putExtra("cateId",cates.get(holder.getAdapterPosition()).getCategoryId());
                intent.putExtra("shopId",cates.get(holder.getAdapterPosition()).getShopId());
                intent.putExtra("title",shopTitle);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return cates.size();
    }


    class CateViewHolder extends RecyclerView.ViewHolder{
        ImageView image;
        TextView name;
        LinearLayout item;

        CateViewHolder(View itemView) {
            super(itemView);
            // llWcItem is the click target that covers the whole row.
            item = itemView.findViewById(R.id.llWcItem);
            image = itemView.findViewById(R.id.ivCateInCateItem);
            name = itemView.findViewById(R.id.tvProdNameInCateItem);
        }
    }
}

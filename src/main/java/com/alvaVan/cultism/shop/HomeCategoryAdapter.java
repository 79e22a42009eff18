/*
 * Adapter for the shop home's category tiles: the owner appends entries with addNewData, which
 * notifies the RecyclerView, or empties the list with dataClean. Each tile shows the category name
 * and, when a URL is present, its logo through UtilImg. Tapping a tile opens
 * CategoryDetailActivity and passes the category's id and name as extras.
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
import com.alvaVan.cultism.pages.categorydetaillist.CategoryDetailActivity;
import com.alvaVan.cultism.utils.UtilImg;

import java.util.ArrayList;
import java.util.List;

public class HomeCategoryAdapter extends RecyclerView.Adapter<HomeCategoryAdapter.CategoryViewHolder> {

    private Context context;
    /**
     * Tiles in display order, filled only by addNewData.
     */
    private List<ShopHomeBean.DataBean.CategoryListBean> categories;

    public HomeCategoryAdapter(Context context) {
        this.context = context;
        categories=new ArrayList<>();
    }

    /**
     * Appends without checking for duplicates and rebinds every visible tile through
     * notifyDataSetChanged.
     */
    public void addNewData(List<ShopHomeBean.DataBean.CategoryListBean> newData){
        categories.addAll(newData);
        notifyDataSetChanged();
    }

    //清空数据
    public void dataClean(){
        // Empties the backing list only; the RecyclerView sees the change at the next notify call,
        // such as the one inside addNewData.
        categories.clear();
    }

    @NonNull
    @Override
    public CategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CategoryViewHolder(LayoutInflater.from(context).inflate(R.layout.item_home_category,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull CategoryViewHolder holder, int position) {
        final ShopHomeBean.DataBean.CategoryListBean category=categories.get(position);
        if (category==null){
            return;
        }

        holder.nameText.setText(category.getCategoryName());
        // TextUtils.isEmpty is true for null and for an empty string, so either skips the logo
        // load.
        if (!TextUtils.isEmpty(category.getCategoryLogo())){
            UtilImg.loadImg(context,category.getCategoryLogo(),holder.iconImage);
        }

        // The listener is set again on every bind and captures this tile's final category, so a
        // recycled holder opens the category it shows now.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent categoryDetailIntent=new Intent(context, CategoryDetailActivity.class);
                // The id and the name go out under the keys cateGoryId and cateGoryName, spelled
                // exactly this way.
                categoryDetailIntent.putExtra("cateGoryId",category.getCategoryId());
                categoryDetailIntent.putExtra("cateGoryName",category.getCategoryName());
                context.startActivity(categoryDetailIntent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }


    /**
     * Looks each view up once per inflated tile so that binding only sets values.
     */
    class CategoryViewHolder extends RecyclerView.ViewHolder{

        ImageView iconImage;
        LinearLayout itemLayout;
        TextView nameText;

        CategoryViewHolder(@NonNull View itemView) {
            super(itemView);
            iconImage=itemView.findViewById(R.id.ivHomeCategory);
            nameText=itemView.findViewById(R.id.tvHomeCategory);
            itemLayout=itemView.findViewById(R.id.llHomeCategory);
        }
    }
}

/*
 * Lists the intangible-heritage entries (IntangibleBean.DataBeanX) in a RecyclerView, each as a
 * card with the entry name and an icon picked by matching that name against a fixed set of
 * category strings. LegacyFragment fills it through addItems after its request returns. Tapping a
 * card opens DialogActivity with the tapped entry, looked up by the holder's current adapter
 * position.
 */
package com.alvaVan.cultism.pages.legacy;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.alvaVan.cultism.R;
import com.alvaVan.cultism.bean.LegacyBean;
import com.alvaVan.cultism.pages.dialog.DialogActivity;

import java.util.ArrayList;
import java.util.List;

public class LegacyAdapter extends RecyclerView.Adapter<LegacyAdapter.LegacyAdapterViewHolder> {
    private Context context;
    /**
     * Owned by the adapter and only grown by addItems; it starts empty, so getItemCount returns 0
     * until data arrives.
     */
    private List<LegacyBean.IntangibleBean.DataBeanX> items;

    LegacyAdapter(Context context){
        this.context = context;
        this.items = new ArrayList<>();
    }

    /**
     * 添加数据项方法
     * @param items 待加入的集合
     */
    void addItems(List<LegacyBean.IntangibleBean.DataBeanX> items){
        // Appends rather than replaces, so repeated calls keep earlier entries;
        // notifyDataSetChanged then rebinds every visible row.
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public LegacyAdapterViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new LegacyAdapterViewHolder(LayoutInflater.from(context).inflate(R.layout.item_legacy, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull LegacyAdapter.LegacyAdapterViewHolder legacyAdapterViewHolder, final int i) {
        LegacyBean.IntangibleBean.DataBeanX item = items.get(i);
        // A null entry is skipped before any text, icon or click listener is set on the row.
        if(item == null) return;

        legacyAdapterViewHolder.name.setText(item.getName());
        setIcon(legacyAdapterViewHolder.icon, item.getName());

        legacyAdapterViewHolder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // DialogActivity gets the entry serialised under "bean" inside the "bundle" extra,
                // the same entry object again under the "position" key, and its name under "name".
                Intent intent = new Intent(context.getApplicationContext(), DialogActivity.class);
                Bundle bundle = new Bundle();
                // The position is read at click time rather than taken from i, because items may
                // have moved since this holder was bound.
                bundle.putSerializable("bean", items.get(legacyAdapterViewHolder.getAdapterPosition()));

                intent.putExtra("bundle",bundle);
                intent.putExtra("name", items.get(legacyAdapterViewHolder.getAdapterPosition()).getName());
                intent.putExtra("position",items.get(legacyAdapterViewHolder.getAdapterPosition()));
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * 根据名称设置图标
     * @param img Img组件
     */
    void setIcon(ImageView img,String name){
        // Matching is exact on the whole name, and names outside these ten cases set no drawable.
        // 传统医药 maps to ctyy1 and 传统音乐 to ctyy, two resources whose names differ only by the
        // trailing 1.
        switch (name){
            case "曲艺":
                img.setImageDrawable(getDrawable(R.mipmap.qy));
                break;
            case "传统体育、游艺与杂技":
                img.setImageDrawable(getDrawable(R.mipmap.ctty));
                break;
            case "民间文学":
                img.setImageDrawable(getDrawable(R.mipmap.mjwx));
                break;
            case "民俗":
                img.setImageDrawable(getDrawable(R.mipmap.ms));
                break;
            case "传统戏剧":
                img.setImageDrawable(getDrawable(R.mipmap.lianpu));
                break;
            case "民间音乐":
                img.setImageDrawable(getDrawable(R.mipmap.mjyy));
                break;
            case "传统美术":
                img.setImageDrawable(getDrawable(R.mipmap.ctms));
                break;
            case "传统医药":
                img.setImageDrawable(getDrawable(R.mipmap.ctyy1));
                break;
            case "传统技艺":
                img.setImageDrawable(getDrawable(R.mipmap.ctjy));
                break;
            case "传统音乐":
                img.setImageDrawable(getDrawable(R.mipmap.ctyy));
                break;
        }
    }
    /**
     * 获取图标Drawable方法
     * @param id 图标索引
     * @return 查询到的Drawable
     */
    Drawable getDrawable(int id){
        // Looks the id up in the resources of the context passed to the constructor.
        return context.getResources().getDrawable(id);
    }



    /**
     * Finds the views of item_legacy once per holder; the card is the view that receives the click
     * listener in onBindViewHolder.
     */
    class LegacyAdapterViewHolder extends RecyclerView.ViewHolder {
        CardView card;
        ImageView icon;
        TextView name;
        ImageView scale;

        LegacyAdapterViewHolder(View v){
            super(v);

            card = v.findViewById(R.id.cardLegacy);
            icon = v.findViewById(R.id.ivLegacyItem);
            name = v.findViewById(R.id.tvLegacyName);
            scale = v.findViewById(R.id.ivLegacyScale);
        }
    }
}

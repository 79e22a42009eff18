/*
 * Shows relic entries (RelicBean.DataBeanXX) as cards with a name and a photo, filled by
 * LegacyFragment2 through addItems. A photo is loaded only when the entry has a non-empty URL.
 * Tapping a card opens LegacyDetailActivity with the entry's id and then, if a listener was set
 * through setOnMyClickListener, reports the tapped position to it.
 */
package com.alvaVan.cultism.pages.legacy;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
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
import com.alvaVan.cultism.interfaces.OnMyClickListener;
import com.alvaVan.cultism.pages.legacyDetail.LegacyDetailActivity;
import com.alvaVan.cultism.utils.UtilImg;

import java.util.ArrayList;
import java.util.List;

public class LegacyAdapter2 extends RecyclerView.Adapter<LegacyAdapter2.LegacyAdapter2ViewHolder> {
    private Context context;
    private List<LegacyBean.RelicBean.DataBeanXX> items;
    /**
     * Null unless setOnMyClickListener has been called; only one listener is kept, and a later
     * call replaces it.
     */
    private OnMyClickListener clickListener;

    LegacyAdapter2(Context context) {
        this.context = context;
        this.items = new ArrayList<>();
    }

    /**
     * 填加数据
     * @param items 待加入的数据集合
     */
    void addItems(List<LegacyBean.RelicBean.DataBeanXX> items) {
        // Appends to the existing entries and redraws the whole list.
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public LegacyAdapter2ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new LegacyAdapter2ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_legacy2, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull LegacyAdapter2.LegacyAdapter2ViewHolder legacyAdapter2ViewHolder, int i) {
        LegacyBean.RelicBean.DataBeanXX item = items.get(i);
        if(item == null) return;

        legacyAdapter2ViewHolder.name.setText(item.getName());
        // TextUtils.isEmpty is true for both null and "", so neither starts a load and the
        // ImageView keeps its current content.
        if(!TextUtils.isEmpty(item.getPhotoUrl()))
            UtilImg.loadImg(context,item.getPhotoUrl(),legacyAdapter2ViewHolder.photo);

        legacyAdapter2ViewHolder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context.getApplicationContext(), LegacyDetailActivity.class);
                // Only the id is passed; the detail screen gets nothing else about the entry from
                // here.
                intent.putExtra("id",items.get(legacyAdapter2ViewHolder.getAdapterPosition()).getId());
                context.startActivity(intent);
                // The listener is notified after the activity start is requested, with the
                // position read at click time.
                if(clickListener!=null) clickListener.onClicked(legacyAdapter2ViewHolder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * 设定单击监听
     * @param mClickListener 接口
     */
    public void setOnMyClickListener(OnMyClickListener mClickListener) {
        this.clickListener = mClickListener;
    }

    class LegacyAdapter2ViewHolder extends RecyclerView.ViewHolder {
        CardView card;
        TextView name;
        ImageView photo;


        LegacyAdapter2ViewHolder(View v) {
            super(v);

            card = v.findViewById(R.id.cardLegacy2);
            photo = v.findViewById(R.id.ivLegacyItem2);
            name = v.findViewById(R.id.tvLegacyName2);
        }
    }
}

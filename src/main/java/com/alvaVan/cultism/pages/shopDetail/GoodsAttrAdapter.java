/*
 * Lists a product's specification options as tappable text, one row per AttrListBean, and reports
 * each tap by row position to a single OnMyClickListener. Options arrive only through addAttrs,
 * which appends and redraws everything. The listener can be set before or after binding, because
 * every tap reads the field at that moment.
 */
package com.alvaVan.cultism.pages.shopDetail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alvaVan.cultism.R;
import com.alvaVan.cultism.bean.ProductDetailBean;
import com.alvaVan.cultism.interfaces.OnMyClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 规格选项Adapter
 */
public class GoodsAttrAdapter extends RecyclerView.Adapter<GoodsAttrAdapter.AttrViewHolder> {

    private Context context;
    private List<ProductDetailBean.DataBean.AttrListBean> attrList;
    /**
     * Null until setOnMyClickListener is called, and taps before that are ignored.
     */
    private OnMyClickListener clickListener;

    GoodsAttrAdapter(Context context) {
        this.context = context;
        this.attrList = new ArrayList<>();
    }

    /**
     * Appends, so repeated calls duplicate options, and no method here removes them.
     */
    void addAttrs(List<ProductDetailBean.DataBean.AttrListBean> attrList) {
        this.attrList.addAll(attrList);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public AttrViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        return new AttrViewHolder(LayoutInflater.from(context).inflate(R.layout.item_attr, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final AttrViewHolder holder, int position) {

        ProductDetailBean.DataBean.AttrListBean attr = attrList.get(position);
        if (attr == null)
            return;

        holder.attrText.setText(attr.getProductStyle());
        holder.attrText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    // Reads the position at tap time rather than at bind time, so the index
                    // follows later shifts. It can be RecyclerView.NO_POSITION (-1) while the row
                    // is being removed.
                    clickListener.onClicked(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return attrList.size();
    }

    class AttrViewHolder extends RecyclerView.ViewHolder {

        TextView attrText;

        AttrViewHolder(@NonNull View itemView) {
            super(itemView);

            attrText = itemView.findViewById(R.id.tvAttr);
        }
    }

    public void setOnMyClickListener(OnMyClickListener clickListener) {
        this.clickListener = clickListener;
    }
}

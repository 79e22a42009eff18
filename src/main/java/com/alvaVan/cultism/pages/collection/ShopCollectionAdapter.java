/*
 * Feeds a RecyclerView of collected shops kept in the adapter's own list, which callers fill
 * through clearAndAddNewData or addNewData. An editing flag shows or hides each row's tick image,
 * while the checked state lives in each CollectedShopBean.DataBean, so it survives rebinding and
 * edit-mode switches. Tick clicks flip the bean's flag and report the row position to the optional
 * OnMyClickListener, and a tap on the row opens ShopHomeActivity2 with the shop id. selectAll,
 * deselectAll and getCheckedShopIds act on every loaded shop.
 */
package com.alvaVan.cultism.pages.collection;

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
import com.alvaVan.cultism.bean.CollectedShopBean;
import com.alvaVan.cultism.interfaces.OnMyClickListener;
import com.alvaVan.cultism.shopHome.ShopHomeActivity2;
import com.alvaVan.cultism.utils.UtilImg;

import java.util.ArrayList;
import java.util.List;

public class ShopCollectionAdapter extends RecyclerView.Adapter<ShopCollectionAdapter.ShopViewHolder> {

    private List<CollectedShopBean.DataBean> shops;
    private OnMyClickListener clickListener;
    private  boolean editing = false;//是否处于编辑状态
    private boolean enabled = true;
    private Context context;
    public ShopCollectionAdapter(Context context) {
        this.context = context;
        // The adapter owns this list, so the loading methods copy elements in rather than keeping
        // the caller's list.
        shops = new ArrayList<>();
    }
    public boolean getEditingStatus(){
        return editing;
    }

    public void changeStatus(boolean edit) {
        this.editing = edit;
        notifyDataSetChanged();
    }

    public void clearAndAddNewData(List<CollectedShopBean.DataBean> data){
        shops.clear();
        // A null argument just empties the list.
        if (data!=null){
            shops.addAll(data);
        }
        notifyDataSetChanged();

    }

    public int getTotalSize(){
        return shops.size();
    }

    public void addNewData(List<CollectedShopBean.DataBean> data){
        // Appends after the shops already loaded; unlike clearAndAddNewData there is no null check
        // on data.
        shops.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Ids are returned in list order, one for each checked shop.
     */
    public ArrayList<String> getCheckedShopIds(){
        ArrayList<String> list = new ArrayList<>();
        for (CollectedShopBean.DataBean bean : shops) {
            if (bean.isChecked()){
                list.add(bean.getShopId());
            }
        }
        return list;
    }

    @NonNull
    @Override
    public ShopViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ShopViewHolder(LayoutInflater.from(context).inflate(R.layout.item_shop_collection,parent,false));
    }

    public void selectAll(){
        for (int i = 0; i < shops.size(); i++) {
            shops.get(i).setChecked(true);
        }
        notifyDataSetChanged();
    }
    public void deselectAll(){
        for (int i = 0; i < shops.size(); i++) {
            shops.get(i).setChecked(false);
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull ShopViewHolder holder, final int position) {
        final   CollectedShopBean.DataBean shop = shops.get(position);
        if (shop==null) return;
        if (editing){
            holder.checkBox.setVisibility(View.VISIBLE);
        }else{
            holder.checkBox.setVisibility(View.GONE);
        }
        boolean checked = shop.isChecked();
        if (checked){//已勾选状态
            holder.checkBox.setImageResource(R.mipmap.ic_ck_gx_icon);
        }else{//未勾选状态
            holder.checkBox.setImageResource(R.mipmap.ic_ck_wgx_icon);
        }

        // The listener also fires during binding, with this row's position, not only on tick
        // clicks.
        if (clickListener != null){
            clickListener.onClicked(position);
        }
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Updates only this row's image directly, with no notify call, and then reports
                // the position.
                shop.setChecked(!shop.isChecked());
                holder.checkBox.setImageResource(shop.isChecked()?R.mipmap.ic_ck_gx_icon:R.mipmap.ic_ck_wgx_icon);
                if (clickListener != null){
                    clickListener.onClicked(position);
                }
            }
        });

        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ShopHomeActivity2.class);
                // The shop id is passed under the extra key shopId.
                intent.putExtra("shopId",shop.getShopId());
                context.startActivity(intent);
            }
        });

        holder.name.setText(shop.getShopName());
        // The image is loaded only when the shop's image path is non-empty.
        if (!TextUtils.isEmpty(shop.getShopImage())) {
            UtilImg.loadImg(context,shop.getShopImage(),holder.image);
        }
    }

    @Override
    public int getItemCount() {
        return shops.size();
    }
    class ShopViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView name;
        ImageView checkBox;
        LinearLayout container;
        ShopViewHolder(View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.ivShopCollectInItem);
            image = itemView.findViewById(R.id.ivCollShop);
            name = itemView.findViewById(R.id.tvCollShopName);
            container = itemView.findViewById(R.id.llShopCollection);
        }
    }

    public void setOnMyClickListener(OnMyClickListener clickListener){
        this.clickListener = clickListener;
    }
}

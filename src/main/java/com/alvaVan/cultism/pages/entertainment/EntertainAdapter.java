/*
 * Feeds a RecyclerView with activity entries, each shown as a card with a photo, name, date and
 * address. The owning activity builds the list page by page through clearItems and appendItems.
 * Card taps reach it as adapter positions through the registered OnMyClickListener, and it then
 * fetches the tapped entry with getTargetDataBean.
 */
package com.alvaVan.cultism.pages.entertainment;

import android.content.Context;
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
import com.alvaVan.cultism.bean.ArtActivities;
import com.alvaVan.cultism.interfaces.OnMyClickListener;
import com.alvaVan.cultism.utils.UtilImg;

import java.util.ArrayList;
import java.util.List;

public class EntertainAdapter extends RecyclerView.Adapter<EntertainAdapter.ItemHolder> {

    private OnMyClickListener listener;

    private Context context;
    private List<ArtActivities.DataBean> items;

    EntertainAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
    }

    /**
     * Does not notify the RecyclerView. The shown caller follows it with appendItems, whose
     * notifyDataSetChanged redraws every row.
     */
    void clearItems() {
        items.clear();
    }

    /**
     * Adds the new page after the current last item. notifyDataSetChanged then makes every row
     * rebind, not only the new ones.
     */
    void appendItems(List<ArtActivities.DataBean> items) {
        this.items.addAll(this.items.size(), items);
        this.notifyDataSetChanged();
    }

    public ArtActivities.DataBean getTargetDataBean(int position) {
        return items.get(position);
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ItemHolder(LayoutInflater.from(context).inflate(R.layout.item_entertain, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ItemHolder holder, int position) {
        ArtActivities.DataBean bean = items.get(position);
        // A null entry returns early and leaves the holder's views as they were from any earlier
        // binding.
        if (bean == null) {
            return;
        }

        // With an empty URL no load is made, so the photo view keeps its current content.
        if (!TextUtils.isEmpty(bean.getActPhotoUrl())) {
            UtilImg.loadImg(context, bean.getActPhotoUrl(), holder.photo);
        } //加载图像

        holder.nameText.setText(bean.getActName());
        holder.dateText.setText(bean.getActDate());
        holder.addrText.setText(bean.getActAddr());

        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // getAdapterPosition is read when the card is tapped, so it gives the row's
                    // position in the list at that moment, not at binding time. The listener field
                    // is also read at tap time, so a listener set after binding still receives the
                    // tap.
                    listener.onClicked(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class ItemHolder extends RecyclerView.ViewHolder {
        CardView card;
        ImageView photo;
        TextView nameText;
        TextView dateText;
        TextView addrText;

        ItemHolder(View itemView) {
            super(itemView);
            card = itemView.findViewById(R.id.cardEntertain);
            photo = itemView.findViewById(R.id.ivEntertain);
            nameText = itemView.findViewById(R.id.tvEntertainName);
            dateText = itemView.findViewById(R.id.tvEntertainDate);
            addrText = itemView.findViewById(R.id.tvEntertainAdd);
        }
    }

    public void setOnMyClickListener(OnMyClickListener listener) {
        this.listener = listener;
    }
}

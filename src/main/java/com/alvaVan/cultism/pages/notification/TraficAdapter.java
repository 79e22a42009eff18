/*
 * Shows logistics messages from MessageListData items in rows inflated from item_trafic. Each row
 * carries a title, content, creation date, an optional picture, and a status label and icon chosen
 * from the item's status code. Tapping the row opens LogisticDetailActivity with the item's
 * message id. In edit mode each row shows a check icon whose state lives on the item, so
 * changeStatus, selectAll, deselectAll and getCheckedMessageIds all work on the same list, and
 * each change calls notifyDataSetChanged.
 */
package com.alvaVan.cultism.pages.notification;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alvaVan.cultism.R;
import com.alvaVan.cultism.bean.MessageListData;
import com.alvaVan.cultism.pages.transit.LogisticDetailActivity;
import com.alvaVan.cultism.utils.UtilImg;
import com.alvaVan.cultism.utils.UtilsDate;

import java.util.ArrayList;
import java.util.List;

public class TraficAdapter extends RecyclerView.Adapter<TraficAdapter.TraficViewHolder> {

    /**
     * Shared by all rows; when true, onBindViewHolder shows the action icon, otherwise it is GONE.
     * Only changeStatus sets it.
     */
    private boolean editing = false;
    /**
     * Created empty in the constructor, and it keeps the caller's item references, so marks set
     * here show on those objects.
     */
    private List<MessageListData> traficList;
    private OnMessageTraficClickListener messageClickListener;
    private Context context;

    public TraficAdapter(Context context) {
        this.context = context;
        traficList = new ArrayList<>();
    }

    public boolean getEditingStatus(){
        return editing;
    }

    /**
     * Appends after the existing items; clearAndAddNewData is the way to replace them.
     */
    public void addNewData(List<MessageListData> list){
        traficList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Walks the list in order and returns the ids of marked items in a new list on each call,
     * empty when nothing is marked.
     */
    public ArrayList<String> getCheckedMessageIds(){
        ArrayList<String> messageIdList = new ArrayList<>();
        for(MessageListData item: traficList){
            if(item.getChecked()){
                messageIdList.add(item.getMessageId());
            }
        }
        return messageIdList;
    }

    /**
     * The rebind applies the flag, since the action icon's visibility is set only while binding.
     */
    public void changeStatus(boolean isEdit){
        editing = isEdit;
        notifyDataSetChanged();
    }

    /**
     * Empties the list, then adds the given items in their order.
     */
    public void clearAndAddNewData(List<MessageListData> list){
        traficList.clear();
        if(list != null){
            traficList.addAll(list);
            notifyDataSetChanged();
        }
    }

    public int getTotalSize(){
        return traficList.size();
    }

    @NonNull
    @Override
    public TraficViewHolder onCreateViewHolder
            (@NonNull ViewGroup viewGroup, int i) {
        // attachToRoot is false so item_trafic's layout params resolve against the parent while
        // the RecyclerView attaches the row.
        View view = LayoutInflater
                .from(context)
                .inflate(R.layout.item_trafic,
                        viewGroup,
                        false);
        return new TraficViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TraficViewHolder holder, int position) {
        MessageListData item = traficList.get(position);
        // A null entry returns before any view is touched.
        if(item == null){
            return;
        }

        holder.actionIcon.setVisibility(editing ? View.VISIBLE : View.GONE);
        // The icon is read from the item's flag, so a recycled holder reflects the item it now
        // shows, not the previous one.
        holder.actionIcon.setImageResource(item.getChecked() ?
                R.mipmap.ic_ck_gx_icon : R.mipmap.ic_ck_wgx_icon);
        if(messageClickListener != null){
            messageClickListener.onClicked(position);
        }
        // Set anew on every bind so the click toggles the current item. It flips the flag and
        // swaps the icon in place without rebinding.
        holder.actionIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                item.setChecked(!item.getChecked());
                holder.actionIcon.setImageResource(item.getChecked() ?
                        R.mipmap.ic_ck_gx_icon : R.mipmap.ic_ck_wgx_icon);
                if(messageClickListener != null){
                    messageClickListener.onClicked(position);
                }
            }
        });
        holder.titleText.setText(item.getTitle());
        holder.contentText.setText(item.getContent());

        // Formats createTime with the pattern yyyy-MM-dd, so only the day is shown and the hours
        // and minutes are dropped.
        String time = UtilsDate.Long2String(item.getCreateTime(), "yyyy-MM-dd");
        holder.timeText.setText(time);

        // The picture load is skipped when the URL is null or empty.
        if (!TextUtils.isEmpty(item.getImageUrl())){
            UtilImg.loadImg(context,item.getImageUrl(),holder.picIcon);
        }
        // Status 3 selects the shipped text and ic_yfh_icon. Statuses 4, 5 and 9 share the
        // signed-for text and ic_qs_icon. Any other code sets neither.
        if(item.getStatus() == 3){
            holder.statusText.setText("订单已发货");
            holder.statusIcon.setImageResource(R.drawable.ic_yfh_icon);
        }else if(item.getStatus() == 4 || item.getStatus() == 5 || item.getStatus() == 9){
            holder.statusText.setText("订单已签收");
            holder.statusIcon.setImageResource(R.drawable.ic_qs_icon);
        }
        // The whole row is the click target; the action icon has its own listener for toggling the
        // mark.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, LogisticDetailActivity.class);
                intent.putExtra("messageId",item.getMessageId());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return traficList.size();
    }

    /**
     * Marks every item checked so getCheckedMessageIds returns every id; rebinding refreshes the
     * icons.
     */
    public void selectAll(){
        for (int j = 0; j < traficList.size(); j++){
            traficList.get(j).setChecked(true);
        }
        notifyDataSetChanged();
    }

    /**
     * Clears every mark, after which getCheckedMessageIds returns an empty list.
     */
    public void deselectAll(){
        for (int j = 0; j < traficList.size(); j++){
            traficList.get(j).setChecked(false);
        }
        notifyDataSetChanged();
    }

    /**
     * Finds each row view once per inflated layout so binding reuses the references.
     */
    class TraficViewHolder extends RecyclerView.ViewHolder{
        TextView statusText, timeText,titleText, contentText, badgeText;
        ImageView statusIcon, picIcon, actionIcon;

        TraficViewHolder(@NonNull View itemView) {
            super(itemView);
            statusIcon = itemView.findViewById(R.id.trafic_item_status_iv);
            statusText = itemView.findViewById(R.id.trafic_item_status_tv);
            timeText = itemView.findViewById(R.id.trafic_item_time);
            picIcon = itemView.findViewById(R.id.trafic_item_pic);
            actionIcon = itemView.findViewById(R.id.trafic_item_action_iv);
            titleText = itemView.findViewById(R.id.trafic_item_name);
            contentText = itemView.findViewById(R.id.trafic_item_content);
            badgeText = itemView.findViewById(R.id.trafic_item_badge);
        }
    }

    /**
     * Receives the row position from onBindViewHolder on each bind and from the action icon on
     * each toggle.
     */
    public interface OnMessageTraficClickListener{
        void onClicked(int position);
    }

    public void setOnMessageTraficClickListener(TraficAdapter.OnMessageTraficClickListener listener){
        messageClickListener = listener;
    }
}

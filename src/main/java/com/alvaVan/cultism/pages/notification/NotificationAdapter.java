/*
 * Feeds a RecyclerView of notification rows, each inflated from item_notify and filled from a
 * MessageListData item held in an internal list. Callers load data with addNewData or
 * clearAndAddNewData and switch edit mode with changeStatus. Items are marked through the check
 * icon or with selectAll and deselectAll, and getCheckedMessageIds reads the marks back. Every
 * change to the list or the editing flag is followed by notifyDataSetChanged, so each visible row
 * is rebound from the current state.
 */
package com.alvaVan.cultism.pages.notification;

import android.content.Context;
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
import com.alvaVan.cultism.utils.UtilImg;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for MessageListData rows in item_notify. The checked flag lives on each item, not on the
 * view, so it survives recycling and is what getCheckedMessageIds reads.
 */
public class NotificationAdapter
        extends RecyclerView.Adapter<NotificationAdapter.NotificationViewHolder> {

    /**
     * Shared by every row: when true, onBindViewHolder makes the check icon visible, otherwise it
     * is GONE. Only changeStatus sets it.
     */
    private boolean editing = false;
    /**
     * Created empty in the constructor, so getItemCount is zero before any data arrives. addAll
     * stores the caller's item references, so setChecked calls made here change those same
     * objects.
     */
    private List<MessageListData> messageList;
    private OnMessageClickListener messageClickListener;
    private Context context;

    public NotificationAdapter(Context context) {
        this.context = context;
        messageList = new ArrayList<>();
    }

    public boolean getEditingStatus(){
        return editing;
    }

    /**
     * Appends after the existing items, e.g. 10 rows plus a page of 10 gives 20;
     * clearAndAddNewData replaces instead.
     */
    public void addNewData(List<MessageListData> list){
        messageList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Collects message ids of checked items in list order; returns an empty list when none are
     * checked.
     */
    public ArrayList<String> getCheckedMessageIds(){
        ArrayList<String> messageIdList = new ArrayList<>();
        for(MessageListData item: messageList){
            if(item.getChecked()){
                messageIdList.add(item.getMessageId());
            }
        }
        return messageIdList;
    }

    /**
     * The rebind is what applies the new flag, because the check icon's visibility is set only in
     * onBindViewHolder.
     */
    public void changeStatus(boolean isEdit){
        editing = isEdit;
        notifyDataSetChanged();
    }

    /**
     * Empties the list first, then adds the given items in their order.
     */
    public void clearAndAddNewData(List<MessageListData> list){
        messageList.clear();
        if(list != null){
            messageList.addAll(list);
            notifyDataSetChanged();
        }
    }

    public int getTotalSize(){
        return messageList.size();
    }

    @NonNull
    @Override
    public NotificationViewHolder onCreateViewHolder
            (@NonNull ViewGroup viewGroup, int i) {
        // Passing the parent with attachToRoot false lets item_notify's layout params resolve
        // against the RecyclerView while the RecyclerView does the attaching itself.
        View view = LayoutInflater
                .from(context)
                .inflate(R.layout.item_notify,
                        viewGroup,
                        false);
        return new NotificationViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull NotificationViewHolder holder, int position) {
        MessageListData item = messageList.get(position);
        // A null entry returns before any view in the holder is touched.
        if(item == null){
            return;
        }

        holder.checkIcon.setVisibility(editing ? View.VISIBLE : View.GONE);
        // The icon comes from the item's flag, not the view, so a recycled holder shows the right
        // state for the item it now holds.
        holder.checkIcon.setImageResource(item.getChecked() ?
                R.mipmap.ic_ck_gx_icon : R.mipmap.ic_ck_wgx_icon);
        if(messageClickListener != null){
            messageClickListener.onClicked(position);
        }
        // A new listener is set on every bind, so a recycled holder toggles the item it currently
        // shows. The click flips the flag and swaps the icon in place without a rebind.
        holder.checkIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                item.setChecked(!item.getChecked());
                holder.checkIcon.setImageResource(item.getChecked() ?
                        R.mipmap.ic_ck_gx_icon : R.mipmap.ic_ck_wgx_icon);
                if(messageClickListener != null){
                    messageClickListener.onClicked(position);
                }
            }
        });
        holder.nameText.setText(item.getTitle());
        holder.dateText.setText(item.getContent());
        holder.badgeText.setText("5");

        // The image load is skipped when the URL is null or empty.
        if (!TextUtils.isEmpty(item.getImageUrl())){
            UtilImg.loadImg(context,item.getImageUrl(),holder.picture);
        }

    }

    @Override
    public int getItemCount() {
        return messageList.size();
    }

    /**
     * Marks every item so getCheckedMessageIds then returns all ids; rebinding refreshes the icons.
     */
    public void selectAll(){
        for (int j = 0; j < messageList.size(); j++){
            messageList.get(j).setChecked(true);
        }
        notifyDataSetChanged();
    }

    /**
     * Clears every mark, after which getCheckedMessageIds returns an empty list.
     */
    public void deselectAll(){
        for (int j = 0; j < messageList.size(); j++){
            messageList.get(j).setChecked(false);
        }
        notifyDataSetChanged();
    }

    /**
     * Looks up the row's views once per inflated layout, so binding does not repeat findViewById.
     */
    class NotificationViewHolder extends RecyclerView.ViewHolder{

        ImageView checkIcon, picture;
        TextView nameText, dateText, badgeText;
        NotificationViewHolder(@NonNull View itemView) {
            super(itemView);
            checkIcon = itemView.findViewById(R.id.ivNotifyCkItem);
            nameText = itemView.findViewById(R.id.tvEntertainName);
            picture = itemView.findViewById(R.id.ivEntertain);
            dateText = itemView.findViewById(R.id.tvEntertainDate);
            badgeText = itemView.findViewById(R.id.notify_item_badge);
        }
    }

    /**
     * Called with the row position from onBindViewHolder on each bind and again from the check
     * icon on each toggle.
     */
    public interface OnMessageClickListener{
        void onClicked(int position);
    }

    public void setOnMessageClickListener(OnMessageClickListener listener){
        messageClickListener = listener;
    }
}

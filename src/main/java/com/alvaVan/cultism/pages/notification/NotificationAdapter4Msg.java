/*
 * Lists chat conversation groups, one row per sender, reusing the item_notify layout. Each row
 * shows the sender's nickname, the first of its chat entries as a preview and the number of
 * entries as a badge. Tapping the card opens LiaotianActivity for that sender. addNewData replaces
 * the list, addNewMsgGroup appends to it, and both refresh every row.
 */
package com.alvaVan.cultism.pages.notification;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.alvaVan.cultism.R;
import com.alvaVan.cultism.bean.LiaotianNewMsgBean;
import com.alvaVan.cultism.pages.liaotian.LiaotianActivity;

import java.util.ArrayList;
import java.util.List;

public class NotificationAdapter4Msg
        extends RecyclerView.Adapter<NotificationAdapter4Msg.NotificationMsgViewHolder> {
    private boolean editing = false;
    /**
     * Starts empty, so getItemCount is zero until data is set.
     */
    private List<LiaotianNewMsgBean.ImessagesBean.MessageListBean> msgList;
    private NotificationAdapter4Msg.OnMessageClickListener messageClickListener;
    private Context context;

    public NotificationAdapter4Msg(Context context) {
        this.context = context;
        msgList = new ArrayList<>();
    }

    public boolean getEditingStatus(){
        return editing;
    }

    /**
     * Clears before adding, so this replaces the content: 3 rows followed by a list of 2 leaves 2
     * rows.
     */
    public void addNewData(List<LiaotianNewMsgBean.ImessagesBean.MessageListBean> list){
        msgList.clear();
        msgList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Keeps the current rows and adds after them: 3 rows plus a group of 2 gives 5.
     */
    public void addNewMsgGroup(List<LiaotianNewMsgBean.ImessagesBean.MessageListBean> list){
        msgList.addAll(list);
        notifyDataSetChanged();
    }

    public int getTotalSize(){
        return msgList.size();
    }

    @NonNull
    @Override
    public NotificationMsgViewHolder onCreateViewHolder
            (@NonNull ViewGroup viewGroup, int i) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View view = LayoutInflater
                .from(context)
                .inflate(R.layout.item_notify,
                        viewGroup,
                        false);
        return new NotificationMsgViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull NotificationMsgViewHolder holder, int position) {
        LiaotianNewMsgBean.ImessagesBean.MessageListBean item = msgList.get(position);
        // A null entry returns before the holder is touched.
        if(item == null){
            return;
        }
        holder.nameText.setText(item.getFromNickName());
        // Assumes the chat entry list holds at least one element. The first entry's message is the
        // preview and the list size becomes the badge, e.g. 4 entries show "4".
        holder.dateText.setText(item.getWebChatBeanList().get(0).getMessage());
        holder.badgeText.setText(item.getWebChatBeanList().size()+"");
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The sender's id is passed as the shopId extra, and the activity is started from
                // the context given to the constructor.
                Intent intent = new Intent(context, LiaotianActivity.class);
                intent.putExtra("shopId",item.getFromId());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return msgList.size();
    }

    /**
     * Also caches the card view, because the card is the row's click target.
     */
    class NotificationMsgViewHolder extends RecyclerView.ViewHolder{

        ImageView checkIcon, picture;
        TextView nameText, dateText, badgeText;
        CardView cardView;
        NotificationMsgViewHolder(@NonNull View itemView) {
            super(itemView);
            checkIcon = itemView.findViewById(R.id.ivNotifyCkItem);
            nameText = itemView.findViewById(R.id.tvEntertainName);
            picture = itemView.findViewById(R.id.ivEntertain);
            dateText = itemView.findViewById(R.id.tvEntertainDate);
            badgeText = itemView.findViewById(R.id.notify_item_badge);
            cardView = itemView.findViewById(R.id.cardEntertain);
        }
    }

    public interface OnMessageClickListener{
        void onClicked(int position);
    }

    public void setOnMessageClickListener(OnMessageClickListener listener){
        messageClickListener = listener;
    }
}

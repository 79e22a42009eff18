/*
 * Holds an append-only list of live comments for the RecyclerView, binding each item as its
 * nickname followed by a colon plus its text. It also reports the last item's disId, so the
 * activity's poll can pass the newest id it already shows.
 */
package com.alvaVan.cultism.pages.liveDetail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alvaVan.cultism.R;
import com.alvaVan.cultism.bean.LiveCommentBean;

import java.util.ArrayList;
import java.util.List;

public class LivePageAdapter extends RecyclerView.Adapter<LivePageAdapter.CommentViewHolder> {
    private Context context;
    private List<LiveCommentBean> comments;

    LivePageAdapter(Context context){
        this.context = context;
        comments = new ArrayList<>();
    }

    /**
     * Returns the disId of the newest, last item, or 0 when the list is empty, the same value the
     * activity sends on its first poll.
     */
    int getLastCommentId(){
        if(comments!=null && comments.size()>0){
            return comments.get(comments.size()-1).getDisId();
        }
        return 0;
    }

    /**
     * Appends in the order received with no duplicate check, then redraws the whole list.
     */
    void addComments(List<LiveCommentBean> newComments){
        comments.addAll(newComments);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public CommentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CommentViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.item_comment_layout_live,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull CommentViewHolder holder, int position) {
        LiveCommentBean comment = comments.get(position);
        // A null entry is skipped without setting the texts.
        if(comment == null){
            return;
        }
        holder.nickNameView.setText(comment.getNickName() + ":");
        holder.commentView.setText(comment.getDiscussion());
    }

    class CommentViewHolder extends RecyclerView.ViewHolder{
        TextView nickNameView,commentView;

        CommentViewHolder(@NonNull View itemView) {
            super(itemView);
            nickNameView = itemView.findViewById(R.id.tvLiverWatcher);
            commentView = itemView.findViewById(R.id.tvLiveComment);
        }
    }
    @Override
    public int getItemCount() {
        return comments.size();
    }
}

/*
 * Keeps its own list and rebinds everything on each change. CommentActivity clears it when a first
 * page arrives and appends each page in order. Rows show content and creation time, plus a reply
 * line that appears only when the reply is non-empty.
 */
package com.alvaVan.cultism.pages.comment;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alvaVan.cultism.R;
import com.alvaVan.cultism.bean.CommentPageBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the user's messages, each with the operator's reply once there is one.
 */
public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.CommentViewHolder> {
    /**
     * Created empty in the constructor and never replaced, so the activity's clears and appends
     * always act on the same list.
     */
    private List<CommentPageBean.DataBean> items;
    private Context context;

    CommentAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
    }

    /**
     * Appends to the current items, so call clearData first to replace them.
     */
    void addData(List<CommentPageBean.DataBean> comments) {
        items.addAll(comments);
        // notifyDataSetChanged rebinds every row and skips item animations, even when only one
        // page is appended.
        notifyDataSetChanged();
    }

    void clearData() {
        items.clear();
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public CommentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CommentViewHolder(LayoutInflater.from(context).inflate(R.layout.item_comment, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CommentViewHolder holder, int position) {
        CommentPageBean.DataBean item = items.get(position);
        holder.contentView.setText(item.getContent());
        holder.timeView.setText(item.getCreateTime());
        // 没有回复时隐藏回复栏
        if (TextUtils.isEmpty(item.getReply())) {
            holder.replyView.setVisibility(View.GONE);
        } else {
            // VISIBLE is set again because a recycled holder may still be GONE from an earlier row
            // that had no reply. For the same reason the text is rewritten on every bind.
            holder.replyView.setVisibility(View.VISIBLE);
            holder.replyView.setText("回复：" + item.getReply());
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class CommentViewHolder extends RecyclerView.ViewHolder {
        TextView contentView, timeView, replyView;

        CommentViewHolder(@NonNull View itemView) {
            super(itemView);
            contentView = itemView.findViewById(R.id.tvCommentContent);
            timeView = itemView.findViewById(R.id.tvCommentTime);
            replyView = itemView.findViewById(R.id.tvCommentReply);
        }
    }
}

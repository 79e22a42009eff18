/*
 * Shows a growing list of product comments in a RecyclerView, one row per comment appended through
 * addData. Each row gets a display name (the given name, a masked form of the user id, or an
 * anonymous label), the creation time as text, the content, and up to three pictures. The pictures
 * come from a single list entry that may hold several URLs joined by ";".
 */
package com.alvaVan.cultism.pages.productComment;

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
import com.alvaVan.cultism.bean.ProductCommentBean;
import com.alvaVan.cultism.utils.UtilImg;
import com.bumptech.glide.Glide;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ProductCommentAdapter extends RecyclerView.Adapter<ProductCommentAdapter.ProductCommentViewHolder> {
    private Context context;
    private List<ProductCommentBean.DataBean> dataList;

    ProductCommentAdapter(Context context) {
        this.context = context;
        // Starts empty; rows appear only after addData.
        dataList = new ArrayList<>();
    }

    void addData(List<ProductCommentBean.DataBean> list) {
        // Appends and never replaces, so each call adds rows after those already shown; a null
        // list makes addAll throw.
        dataList.addAll(list);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ProductCommentViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new ProductCommentViewHolder(LayoutInflater.from(context).inflate(R.layout.item_product_comment, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ProductCommentViewHolder holder, int i) {
        ProductCommentBean.DataBean data = dataList.get(i);
        // A null entry binds nothing to the row.
        if (null == data) {
            return;
        }
        String userId = data.getUserId();
        String userName = data.getUserName();
        if (TextUtils.isEmpty(userName)) {
            userName = "匿名用户";
            if (!TextUtils.isEmpty(userId)) {
                // The masked name is the prefix plus the first three characters, "****", and the
                // last four, e.g. "ABCDEFGHIJK" becomes "用户ABC****HIJK"; an id shorter than four
                // characters makes substring throw, the catch swallows it, and the anonymous label
                // stays.
                try {
                    userName = "用户" + userId.substring(0, 3) + "****" + userId.substring(userId.length() - 4);
                } catch (Exception e) {
                }
            }
        }

        holder.userNameView.setText(userName);
        // The pattern is applied in the device's default time zone, and a new formatter is built
        // on every bind.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time = sdf.format(new Date(data.getCreateTime()));
        holder.timeView.setText(time);
        String content = data.getContent();
        // A null content becomes an empty string, so the row shows blank text.
        if (TextUtils.isEmpty(content)) {
            content = "";
        }
        holder.contentView.setText(content);
        // A reused row still shows the pictures of the comment it was bound to last: clear them
        // (and their pending loads) before this comment's pictures are loaded.
        for (ImageView image : new ImageView[]{holder.image1, holder.image2, holder.image3}) {
            Glide.with(context).clear(image);
            image.setImageDrawable(null);
        }
        List<String> imageList = data.getImageList();
        if (null == imageList) {
            return;
        }
        // Pictures appear only when the list has exactly one entry; an empty list or one with two
        // or more entries shows none.
        if (imageList.size() == 1) {
            if (null == imageList.get(0)) {
                return;
            }
            String imgUrl = imageList.get(0);
            if (!imgUrl.contains(";")) {
                UtilImg.loadImg(context, imgUrl, holder.image1);
            } else {
                // split drops trailing empty parts: "a.jpg;b.jpg" gives two parts for image1 and
                // image2, while "a.jpg;" gives one part and, like four or more parts, loads
                // nothing.
                String[] imgs = imgUrl.split(";");
                if (imgs.length == 2) {
                    UtilImg.loadImg(context, imgs[0], holder.image1);
                    UtilImg.loadImg(context, imgs[1], holder.image2);
                } else if (imgs.length == 3) {
                    UtilImg.loadImg(context, imgs[0], holder.image1);
                    UtilImg.loadImg(context, imgs[1], holder.image2);
                    UtilImg.loadImg(context, imgs[2], holder.image3);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    class ProductCommentViewHolder extends RecyclerView.ViewHolder {
        ImageView headImage;
        ImageView image1;
        ImageView image2;
        ImageView image3;
        TextView userNameView;
        TextView timeView;
        TextView contentView;

        /**
         * Each holder looks up its subviews once, when it is created, and keeps them for every
         * later bind.
         */
        ProductCommentViewHolder(@NonNull View itemView) {
            super(itemView);
            headImage = itemView.findViewById(R.id.ivProductCommentHead);
            image1 = itemView.findViewById(R.id.ivProdComm1);
            image2 = itemView.findViewById(R.id.ivProdComm2);
            image3 = itemView.findViewById(R.id.ivProdComm3);
            userNameView = itemView.findViewById(R.id.tvProdCommentUserName);
            timeView = itemView.findViewById(R.id.tvProductCommentTime);
            contentView = itemView.findViewById(R.id.tvProductComment);
        }
    }
}

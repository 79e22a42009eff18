/*
 * Lists news items with a title and cover image, where tapping the cover opens PanoActivity on
 * that item's detail address. NewsActivity drives the list, calling clearNews before page 1 and
 * addNews for each page that brings items.
 */
package com.alvaVan.cultism.pages.news;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alvaVan.cultism.Config;
import com.alvaVan.cultism.R;
import com.alvaVan.cultism.bean.NewsBean;
import com.alvaVan.cultism.pages.pano.PanoActivity;
import com.alvaVan.cultism.utils.UtilImg;

import java.util.ArrayList;
import java.util.List;

public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.NewsViewHolder> {
    private Context context;
    private List<NewsBean.DataBean> newsList;

    NewsAdapter(Context context){
        this.context = context;
        newsList = new ArrayList<>();
    }

    /**
     * Appends after the current items and redraws the whole list.
     */
    void addNews(List<NewsBean.DataBean> news){
        newsList.addAll(news);
        notifyDataSetChanged();
    }

    void clearNews(){
        newsList.clear();
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public NewsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new NewsViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.item_news,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull NewsViewHolder holder, int position) {
        NewsBean.DataBean news = newsList.get(position);
        if(news == null){
            return;
        }
        holder.titleView.setText(news.getInfoTopic());
        UtilImg.loadImg(context,news.getInfoPhotoUrl(),holder.coverImage);
        // A new listener on every bind captures this item, so a recycled view opens the item it
        // now shows.
        holder.coverImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item's infoId is appended to the value Config.url returns for the detail
                // address.
                String newsUrl = Config.url("https://portal.example/wlseries/wldetail?informationId=") + news.getInfoId();
                openDetail(newsUrl);
            }
        });
    }

    /**
     * Starts PanoActivity with the url and back set to true, using the context passed to the
     * constructor, which NewsActivity supplies as itself.
     */
    private void openDetail(String url) {
        Intent intent = new Intent(context, PanoActivity.class);
        intent.putExtra("url",url);
        intent.putExtra("back",true);
        context.startActivity(intent);
    }

    @Override
    public int getItemCount() {
        return newsList.size();
    }

    class NewsViewHolder extends RecyclerView.ViewHolder{
        TextView titleView;
        ImageView coverImage;

        NewsViewHolder(@NonNull View itemView) {
            super(itemView);
            coverImage = itemView.findViewById(R.id.ivNews);
            titleView = itemView.findViewById(R.id.tvNews);
        }
    }
}

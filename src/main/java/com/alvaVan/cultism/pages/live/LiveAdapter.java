/*
 * Shows live broadcasts as scrolling rows, each with a cover image and a name, and opens the
 * player screen for a broadcast that is on air. The fragment feeds it pages of items through
 * addData, or empties it with clearData before a fresh first page, and both redraw every row.
 * Tapping a row's play button passes that broadcast's m3u8 pull address and cast id to
 * LivePageActivity.
 */
package com.alvaVan.cultism.pages.live;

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
import com.alvaVan.cultism.bean.LiveBean;
import com.alvaVan.cultism.pages.liveDetail.LivePageActivity;
import com.alvaVan.cultism.utils.UtilImg;

import java.util.ArrayList;
import java.util.List;

public class LiveAdapter extends RecyclerView.Adapter<LiveAdapter.LiveViewHolder> {
    /**
     * Created empty in the constructor and only ever appended to or cleared, so it is never null.
     */
    private List<LiveBean.DataBean> data;
    private Context context;

    public LiveAdapter(Context context) {
        this.context = context;
        this.data = new ArrayList<>();
    }

    void addData(List<LiveBean.DataBean> newData) {
        data.addAll(newData);
        notifyDataSetChanged();
    }

    void clearData(){
        data.clear();
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public LiveViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.item_live, parent, false);
        return new LiveViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull LiveViewHolder holder, int position) {
        // A null item returns early, leaving the recycled row showing whatever it held before.
        LiveBean.DataBean bean = data != null ? data.get(position) : null;
        if(bean == null) {
            return;
        }
        holder.castName.setText(bean.getCastName());

        // With no background photo the image view is left untouched.
        if( !TextUtils.isEmpty(bean.getBgPhoto()) ) {
            UtilImg.loadImg(context,bean.getBgPhoto(),holder.cover);
        }

        // Only rows whose onLive is 1 show the play button and status layout; a recycled row that
        // hid them gets them back.
        if(bean.getOnLive() != 1) {
            holder.playButton.setVisibility(View.GONE);
            holder.statusLayout.setVisibility(View.GONE);
        } else {
            holder.playButton.setVisibility(View.VISIBLE);
            holder.statusLayout.setVisibility(View.VISIBLE);
        }

        // A new listener is set on each bind, so a tap refers to the item now bound to this row
        // and not the one the row showed before it was recycled.
        holder.playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The address is read only when the button is tapped, so it is the one in the item
                // at that moment.
                String url = bean.getPullUrls().getM3u8();
                Intent intent = new Intent(context, LivePageActivity.class);
                intent.putExtra("url",url);
                intent.putExtra("castId",bean.getCastId());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class LiveViewHolder extends RecyclerView.ViewHolder{

        ImageView cover;
        TextView castName;
        ImageView playButton;
        LinearLayout statusLayout;

        /**
         * The child views are looked up once per inflated row and reused on every later bind.
         */
        LiveViewHolder(View itemView){
            super(itemView);
            cover = itemView.findViewById(R.id.vvLive);
            castName = itemView.findViewById(R.id.tvLive);
            playButton = itemView.findViewById(R.id.ivLivePlay);
            statusLayout = itemView.findViewById(R.id.llStatus);
        }
    }
}

/*
 * Feeds the home list, where every row is a full-width local picture chosen by an index. Rows of
 * type 0 also carry a bar of three buttons that open the attraction detail, the panorama page or
 * AMap route planning. The adapter owns a growing list of HomeBeanWrapper items: addData appends
 * to it, clearData empties it, and each call rebinds the whole list. onBindViewHolder picks the
 * picture by row type or attraction index through loadIndexImage, which decodes a bundled mipmap
 * at half size. For type 0 rows, it shifts the button bar horizontally using the per-position dp
 * table built in the constructor.
 */
package com.alvaVan.cultism.pages.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Poi;
import com.amap.api.navi.AmapNaviPage;
import com.amap.api.navi.AmapNaviParams;
import com.amap.api.navi.AmapNaviType;
import com.alvaVan.cultism.MainActivity;
import com.alvaVan.cultism.R;
import com.alvaVan.cultism.bean.HomeBeanWrapper;
import com.alvaVan.cultism.guide.NaviInfoCallbackImpl;
import com.alvaVan.cultism.pages.homeDetail.HomeDetailActivity;
import com.alvaVan.cultism.pages.pano.PanoActivity;
import com.alvaVan.cultism.utils.UtilUi;

import java.util.ArrayList;
import java.util.List;

/**
 * Home页面的RecyclerView的adapter
 */
public class HomeRvAdapter extends RecyclerView.Adapter<HomeRvAdapter.ItemViewHolder> {
    /**
     * This list is owned by the adapter and starts empty. Callers change it only through clearData
     * and addData.
     */
    private List<HomeBeanWrapper> beans;
    private Context context;
    private LayoutInflater inflater;

    public HomeRvAdapter(Context context) {
        this.context = context;
        this.beans = new ArrayList<>();
        this.inflater = LayoutInflater.from(context);
        // The offset table must exist before the first bind, because type 0 rows index into it by
        // position.
        initOffsets();
    }


    /**
     * 各位置底部按钮栏的水平偏移量(dp)
     */

    private int[] offsets;

    private void initOffsets() {
        // Each entry is indexed by adapter position and holds the bar's x offset in dp. For
        // example, position 3 puts the bar 150 dp from the row's left edge.
        offsets = new int[22];
        offsets[0] = 20;
        offsets[1] = 100;
        offsets[2] = 30;
        offsets[3] = 150;
        offsets[4] = 60;
        offsets[5] = 120;
        offsets[6] = 10;
        offsets[7] = 120;
        offsets[8] = 10;
        offsets[9] = 140;
        offsets[10] = 30;

        offsets[11] = 20;
        offsets[12] = 140;
        offsets[13] = 20;
        offsets[14] = 140;
        offsets[15] = 120;
        offsets[16] = 0;
        offsets[17] = 130;
        offsets[18] = 0;
        offsets[19] = 130;
        offsets[20] = 90;
        offsets[21] = 0;
    }

    /**
     * 清除数据
     */
    public void clearData() {
        // Empties the list and triggers a full rebind, so the list shows no rows.
        beans.clear();
        notifyDataSetChanged();
    }

    /**
     * 添加数据
     * @param beans 数据
     */
    public void addData(List<HomeBeanWrapper> beans) {
        // Appends the items in order and keeps any duplicates. The full rebind that follows
        // redraws every row, not just the new ones.
        this.beans.addAll(beans);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every row uses the same layout. Rows differ only in what onBindViewHolder sets.
        return new ItemViewHolder(inflater.inflate(R.layout.item_home_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        HomeBeanWrapper item = beans.get(position);
        // Types 1, 2 and 55 show a fixed picture. Type 2 and 55 rows also hide the button bar with
        // INVISIBLE, which keeps its space in the layout.
        if (item.getType() == 1) {
            loadIndexImage(0, holder.itemImage);
        } else if (item.getType() == 2) {
            loadIndexImage(99, holder.itemImage);
            holder.scrollLayout.setVisibility(View.INVISIBLE);
        } else if (item.getType() == 55) {
            loadIndexImage(55, holder.itemImage);
            holder.scrollLayout.setVisibility(View.INVISIBLE);
        } else if (item.getType() == 0) {
            // 获取图片下标
            int index = item.getBean().getAttrIndex();
            // Indices 0 to 20 map to their own pictures. Any index without a case leaves whatever
            // bitmap the recycled holder already showed.
            loadIndexImage(index, holder.itemImage);
            // A holder that showed a type 2 or 55 row had its bar hidden.
            holder.scrollLayout.setVisibility(View.VISIBLE);
            // 设置偏移量
            holder.scrollLayout.setX(UtilUi.dip2px(context, offsets[position]));
            // 设置监听
            // 展示景点详情
            holder.detailImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Listeners are replaced on every type 0 bind, so the captured item always
                    // matches the row now being shown. The bean is sent serialized under
                    // "detailBundle" and "detail".
                    Intent intent = new Intent(context, HomeDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("detail", item.getBean());
                    intent.putExtra("detailBundle", bundle);
                    context.startActivity(intent);
                }
            });
            // 全景点击事件
            holder.panoImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // PanoActivity receives only the panorama URL, under the "url" key.
                    Intent intent = new Intent(context, PanoActivity.class);
                    intent.putExtra("url", item.getBean().getPanoramaUrl());
                    context.startActivity(intent);
                }
            });
            // 导航
            holder.guideImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The start point uses the static coordinates held by MainActivity. The end
                    // point is the attraction's own latitude and longitude.
                    Poi start = new Poi("我的位置", new LatLng(MainActivity.lat, MainActivity.lng), "");
                    Poi end = new Poi(item.getBean().getAttrName(),
                            new LatLng(item.getBean().getLatitude(), item.getBean().getLongitude()), "");
                    // No waypoint is passed, so the route runs directly from start to end in
                    // driving mode. Route events go to NaviInfoCallbackImpl.
                    AmapNaviPage.getInstance().showRouteActivity(context, new AmapNaviParams(start, null, end, AmapNaviType.DRIVER),
                            new NaviInfoCallbackImpl());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The item count is the size of the current list, so appends and clears show up after the
        // next rebind.
        return beans.size();
    }

    /**
     * 根据图片下标来绑定不同的图片
     * @param index     图片下标
     * @param imageView 要显示图片的ImageView
     */
    private void loadIndexImage(int index, ImageView imageView) {
        // Besides indices 0 to 20, case 55 reuses the same picture as index 0, and case 99 is the
        // picture used for type 2 rows.
        switch (index) {
            case 0:
                setBitmapResource(imageView, R.mipmap.h13);
                break;
            case 1:
                setBitmapResource(imageView, R.mipmap.h3);
                break;
            case 2:
                setBitmapResource(imageView, R.mipmap.h4);
                break;
            case 3:
                setBitmapResource(imageView, R.mipmap.h5);
                break;
            case 4:
                setBitmapResource(imageView, R.mipmap.h6);
                break;
            case 5:
                setBitmapResource(imageView, R.mipmap.h7);
                break;
            case 6:
                setBitmapResource(imageView, R.mipmap.h8);
                break;
            case 7:
                setBitmapResource(imageView, R.mipmap.h9);
                break;
            case 8:
                setBitmapResource(imageView, R.mipmap.h10);
                break;
            case 9:
                setBitmapResource(imageView, R.mipmap.h11);
                break;
            case 10:
                setBitmapResource(imageView, R.mipmap.h12);
                break;
            case 11:
                setBitmapResource(imageView, R.mipmap.h14);
                break;
            case 12:
                setBitmapResource(imageView, R.mipmap.h15);
                break;
            case 13:
                setBitmapResource(imageView, R.mipmap.h16);
                break;
            case 14:
                setBitmapResource(imageView, R.mipmap.h17);
                break;
            case 15:
                setBitmapResource(imageView, R.mipmap.h18);
                break;
            case 16:
                setBitmapResource(imageView, R.mipmap.h19);
                break;
            case 17:
                setBitmapResource(imageView, R.mipmap.h20);
                break;
            case 18:
                setBitmapResource(imageView, R.mipmap.h21);
                break;
            case 19:
                setBitmapResource(imageView, R.mipmap.h22);
                break;
            case 20:
                setBitmapResource(imageView, R.mipmap.h23);
                break;
            case 55:
                setBitmapResource(imageView, R.mipmap.h13);
                break;
            case 99:
                setBitmapResource(imageView, R.mipmap.h24);
                break;
            default:
                break;
        }
    }

    /**
     * 绑定本地图片
     * @param imageView ImageView
     * @param id        资源id
     */
    private void setBitmapResource(ImageView imageView,int id) {
        BitmapFactory.Options option = new BitmapFactory.Options();
        // A sample size of 2 decodes at half width and half height, a quarter of the pixels. For
        // example, a 1080×1920 source becomes 540×960.
        option.inSampleSize = 2;
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), id, option);
        // The decoded bitmap is copied into a mutable ARGB_8888 bitmap, and the ImageView displays
        // that copy.
        Bitmap mutableBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        imageView.setImageBitmap(mutableBitmap);
    }

    /**
     * Caches the row's views once per inflated layout, so binding never has to search the view
     * tree again.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout contentLayout;
        ImageView itemImage;
        // 底部弹出的三个按钮
        LinearLayout scrollLayout;
        // 详情
        ImageView detailImage;
        // 全景
        ImageView panoImage;
        // 导航
        ImageView guideImage;

        LinearLayout floatLayout;

        ItemViewHolder(View itemView) {
            super(itemView);
            contentLayout = itemView.findViewById(R.id.layoutItemContent);
            scrollLayout = itemView.findViewById(R.id.llHScroll);
            floatLayout = itemView.findViewById(R.id.llFloat);
            itemImage = itemView.findViewById(R.id.ivItemHome);
            detailImage = itemView.findViewById(R.id.ivHomeDetail);
            panoImage = itemView.findViewById(R.id.ivHomePano);
            guideImage = itemView.findViewById(R.id.ivHomeGuide);
        }
    }
}

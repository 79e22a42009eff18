/*
 * Binds facility rows for the flat public-service list, using one row layout for every item. The
 * activity appends each fetched page with addData and calls clearData just before adding page 1.
 * It relies on addData's notifyDataSetChanged to redraw. Each row shows name, phone and address,
 * offers driving navigation when coordinates are present, and opens PubDetailActivity for rows
 * whose hasMore is 1.
 */
package com.alvaVan.cultism.pages.pubService;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Poi;
import com.amap.api.navi.AmapNaviPage;
import com.amap.api.navi.AmapNaviParams;
import com.amap.api.navi.AmapNaviType;
import com.alvaVan.cultism.MainActivity;
import com.alvaVan.cultism.R;
import com.alvaVan.cultism.bean.PubServiceBean;
import com.alvaVan.cultism.guide.NaviInfoCallbackImpl;
import com.alvaVan.cultism.interfaces.OnMyClickListener;
import com.alvaVan.cultism.pages.pubDetail.PubDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class PubServiceAdapter extends RecyclerView.Adapter<PubServiceAdapter.PubServiceViewHolder> {

    /**
     * Grows with each addData; the positions used by binding and getPubBeanId index into it.
     */
    private List<PubServiceBean.DataBean> dataList;
    private Context context;
    private OnMyClickListener itemClickListener;

    PubServiceAdapter(Context context) {
        this.context = context;
        this.dataList = new ArrayList<>();
    }

    void addData(List<PubServiceBean.DataBean> serviceList) {
        dataList.addAll(serviceList);
        notifyDataSetChanged();
    }

    /**
     * Does not notify the RecyclerView, so a call must be followed by addData or another notify
     * before the list is redrawn.
     */
    void clearData() {
        dataList.clear();
    }

    /**
     * Reads through ArrayList.get, so a position outside the list throws
     * IndexOutOfBoundsException.
     */
    public long getPubBeanId(int position) {
        return dataList.get(position).getFacId();
    }

    @NonNull
    @Override
    public PubServiceViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The view type argument is ignored; every row inflates item_pub_service.
        return new PubServiceViewHolder(LayoutInflater.from(context).inflate(R.layout.item_pub_service, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final PubServiceViewHolder holder, int position) {
        final PubServiceBean.DataBean dataBean = dataList.get(position);
        if (dataBean == null) return;

        holder.titleView.setText(dataBean.getFacName());//标题
        //电话
        if (!TextUtils.isEmpty(dataBean.getFacPhone())) {
            holder.phoneView.setText(dataBean.getFacPhone());
            holder.phoneLayout.setVisibility(View.VISIBLE);
        } else {
            holder.phoneLayout.setVisibility(View.GONE);
        }
        //地址
        if (!TextUtils.isEmpty(dataBean.getFacAddr())) {
            holder.addressView.setText(dataBean.getFacAddr());
            holder.addressLayout.setVisibility(View.VISIBLE);
        } else {
            holder.addressLayout.setVisibility(View.INVISIBLE);
        }

        //是否包含经纬度
        boolean isShowNavi = false;
        // Both coordinates must be non-zero; a point where either is exactly 0 counts as having no
        // location, and the navigation button is hidden but keeps its space.
        if (dataBean.getLongitude() != 0 && dataBean.getLatitude() != 0) {
            isShowNavi = true;
        }
        //显示导航
        if (isShowNavi) {
            holder.naviView.setVisibility(View.VISIBLE);
        } else {
            holder.naviView.setVisibility(View.INVISIBLE);
        }
        // Listeners are set again on every bind because holders are recycled, and each click must
        // use the dataBean bound last.
        holder.naviView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ********启动导航组件传入参数包括: 起点, 终点, 途经点
                // ********如果只是需要启动驾车导航及模拟导航传入0或null即可
                // 构造两个POI点信息,起点
                Poi start = new Poi("我的位置", new LatLng(MainActivity.lat, MainActivity.lng), "");
                // 终点
                Poi end = new Poi(dataBean.getFacName(), new LatLng(dataBean.getLatitude(), dataBean.getLongitude()), "");

                // The start point reads MainActivity.lat and lng as they are at click time; no way
                // points are passed, and the route is for driving.
                AmapNaviPage.getInstance().showRouteActivity(context,
                        new AmapNaviParams(start, null, end, AmapNaviType.DRIVER),
                        new NaviInfoCallbackImpl());
            }
        });

        holder.boxLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The optional listener is told first; the detail page opens only when hasMore is
                // 1, and its id is read through the current adapter position rather than the
                // captured dataBean.
                if (itemClickListener != null) {
                    itemClickListener.onClicked(holder.getAdapterPosition());
                }
                if (dataBean.getHasMore() == 1) {
                    Intent intent = new Intent(context, PubDetailActivity.class);
                    intent.putExtra("id", getPubBeanId(holder.getAdapterPosition()));
                    context.startActivity(intent);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * 列表项的holder
     */
    class PubServiceViewHolder extends RecyclerView.ViewHolder {
        LinearLayout boxLayout;
        LinearLayout phoneLayout;
        LinearLayout addressLayout;
        TextView naviView;
        TextView titleView;
        TextView phoneView;
        TextView addressView;

        /**
         * Looks up each child view once so that binding does not search the row's view tree.
         */
        PubServiceViewHolder(View itemView) {
            super(itemView);
            boxLayout = itemView.findViewById(R.id.llPubServiceBox);
            phoneLayout = itemView.findViewById(R.id.llPhone);
            addressLayout = itemView.findViewById(R.id.llAdd);
            titleView = itemView.findViewById(R.id.tvPubServiceTitle);
            phoneView = itemView.findViewById(R.id.tvPubServicePhone);
            addressView = itemView.findViewById(R.id.tvPubServiceAdd);
            naviView = itemView.findViewById(R.id.tvNavi);
        }
    }

    /**
     * 设置列表点击事件
     *
     * @param listener
     */
    public void setOnMyClickListener(OnMyClickListener listener) {
        // The field is read at click time, so a listener set later also applies to rows already
        // bound.
        this.itemClickListener = listener;
    }
}

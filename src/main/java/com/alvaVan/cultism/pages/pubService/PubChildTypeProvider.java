/*
 * Binds leaf rows, view type 2, to item_pub_service. A row shows the facility name, its phone and
 * address (with a placeholder when either is empty), and a navigation link. The link is hidden
 * when either coordinate is exactly 0.0. Tapping the link opens AMap's driving route page from the
 * coordinates stored in MainActivity to the facility. Tapping the row opens PubDetailActivity only
 * for facilities whose hasMore flag is 1.
 */
package com.alvaVan.cultism.pages.pubService;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Poi;
import com.amap.api.navi.AmapNaviPage;
import com.amap.api.navi.AmapNaviParams;
import com.amap.api.navi.AmapNaviType;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.alvaVan.cultism.MainActivity;
import com.alvaVan.cultism.R;
import com.alvaVan.cultism.guide.NaviInfoCallbackImpl;
import com.alvaVan.cultism.pages.pubDetail.PubDetailActivity;

import org.jetbrains.annotations.NotNull;

public class PubChildTypeProvider extends BaseNodeProvider {

    @Override
    public int getItemViewType() {
        // Must equal the type PubExpandTypeAdapter.getItemType returns for PubChildTypeNode.
        return 2;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_pub_service;
    }

    @Override
    public void convert(@NotNull BaseViewHolder helper, BaseNode item) {
        final PubChildTypeNode childNode = (PubChildTypeNode) item;

        // trim is called on the name directly, so the record's name must be non-null.
        helper.setText(R.id.tvPubServiceTitle, childNode.getData().getFacName().trim());

        if (!TextUtils.isEmpty(childNode.getData().getFacPhone())) {
            helper.setText(R.id.tvPubServicePhone, childNode.getData().getFacPhone());
        } else {
            helper.setText(R.id.tvPubServicePhone, "暂无");
        }

        if (!TextUtils.isEmpty(childNode.getData().getFacAddr())) {
            helper.setText(R.id.tvPubServiceAdd, childNode.getData().getFacAddr());
        } else {
            helper.setText(R.id.tvPubServiceAdd, "暂无");
        }

        // A zero in either coordinate is treated as "no location". INVISIBLE rather than GONE
        // keeps the link's space, so the row layout does not shift.
        if (childNode.getData().getLongitude() == 0.0 || childNode.getData().getLatitude() == 0.0) {
            helper.getView(R.id.tvNavi).setVisibility(View.INVISIBLE);
        } else {
            helper.getView(R.id.tvNavi).setVisibility(View.VISIBLE);
        }

        helper.getView(R.id.tvNavi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The start point is read from MainActivity's static lat and lng at the moment of
                // the tap. LatLng takes latitude first and then longitude.
                Poi start = new Poi("我的位置", new LatLng(MainActivity.lat, MainActivity.lng), "");
                Poi end = new Poi(childNode.getData().getFacName(), new LatLng(childNode.getData().getLatitude(), childNode.getData().getLongitude()), "");
                // null means no waypoints, so the route runs straight from start to end in driving
                // mode. context is the provider's own context from BaseNodeProvider.
                AmapNaviPage.getInstance().showRouteActivity(context,
                        new AmapNaviParams(start, null, end, AmapNaviType.DRIVER),
                        new NaviInfoCallbackImpl());
            }
        });

        helper.getView(R.id.llPubServiceBox).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any hasMore value other than 1 makes the row tap do nothing. The facility id
                // goes under the "id" key that PubDetailActivity reads in initData.
                if (childNode.getData().getHasMore() == 1) {
                    Intent intent = new Intent(context, PubDetailActivity.class);
                    intent.putExtra("id", childNode.getData().getFacId());
                    context.startActivity(intent);
                }
            }
        });
    }
}

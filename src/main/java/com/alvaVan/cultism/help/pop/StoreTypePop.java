/*
 * Bottom sheet that lists shop categories in a RecyclerView, with a search row above them. Tapping
 * a category closes the sheet and opens ProductCateActivity with the category id, that item's shop
 * id and the stored title. The search row opens ShopSearchActivity with the sheet's shopId and
 * leaves the sheet open. cateList is shared by the adapter and the click handler, so setData
 * updates both. setData and setShopTitle work both before and after the sheet is created.
 */
package com.alvaVan.cultism.help.pop;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lxj.xpopup.core.BottomPopupView;
import com.alvaVan.cultism.R;
import com.alvaVan.cultism.bean.ShopCateInfoBean;
import com.alvaVan.cultism.help.callback.OnItemClickListener;
import com.alvaVan.cultism.shopHome.ShopCatePopAdapter;
import com.alvaVan.cultism.shopSearch.ProductCateActivity;
import com.alvaVan.cultism.shopSearch.ShopSearchActivity;

import java.util.ArrayList;

/**
 * 商城首页的商品分类
 */
public class StoreTypePop extends BottomPopupView {

    private Context context;
    /**
     * Indexed by the adapter's click position, so it must be the same list the adapter shows, or a
     * tap would open the wrong category.
     */
    private ArrayList<ShopCateInfoBean.DataBean.ShopCategoryListBean> cateList;
    private String title;
    private String shopId;

    private LinearLayout searchLayout;
    private RecyclerView recyclerView;
    private ShopCatePopAdapter adapter;

    public StoreTypePop(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    public StoreTypePop(@NonNull Context context, ArrayList<ShopCateInfoBean.DataBean.ShopCategoryListBean> cateList, String title, String shopId) {
        super(context);
        this.context = context;
        this.cateList = cateList;
        this.title = title;
        this.shopId = shopId;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        searchLayout = findViewById(R.id.store_type_search_ll);
        recyclerView = findViewById(R.id.store_type_search_rc);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The adapter is built only here, from whatever list the field holds when the sheet is
        // created.
        adapter = new ShopCatePopAdapter(context, R.layout.item_goods_cate, cateList);
        recyclerView.setAdapter(adapter);
        // Nested scrolling is switched off for the list, and fixed size tells RecyclerView that
        // content changes do not resize the view itself.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                dismiss();
                Intent intent = new Intent(context, ProductCateActivity.class);
                intent.putExtra("cateId", cateList.get(position).getCategoryId());
                // The shop id comes from the tapped item, not from the shopId field, which only
                // the search row uses.
                intent.putExtra("shopId", cateList.get(position).getShopId());
                // title is read at tap time, so a setShopTitle call after the sheet is shown still
                // reaches the next activity.
                intent.putExtra("title", title);
                context.startActivity(intent);
            }
        });
        searchLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ShopSearchActivity.class);
                intent.putExtra("shopId", shopId);
                context.startActivity(intent);
            }
        });
    }

    /**
     * Before onCreate the adapter is null, so only the field changes and onCreate later builds the
     * adapter from it. After onCreate the adapter gets the new list and is fully redrawn.
     */
    public void setData(ArrayList<ShopCateInfoBean.DataBean.ShopCategoryListBean> cateList) {
        this.cateList = cateList;
        if (adapter != null) {
            adapter.setData(cateList);
            adapter.notifyDataSetChanged();
        }
    }

    public void setShopTitle(String title) {
        this.title = title;
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.store_type_pop;
    }
}

/*
 * Shows one page of a shop's products in a two-column grid, fetched with Retrofit, and switches
 * between the grid and an empty view. initView reads shopId from the arguments, builds the adapter
 * over the shared products list, sends the first request, then registers with EventBus;
 * onDestroyView unregisters. A tab event resets paging and requests again with a new type and
 * sort. When this fragment's page is the ViewPager's current item as it becomes visible, resumes
 * or is unhidden, it posts its RecyclerView in an EventBusChildList event.
 */
package com.alvaVan.cultism.shopHome;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alvaVan.cultism.R;
import com.alvaVan.cultism.bean.ShopHomeTypeListBean;
import com.alvaVan.cultism.bean.ShopProduct;
import com.alvaVan.cultism.netServices.DataService;
import com.alvaVan.cultism.singleton.RetrofitInstance;
import com.alvaVan.cultism.utils.UtilSp;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SubFragment extends Fragment {

    private RecyclerView recyclerView;
    private LinearLayout emptyView;
    private ShopHomePageListAdapter adapter;
    private String shopId = "";

    /**
     * The adapter holds this same list, so filling it and calling notifyDataSetChanged updates the
     * grid.
     */
    private ArrayList<ShopProduct> products = new ArrayList<>();//产品集合

    //分页相关逻辑
    private Boolean endFlag = true;
    /**
     * At 0 the next response replaces the list instead of appending; after each successful
     * response it takes the page number the server returns.
     */
    private int pageNum = 0;
    /**
     * type and sort feed only the first request; tab events pass their own values without storing
     * them here.
     */
    private int type = 1;
    private int sort = 0;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.shop_home_page_list, container, false);
        initView(view);
        return view;
    }

    /**
     * Unregisters what initView registered, so a closed page gets no more tab events.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(SubFragment.this);
    }

    private void initView(View view) {
        // Needs arguments, as SubPagerAdapter supplies, or this throws; shopId is null if the key
        // is absent.
        shopId = getArguments().getString("shopId");
        recyclerView = view.findViewById(R.id.recyclerview);
        emptyView = view.findViewById(R.id.empty_ll);
        recyclerView.setLayoutManager(new GridLayoutManager(view.getContext(), 2));
        recyclerView.setNestedScrollingEnabled(true);
        adapter = new ShopHomePageListAdapter(getActivity(),
                R.layout.item_shop_item_product, products);
        recyclerView.setAdapter(adapter);
        requestProducts(type, sort);
        // Pairs with the unregister in onDestroyView; if the view is recreated, initView registers
        // again after the earlier unregister.
        EventBus.getDefault().register(SubFragment.this);
    }

    /**
     * 请求数据
     */
    private void requestProducts(int type, int sort) {
        // userId is read from shared preferences and sent as it is.
        String userId = UtilSp.getInstance(getActivity()).getSP("userId");
        HashMap requestMap = new HashMap();
        requestMap.put("shopId", shopId);
        // Every value is sent as a string; for example page 0, type 1 and sort 0 become "0", "1"
        // and "0".
        requestMap.put("pageNum", pageNum + "");
        requestMap.put("userId", userId);
        requestMap.put("type", type + "");
        requestMap.put("sort", sort + "");

        fetchProducts(requestMap);
    }

    private void fetchProducts(HashMap requestMap) {
        DataService service = RetrofitInstance.getSingleton4Shop().create(DataService.class);
        Call<ShopHomeTypeListBean> call = service.getShopSortPage(requestMap);
        call.enqueue(new Callback<ShopHomeTypeListBean>() {
            @Override
            public void onResponse(Call<ShopHomeTypeListBean> call, final Response<ShopHomeTypeListBean> response) {
                // A missing body, a code other than 10000, or missing data leaves the list and
                // paging state unchanged, as does onFailure.
                if (response.body() == null) return;
                if (response.body().getCode() == 10000 && response.body().getData() != null) {

                    ArrayList<ShopProduct> tempData = response.body().getData()
                            .getShopProductList();
                    if (tempData != null) {
                        // On page 0 the list is replaced, and the empty view shows only if that
                        // page has no items; later pages just append.
                        if (pageNum == 0) {
                            if (tempData.size() > 0) {
                                recyclerView.setVisibility(View.VISIBLE);
                                emptyView.setVisibility(View.GONE);
                            } else {
                                recyclerView.setVisibility(View.GONE);
                                emptyView.setVisibility(View.VISIBLE);
                            }
                            products.clear();
                        }
                        products.addAll(tempData);
                        adapter.notifyDataSetChanged();
                    }
                    // pageNum and endFlag are taken from the server even when the product list is
                    // null.
                    pageNum = response.body().getData().getPageNum();
                    endFlag = response.body().getData().getEndFlag();

                }
            }

            @Override
            public void onFailure(Call<ShopHomeTypeListBean> call, Throwable t) {
            }
        });

    }

    @Subscribe
    public void onMessageEventChildTabView(EventBusChildTabView event) {
        Log.e("EventBusChildTabView", "EventBusChildTabView");
        // Resetting to 0 makes the coming response replace the list rather than append to it.
        pageNum = 0;
        this.recyclerView.smoothScrollToPosition(0);
        // The event's type and sort apply to this request only; the type and sort fields keep
        // their defaults.
        requestProducts(event.getType(), event.getSort());
    }

    //Fragment可见时触发
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        updateVisibility();

        // Posts only when visible and on the pager's current item, so subscribers receive the list
        // that is on screen.
        if (isVisibleToUser && isCurrentPage()) {
            EventBusChildList myEvent = new EventBusChildList();
            myEvent.setView(recyclerView);
            EventBus.getDefault().post(myEvent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        updateVisibility();
        if (isCurrentPage()) {
            EventBusChildList myEvent = new EventBusChildList();
            myEvent.setView(recyclerView);
            EventBus.getDefault().post(myEvent);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        updateVisibility();
        if (!hidden && isCurrentPage()) {
            EventBusChildList myEvent = new EventBusChildList();
            myEvent.setView(recyclerView);
            EventBus.getDefault().post(myEvent);
        }
    }

    private void updateVisibility() {
    }

    private boolean isCurrentPage() {
        // Returns false before the view exists or when its parent is not a View.
        if (getView() == null || !(getView().getParent() instanceof View)) {
            return false;
        }
        View parent = (View) getView().getParent();
        if (parent instanceof ViewPager) {
            // Compares the pager's current item with the position argument; without arguments, -1
            // matches no item.
            return ((ViewPager) parent).getCurrentItem() == (getArguments() != null ?
                    getArguments().getInt("position", -1) : -1);
        }

        // Any parent other than a ViewPager counts as not current.
        return false;
    }

}

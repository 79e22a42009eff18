/*
 * Lists activity entries fetched from DataService one page at a time, with pull-to-refresh and
 * load-more gestures from SmartRefreshLayout. The field page holds the next page to request, and
 * noMoreData stops further loading once the response marks the last page. initData builds the
 * recycler and adapter, requests the first page and then wires the gestures. Every load goes
 * through loadActivities, and a tapped card opens EntertainDetailActivity with its entry.
 */
package com.alvaVan.cultism.pages.entertainment;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.alvaVan.cultism.BaseActivity;
import com.alvaVan.cultism.R;
import com.alvaVan.cultism.bean.ArtActivities;
import com.alvaVan.cultism.interfaces.OnMyClickListener;
import com.alvaVan.cultism.netServices.DataService;
import com.alvaVan.cultism.pages.entertainmentDetail.EntertainDetailActivity;
import com.alvaVan.cultism.utils.UtilLog;
import com.alvaVan.cultism.view.TitleBar;

import java.io.IOException;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EntertainmentActivity extends BaseActivity implements OnMyClickListener {

    TitleBar titleBar;

    SmartRefreshLayout refreshLayout;
    RecyclerView recyclerView;
    EntertainAdapter adapter;

    /**
     * Holds the next page to request. It advances only after a response that contains items.
     */
    int page = 1;  //分页页码
    boolean noMoreData = false;  //分页标志: 没有更多数据了

    @Override
    public void initView() {
        titleBar = findViewById(R.id.tbEntertain);
        titleBar.setTitle("\u6587\u65c5\u6d3b\u52a8");

        refreshLayout = findViewById(R.id.srflEntertain);
        recyclerView = findViewById(R.id.rvEntertain);
    }

    private void initRecycler() {
        recyclerView.setLayoutManager(new LinearLayoutManager(EntertainmentActivity.this));
        adapter = new EntertainAdapter(EntertainmentActivity.this);
        adapter.setOnMyClickListener(EntertainmentActivity.this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initData() {
        // The adapter must exist before the first request, because the response callback appends
        // to it.
        initRecycler();
        loadActivities(1);
        initRefresh();
    }

    private void initRefresh() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                UtilLog.log("onRefresh executed...");
                reload();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                // Once the last page has been seen, the footer is closed without making a request.
                // Load-more then does nothing until reload resets the flag.
                if (!noMoreData) {
                    loadActivities(page);
                } else {  //没有更多数据，直接结束加载表示
                    refreshLayout.finishLoadMore();
                }
            }
        });
    }

    private void reload() {
        page = 1;
        noMoreData = false;
        loadActivities(page);
    }

    /**
     * The request always uses the field page; the parameter only says whether this is a first-page
     * load. Trace: after reload, the field and the parameter are both 1, so page 1 is requested. A
     * non-empty result bumps the field to 2, and since the parameter is 1 the old rows are cleared
     * before the new ones are appended. The next load-more passes 2, requests page 2, bumps the
     * field to 3 and appends without clearing. An empty result changes neither the field nor the
     * rows.
     */
    private void loadActivities(final int page) {
        DataService service = mRetrofit.create(DataService.class);
        Call<ArtActivities> call = service.getArtActivities(EntertainmentActivity.this.page);
        call.enqueue(new Callback<ArtActivities>() {
            @Override
            public void onResponse(Call<ArtActivities> call, Response<ArtActivities> response) {
                // An error status has no body: the request failed.
                if (response.body() == null) {
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                List<ArtActivities.DataBean> dataBeans = response.body().getData();
                if (dataBeans != null && dataBeans.size() > 0) {
                    EntertainmentActivity.this.page++;
                    if (page == 1) {
                        adapter.clearItems();
                    }
                    adapter.appendItems(dataBeans);
                }

                // A getLastPage value of 1 sets noMoreData, and only reload clears it.
                if (response.body().getLastPage() == 1) {
                    noMoreData = true;
                }

                // Both indicators are closed because the same callback serves refresh and
                // load-more.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }

            @Override
            public void onFailure(Call<ArtActivities> call, Throwable t) {
                // The header or footer shows the failure and closes.
                refreshLayout.finishRefresh(false);
                refreshLayout.finishLoadMore(false);
            }
        });
    }


    @Override
    public int setLayoutId() {
        return R.layout.activity_entertainment;
    }

    @Override
    public void onClicked(int position) {  //Recycler项点击事件
        Intent intent = new Intent(EntertainmentActivity.this, EntertainDetailActivity.class);
        Bundle bundle = new Bundle();
        // The entry goes into the Bundle as a Serializable under key "act", and the Bundle travels
        // in the Intent under the extra name "actBundle".
        bundle.putSerializable("act", adapter.getTargetDataBean(position));
        intent.putExtra("actBundle", bundle);
        EntertainmentActivity.this.startActivity(intent);
    }
}

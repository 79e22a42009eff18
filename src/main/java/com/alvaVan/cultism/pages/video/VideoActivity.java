/*
 * Shows a paged list of videos, fetched through the Retrofit DataService, in a RecyclerView
 * wrapped by a SmartRefreshLayout. initData sets up the adapter, requests page 1, then attaches
 * the pull-to-refresh and load-more listeners. Those listeners and the async response callback
 * share page and isLastPage. A page number advances only when a response brings rows, and
 * isLastPage is set when the server marks the last page. A refresh resets both and reloads page 1,
 * and tapping the search bar opens SearchActivity.
 */
package com.alvaVan.cultism.pages.video;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.alvaVan.cultism.BaseActivity;
import com.alvaVan.cultism.R;
import com.alvaVan.cultism.bean.VideoBean;
import com.alvaVan.cultism.netServices.DataService;
import com.alvaVan.cultism.pages.search.SearchActivity;
import com.alvaVan.cultism.utils.UtilLog;
import com.alvaVan.cultism.view.TitleBar;

import java.io.IOException;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VideoActivity extends BaseActivity implements View.OnClickListener{

    SmartRefreshLayout refreshLayout;
    TitleBar titleBar;
    RecyclerView recyclerView;
    VideoAdapter adapter;
    LinearLayout searchLayout;

    /**
     * Next page to request. It starts at 1 and moves on only when a response brings rows, so a
     * failed or empty response asks for the same number again; after pages 1 and 2 have loaded it
     * holds 3.
     */
    int page=1;
    /**
     * Set once a response reports lastPage equal to 1 and cleared only by reloadFirstPage; while
     * true, load-more just closes its footer.
     */
    boolean isLastPage=false;

    @Override
    public void initView() {
        titleBar=findViewById(R.id.tbVideo);
        titleBar.setTitle("视频");
        refreshLayout=findViewById(R.id.refreshVideo);
        searchLayout=findViewById(R.id.llVideoSearch);
        // The activity is the listener, and onClick tells the source apart by view id.
        searchLayout.setOnClickListener(this);
        recyclerView=findViewById(R.id.rvVideo);
    }

    @Override
    public void initData() {
        // The adapter is built before the first request so that the response callback has a list
        // to fill.
        setupRecyclerView();

        loadPage(1);

        setupRefreshListeners();

    }

    private void setupRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter=new VideoAdapter(this);
        recyclerView.setAdapter(adapter);
    }

    /**
     * targetPage is captured so the callback knows which page answered. Page 1 replaces the list
     * and any other page appends to it.
     */
    private void loadPage(final int targetPage){

        // The service is created from the inherited mRetrofit on every call, with no instance
        // cached between pages.
        DataService dataService=mRetrofit.create(DataService.class);
        Call<VideoBean> call=dataService.getVideoList(targetPage);
        // enqueue returns at once; Retrofit delivers onResponse or onFailure later, on the Android
        // main thread, so the adapter and refresh layout can be touched there.
        call.enqueue(new Callback<VideoBean>() {
            @Override
            public void onResponse(Call<VideoBean> call, Response<VideoBean> response) {
                VideoBean videoBean=response.body();
                // An error status brings no body: the request failed, and the list stays as it was.
                if (videoBean==null){
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                List<VideoBean.DataBean> dataBeans=videoBean.getData();

                // A null or empty data list leaves both page and the shown rows unchanged.
                if (dataBeans!=null&&dataBeans.size()>0){
                    page++;
                    // The list is cleared only once a non-empty page 1 has arrived, so a refresh
                    // that fails or returns nothing keeps the old rows.
                    if (targetPage==1){
                        adapter.clearVideos();
                    }
                    adapter.addVideos(dataBeans);
                }
                if (videoBean.getLastPage()==1){
                    isLastPage=true;
                }
                // Both finish calls run because loadPage serves both gestures and the callback
                // does not know which one started it.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }

            @Override
            public void onFailure(Call<VideoBean> call, Throwable t) {
                // Passing false ends the header or footer animation in its failed state.
                refreshLayout.finishRefresh(false);
                refreshLayout.finishLoadMore(false);
            }
        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.llVideoSearch:{
                startActivity(new Intent(this,SearchActivity.class));
            }break;
        }
    }

    private void setupRefreshListeners(){
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                UtilLog.log("onRefresh executed...");
                reloadFirstPage();
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // With page at 3 and more pages left, this requests page 3; on the last page the
                // footer is closed at once so its spinner does not keep running.
                if (!isLastPage){
                    loadPage(page);
                }else {
                    // The qualified name reaches the field, since the parameter named
                    // refreshLayout hides it here.
                    VideoActivity.this.refreshLayout.finishLoadMore();
                }
            }
        });
    }

    /**
     * Both fields are reset before the request so that the answer counts as page 1, which replaces
     * the list, and so that load-more works again after the last page had been reached.
     */
    private void reloadFirstPage(){
        page=1;
        isLastPage=false;
        loadPage(page);
    }
    @Override
    public int setLayoutId() {
        return R.layout.activity_video;
    }
}

/*
 * Shows a paged news list with pull-to-refresh and load-more. The page field holds the next page
 * to request and rises only after a response that carries items. lastPageReached turns on when the
 * server reports the last page and stops further load-more requests. A refresh resets both and
 * asks for page 1, and the adapter is cleared only when that page brings items. Every response,
 * failed or not, closes both the refresh header and the load-more footer.
 */
package com.alvaVan.cultism.pages.news;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.alvaVan.cultism.BaseActivity;
import com.alvaVan.cultism.R;
import com.alvaVan.cultism.bean.NewsBean;
import com.alvaVan.cultism.netServices.DataService;
import com.alvaVan.cultism.utils.UtilLog;
import com.alvaVan.cultism.view.TitleBar;

import java.io.IOException;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NewsActivity extends BaseActivity {
    TitleBar titleBar;
    SmartRefreshLayout refreshLayout;
    RecyclerView newsList;
    NewsAdapter adapter;

    /**
     * Next page to request: 1 at start and after a refresh, raised by one after each response that
     * carries items.
     */
    int page = 1;
    /**
     * Set when the server's lastPage is 1; load-more then closes the footer without a request.
     */
    boolean lastPageReached = false;

    @Override
    public void initView() {
        titleBar = findViewById(R.id.titleNews);
        titleBar.setTitle("文旅资讯");
        refreshLayout = findViewById(R.id.refreshNews);
        newsList = findViewById(R.id.rvNews);
    }

    @Override
    public void initData() {
        setupList();
        // setupList runs first because the response callback writes to the adapter.
        loadNews(page);
        setupRefresh();
    }

    private void setupRefresh() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                UtilLog.log("onRefresh executed...");
                resetAndReload();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout layout) {
                if(!lastPageReached){
                    loadNews(page);
                }else {
                    refreshLayout.finishLoadMore();
                }
            }
        });
    }

    /**
     * The old items are cleared only when the response arrives, so they stay on screen until page
     * 1 brings items.
     */
    private void resetAndReload() {
        page = 1;
        lastPageReached = false;
        loadNews(page);
    }

    private void setupList() {
        newsList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new NewsAdapter(this);
        newsList.setAdapter(adapter);
    }

    /**
     * The parameter shadows the field: inside the callback, page is the page that was requested,
     * while NewsActivity.this.page is the next one.
     */
    private void loadNews(int page) {
        mRetrofit.create(DataService.class)
                .getNewsList(page)
                .enqueue(new Callback<NewsBean>() {
                    @Override
                    public void onResponse(Call<NewsBean> call, Response<NewsBean> response) {
                        // An error status has no body: the request failed.
                        if (response.body() == null) {
                            // Routing to onFailure closes the header and footer as failed, and
                            // leaves page and lastPageReached unchanged.
                            onFailure(call, new IOException("HTTP " + response.code()));
                            return;
                        }
                        List<NewsBean.DataBean> news = response.body().getData();
                        if(news!=null && news.size()>0){
                            NewsActivity.this.page ++;
                            // 第一页时先清空旧数据
                            if(page == 1){
                                adapter.clearNews();
                            }
                            adapter.addNews(news);
                        }
                        // Checked even when the list is empty, so an empty last page still stops
                        // further loading.
                        if(response.body().getLastPage() == 1){
                            lastPageReached = true;
                        }
                        // Both are closed because either a refresh or a load-more may have started
                        // this request.
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                    }

                    @Override
                    public void onFailure(Call<NewsBean> call, Throwable t) {
                        // The header or footer shows the failure and closes.
                        refreshLayout.finishRefresh(false);
                        refreshLayout.finishLoadMore(false);
                    }
                });
    }

    @Override
    public int setLayoutId() {
        return R.layout.activity_news;
    }
}

/*
 * Fills the playback page with a paged list of recorded videos fetched from the server, drives
 * pull-to-refresh and load-more on it, and stops any video playing in the list when the page
 * pauses. onCreateView builds the list and its LiveAdapter2, and onActivityCreated asks for page 1
 * before attaching the refresh and load-more listeners. page holds the next page to request, and
 * noMoreData halts load-more. A refresh resets both, and its page-1 result replaces the list
 * rather than extending it.
 */
package com.alvaVan.cultism.pages.live;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.alvaVan.cultism.R;
import com.alvaVan.cultism.bean.PlaybackBean;
import com.alvaVan.cultism.netServices.DataService;
import com.alvaVan.cultism.singleton.RetrofitInstance;
import com.alvaVan.cultism.utils.UtilLog;

import java.io.IOException;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class LiveFragment2 extends Fragment {

    RecyclerView list;
    Retrofit retrofit;
    View rootView;
    LiveAdapter2 adapter;
    SmartRefreshLayout refreshLayout;
    LinearLayout bgLayout;

    /**
     * Starts at 1, but requests are only sent when it is 2, so this page lists nothing unless its
     * arguments carry type 2, as LiveActivity supplies.
     */
    int liveType = 1;
    /**
     * The next page to ask for; it is advanced only by a response that has items.
     */
    int page = 1;
    boolean noMoreData = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_live, container, false);
        bindViews();
        initData();
        return rootView;
    }

    private void bindViews() {
        refreshLayout = rootView.findViewById(R.id.refreshLive);
        bgLayout = rootView.findViewById(R.id.liveBg);
        list = rootView.findViewById(R.id.rvLive);
    }

    private void initData() {
        retrofit = RetrofitInstance.getSingleton();
        readArguments();
        initList();
    }

    private void initList() {
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new LiveAdapter2(getContext());
        list.setAdapter(adapter);
    }

    private void readArguments() {
        if (getArguments() != null) {
            liveType = getArguments().getInt("type", 1);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadPlaybackList(1);
        bindListeners();
    }

    /**
     * The type only gates the call; the playback request itself carries just the page number.
     */
    private void loadPlaybackList(final int targetPage) {
        DataService service = retrofit.create(DataService.class);
        if (liveType == 2) {
            service.getPlaybackList(targetPage).enqueue(new Callback<PlaybackBean>() {
                @Override
                public void onResponse(Call<PlaybackBean> call, Response<PlaybackBean> response) {
                    // An error status brings no body: the request failed, and the list stays as it
                    // was.
                    if (response.body() == null) {
                        onFailure(call, new IOException("HTTP " + response.code()));
                        return;
                    }
                    List<PlaybackBean.DataBean> data = response.body().getData();
                    if (data != null && data.size() > 0) {
                        // Trace: page 1 with items turns page into 2, and the next load-more asks
                        // for 2. targetPage, not the page field, decides whether the list is
                        // cleared first.
                        page++;

                        if (targetPage == 1) {
                            adapter.clearData();
                        }
                        adapter.addData(data);
                    }
                    // After the last page, load-more only closes its indicator until a refresh
                    // resets the flag.
                    if (response.body().getLastPage() == 1) {
                        noMoreData = true;
                    }
                    // One callback serves both gestures, so both indicators are closed.
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                }

                @Override
                public void onFailure(Call<PlaybackBean> call, Throwable t) {
                    // A failure leaves page and the list unchanged, so the next attempt asks for
                    // the same page again.
                    refreshLayout.finishRefresh(false);
                    refreshLayout.finishLoadMore(false);
                }
            });
        }
    }


    private void bindListeners() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                UtilLog.log("onRefresh executed...");
                reload();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                if (!noMoreData) {
                    loadPlaybackList(page);
                } else {
                    // The listener parameter shadows the field, so the outer layout is named
                    // explicitly.
                    LiveFragment2.this.refreshLayout.finishLoadMore();
                }
            }
        });
    }

    private void reload() {
        page = 1;
        noMoreData = false;
        loadPlaybackList(page);
    }

    @Override
    public void onPause() {
        // Pausing the page, or the whole screen, stops a running video so it does not go on while
        // paused. The adapter ignores the call when nothing is playing.
        super.onPause();
        stopPlayer();
    }

    private void stopPlayer() {
        adapter.stopPlay();
    }
}

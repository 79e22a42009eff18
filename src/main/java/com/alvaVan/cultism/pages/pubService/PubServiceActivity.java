/*
 * Shows a paged list of public-service facilities for one of nine category tabs; pull-to-refresh
 * and load-more send further requests. Tabs one to eight set category to the tab index plus one
 * and fetch page 1 through loadPubServices. That reply appends rows to PubServiceAdapter and
 * advances the page field. The ninth tab instead fetches type headers through loadExpandTypes into
 * a tree adapter, and the head provider's callback fetches one type's facilities through
 * loadChildPubServices. The RecyclerView swaps between the two adapters only when a reply arrives,
 * tracked by expandMode, and initView must run before initData because setupRecyclerView uses the
 * view found there.
 */
package com.alvaVan.cultism.pages.pubService;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.alvaVan.cultism.BaseActivity;
import com.alvaVan.cultism.R;
import com.alvaVan.cultism.bean.PubServiceBean;
import com.alvaVan.cultism.bean.PubTypeChildBean;
import com.alvaVan.cultism.netServices.DataService;
import com.alvaVan.cultism.pages.search.SearchActivity;
import com.alvaVan.cultism.utils.UtilRoute;
import com.alvaVan.cultism.view.SimpleSplitLine;
import com.alvaVan.cultism.view.TitleBar;
import com.alvaVan.cultism.view.VTabView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 公共服务页面
 */
public class PubServiceActivity extends BaseActivity implements View.OnClickListener {
    TitleBar titleBar;
    LinearLayout searchLayout;
    RecyclerView recyclerView;
    /**
     * Nine tabs with ids vTab1 to vTab9; their order in tabs must match the index onClick passes
     * to selectTab.
     */
    VTabView shoppingTab, diningTab, lodgingTab, parkingTab, fuelTab, busTab, restroomTab, leisureTab, cultureTab;
    SimpleSplitLine splitLine;
    SmartRefreshLayout refreshLayout;
    RelativeLayout noDataLayout;

    //TAB
    ArrayList<VTabView> tabs;

    /**
     * Flat adapter for categories 1 to 8; it is kept across adapter swaps, so its rows are still
     * there when the list returns from the tree view.
     */
    PubServiceAdapter serviceAdapter;
    /**
     * Tree adapter for category 9; it is built in initData and attached only once a
     * loadExpandTypes reply arrives.
     */
    PubExpandTypeAdapter expandAdapter;

    int category = 1;//当前分类
    /**
     * Next page to request for the current category; only a non-empty reply bumps the field, so
     * after an empty or failed reply load-more asks for the same page again.
     */
    int page = 1;//加载数据的页数
    boolean lastPageReached = false;//是否请求到了最后一页
    /**
     * Flipped only inside the response callbacks, so the previous adapter stays on screen until a
     * reply lands.
     */
    boolean expandMode = false;//是否是展开布局mode，默认为false

    /**
     * The first request for category 1, page 1 is sent before the listeners and expandAdapter
     * exist; its reply only touches the flat adapter, because expandMode starts false.
     */
    @Override
    public void initData() {
        setupRecyclerView();

        //初始化加载数据
        loadPubServices(category, page);

        //注册监听器
        bindRefreshListeners();

        //初始化展开列表Adapter
        PubHeadTypeProvider headTypeProvider = new PubHeadTypeProvider();
        // The head provider reports a header's type id and its position in expandAdapter's data;
        // that position later picks the node whose children are replaced.
        headTypeProvider.setRequestListener(new PubHeadTypeProvider.HeadRequestListener() {
            @Override
            public void requestDataCallBack(long id, int position) {
                loadChildPubServices(id, position);
            }
        });
        PubChildTypeProvider childTypeProvider = new PubChildTypeProvider();
        expandAdapter = new PubExpandTypeAdapter(headTypeProvider, childTypeProvider);
    }

    @Override
    public void initView() {
        refreshLayout = findViewById(R.id.smrlPub);
        noDataLayout = findViewById(R.id.rlNoData);
        tabs = new ArrayList<>();

        //标题
        titleBar = findViewById(R.id.tbPubService);
        titleBar.setTitle("公共服务");
        //搜索
        searchLayout = findViewById(R.id.llPubServiceSearch);
        searchLayout.setOnClickListener(this);
        //列表
        recyclerView = findViewById(R.id.rvPubService);
        //TAB
        shoppingTab = findViewById(R.id.vTab1);
        diningTab = findViewById(R.id.vTab2);
        lodgingTab = findViewById(R.id.vTab3);
        parkingTab = findViewById(R.id.vTab4);
        fuelTab = findViewById(R.id.vTab5);
        busTab = findViewById(R.id.vTab6);
        restroomTab = findViewById(R.id.vTab7);
        leisureTab = findViewById(R.id.vTab8);
        cultureTab = findViewById(R.id.vTab9);

        //赋值
        shoppingTab.setContent("购物", getResources().getDrawable(R.mipmap.gouwu));
        diningTab.setContent("餐饮", getResources().getDrawable(R.mipmap.canyin));
        lodgingTab.setContent("住宿", getResources().getDrawable(R.mipmap.zhusuxinxi));
        parkingTab.setContent("停车场", getResources().getDrawable(R.mipmap.tingchechang));
        fuelTab.setContent("加油站", getResources().getDrawable(R.mipmap.jiayouzhan));
        busTab.setContent("车站", getResources().getDrawable(R.mipmap.gongjiaochezhan));
        restroomTab.setContent("卫生间", getResources().getDrawable(R.mipmap.weishengjian2));
        leisureTab.setContent("休闲娱乐场所", getResources().getDrawable(R.mipmap.ic_theater));
        cultureTab.setContent("公共文化设施", getResources().getDrawable(R.mipmap.ic_theater));

        // Insertion order sets each tab's index: shoppingTab is 0 and cultureTab is 8, matching
        // the numbers onClick uses.
        tabs.add(shoppingTab);
        tabs.add(diningTab);
        tabs.add(lodgingTab);
        tabs.add(parkingTab);
        tabs.add(fuelTab);
        tabs.add(busTab);
        tabs.add(restroomTab);
        tabs.add(leisureTab);
        tabs.add(cultureTab);

        //点击事件
        shoppingTab.setOnClickListener(this);
        diningTab.setOnClickListener(this);
        lodgingTab.setOnClickListener(this);
        parkingTab.setOnClickListener(this);
        fuelTab.setOnClickListener(this);
        busTab.setOnClickListener(this);
        restroomTab.setOnClickListener(this);
        leisureTab.setOnClickListener(this);
        cultureTab.setOnClickListener(this);

        //默认选中
        selectTab(0);
    }

    /**
     * 初始化列表
     */
    private void setupRecyclerView() {
        // Uses recyclerView found in initView; the split line built here is the one removed and
        // re-added whenever the adapters swap.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        serviceAdapter = new PubServiceAdapter(this);
        recyclerView.setAdapter(serviceAdapter);
        splitLine = new SimpleSplitLine(this, 1);
        splitLine.setColor(getResources().getColor(R.color.color_split_pub_service));
        splitLine.setMarginLeft(26);
        recyclerView.addItemDecoration(splitLine);
    }

    /**
     * 选择第几个TAB
     *
     * @param index
     */
    private void selectTab(int index) {
        // Marks only the tab at index as selected and clears all the others; an index outside 0..8
        // leaves no tab selected.
        for (int i = 0; i < tabs.size(); i++) {
            VTabView tabView = tabs.get(i);
            if (i == index) {
                tabView.setSelected(true);
            } else {
                tabView.setSelected(false);
            }
        }
    }

    /**
     * 重置category
     */
    private void setCategory(int cate) {
        category = cate;
        // A category change always requests page 1 of that category, and its paging starts over.
        page = 1;
        lastPageReached = false;
        loadPubServices(category, 1);
    }

    /**
     * 选择Tab
     *
     * @param position
     */
    private void onTabSelected(int position) {
        // Tab index 0 maps to category 1, so index 7 (leisure) requests category 8; the culture
        // tab does not come through here.
        selectTab(position);
        setCategory(position + 1);
    }

    /**
     * 请求数据(获取服务列表)
     *
     * @param category
     * @param page
     */
    private void loadPubServices(int category, int page) {
        // Inside the callback, page names this method's parameter, which shadows the field, so it
        // tells which page was requested; PubServiceActivity.this.page is the field that moves on.
        mRetrofit.create(DataService.class).getPubService(category, page).enqueue(new Callback<PubServiceBean>() {
            @Override
            public void onResponse(Call<PubServiceBean> call, Response<PubServiceBean> response) {
                // A null body (an error status) is a failure: no view or flag changes.
                if(response.body() == null) {
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                // Returning from the tree view: the split line was removed on the way in, so
                // re-adding it here leaves just one on the list.
                if(expandMode) {
                    recyclerView.addItemDecoration(splitLine);
                    recyclerView.setAdapter(serviceAdapter);
                    expandMode = false;
                }

                List<PubServiceBean.DataBean> dataList = response.body().getData();
                if (dataList != null && dataList.size() > 0) {
                    // Worked case: refresh sets the field to 1 and requests page 1; a non-empty
                    // reply clears the old rows, adds the new ones and sets the field to 2, and
                    // the next load-more requests page 2, appends, and moves the field to 3.
                    PubServiceActivity.this.page++;
                    if(page == 1) serviceAdapter.clearData();

                    serviceAdapter.addData(dataList);
                    noDataLayout.setVisibility(View.GONE);
                }else {
                    //没有数据
                    if(page == 1 && (dataList == null || dataList.size() == 0)) {
                        noDataLayout.setVisibility(View.VISIBLE);
                    }
                }
                // Once the server reports lastPage 1, load-more stops sending requests and only
                // closes its footer, until a refresh or tab change clears the flag.
                if (response.body().getLastPage() == 1) {
                    lastPageReached = true;
                }
                // Both are closed because the same reply serves either a pull-to-refresh or a
                // load-more.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();

            }

            @Override
            public void onFailure(Call<PubServiceBean> call, Throwable t) {
                // The header and footer close showing that the load failed.
                refreshLayout.finishRefresh(false);
                refreshLayout.finishLoadMore(false);
            }
        });
    }

    /**
     * 请求数据(加载树形列表项first、second)
     *
     * @param category
     * @param page
     */
    private void loadExpandTypes(int category, int page) {
        // A null body or a failure changes nothing, leaving the current adapter and rows on
        // screen.
        mRetrofit.create(DataService.class).getPubLastService(category, page).enqueue(new Callback<PubTypeChildBean>() {
            @Override
            public void onResponse(Call<PubTypeChildBean> call, Response<PubTypeChildBean> response) {
                if(response.body() == null) return;
                // Removing the decoration before attaching the tree adapter keeps the split line
                // off the tree rows.
                if(!expandMode) {
                    recyclerView.removeItemDecoration(splitLine);
                    recyclerView.setAdapter(expandAdapter);
                    expandMode = true;
                }

                ArrayList<PubTypeChildBean.DataBean> dataList = response.body().getData();
                List<BaseNode> baseNodeList = new ArrayList<>();
                // Each header starts collapsed with an empty, mutable child list; its facilities
                // are fetched only when the head provider calls back.
                for (int i = 0; i < dataList.size(); i++) {
                    ArrayList<BaseNode> childNodeList = new ArrayList<>();
                    PubHeadTypeNode headNode = new PubHeadTypeNode(childNodeList, dataList.get(i).getPubName(),dataList.get(i).getTypeId());
                    headNode.setExpanded(false);
                    baseNodeList.add(headNode);
                }
                // setList replaces all headers, so a repeated culture-tab click rebuilds the tree
                // with every header collapsed.
                expandAdapter.setList(baseNodeList);
            }

            @Override
            public void onFailure(Call<PubTypeChildBean> call, Throwable t) {

            }
        });
    }


    /**
     * 加载次目录的服务列表
     *
     * @param typeId
     * @param position
     */
    private void loadChildPubServices(long typeId, int position) {
        // position indexes expandAdapter.getData() and must still point at the same header when
        // the reply arrives; that node's children are replaced, not appended to.
        mRetrofit.create(DataService.class).getPubTypeService(typeId).enqueue(new Callback<PubServiceBean>() {
            @Override
            public void onResponse(Call<PubServiceBean> call, Response<PubServiceBean> response) {
                if(response.body() == null) return;
                List<PubServiceBean.DataBean> dataList = response.body().getData();

                List<BaseNode> list = new ArrayList<>();
                for (int i = 0; i < dataList.size(); i++) {
                    list.add(new PubChildTypeNode(dataList.get(i)));
                }
                expandAdapter.nodeReplaceChildData(expandAdapter.getData().get(position),list);
            }
            @Override
            public void onFailure(Call<PubServiceBean> call, Throwable t) {

            }
        });
    }

    /**
     * 注册刷新加载监听
     */
    private void bindRefreshListeners() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                refreshData();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // With no more pages, the footer is closed at once without a request.
                if (!lastPageReached) {
                    loadPubServices(category, page);
                } else {
                    PubServiceActivity.this.refreshLayout.finishLoadMore();
                }
            }
        });
    }

    /**
     * 重置page和请求标记
     */
    private void refreshData() {
        // Requests page 1 again and re-enables load-more; a non-empty reply replaces the rows and
        // moves the field to 2.
        page = 1;
        lastPageReached = false;
        loadPubServices(category, page);
    }

    @Override
    public int setLayoutId() {
        return R.layout.activity_pub_service;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llPubServiceSearch://搜索
                UtilRoute.go(this, SearchActivity.class);
                break;
            case R.id.vTab1:
                onTabSelected(0);
                break;
            case R.id.vTab2:
                onTabSelected(1);
                break;
            case R.id.vTab3:
                onTabSelected(2);
                break;
            case R.id.vTab4:
                onTabSelected(3);
                break;
            case R.id.vTab5:
                onTabSelected(4);
                break;
            case R.id.vTab6:
                onTabSelected(5);
                break;
            case R.id.vTab7:
                onTabSelected(6);
                break;
            case R.id.vTab8:
                onTabSelected(7);
                break;
            case R.id.vTab9:
                // The culture tab bypasses setCategory: it sets category 9 directly and loads the
                // tree headers, and page and lastPageReached keep their values.
                selectTab(8);
                category = 9;
                loadExpandTypes(category, 1);
                break;

        }
    }
}

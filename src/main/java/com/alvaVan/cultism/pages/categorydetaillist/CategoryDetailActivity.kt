/*
 * Shows a two-column grid of products for one category, fetched page by page from DataService and
 * sorted by four tabs. initData reads the category from the intent, builds the indicator lists and
 * the adapter, then calls refreshData. Pull-to-refresh, automatic load-more and tab clicks all end
 * in requestList, which copies pageNum, tabType and sortType into the query map and enqueues the
 * call. The callback either replaces the shared searchList (when pageNum is 0) or appends to it.
 * It then stores the server's pageNum and the end-of-data flag that the next load-more reads.
 */
package com.alvaVan.cultism.pages.categorydetaillist

import android.text.TextUtils
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager

import com.tallatro.tea.helper.glide.loadUrlHead
import com.alvaVan.cultism.BaseActivity
import com.alvaVan.cultism.R
import com.alvaVan.cultism.bean.CategoryDetailBean
import com.alvaVan.cultism.help.clickWithTrigger
import com.alvaVan.cultism.netServices.DataService
import com.alvaVan.cultism.utils.UtilSp
import com.alvaVan.cultism.utils.UtilUi

import kotlinx.android.synthetic.main.activity_category_detail.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CategoryDetailActivity : BaseActivity(), View.OnClickListener {
    private lateinit var categoryDetailAdapter: CategoryDetailAdapter
    /**
     * Sent unchanged in every request. Refresh and tab clicks reset it to 0; otherwise it is
     * overwritten with the pageNum the server returns.
     */
    private var pageNum:Int  = 0
    /**
     * Only the price tab sets this to anything other than 0; every other tab forces it back to 0.
     */
    private var sortType:Int = 0 //排序方式
    private var categoryId:String  = ""
    private var categoryName:String  = ""
    /**
     * The adapter renders this same list instance, so it must be changed in place and followed by
     * notifyDataSetChanged.
     */
    private var searchList: ArrayList<CategoryDetailBean.DataBean> = ArrayList()
    /**
     * Starts true, so load-more makes no request until a response with a non-empty page sets it to
     * false.
     */
    private var noMoreData = true
    lateinit var indicatorTexts : ArrayList<TextView>
    lateinit var indicatorLines : ArrayList<View>

    /**
     * Sent as the type parameter; the matching updateTabs index is tabType minus one.
     */
    private var tabType = 1 //1综合，2销量，3热门，4价钱
    override fun setLayoutId() = R.layout.activity_category_detail

    override fun initView() {

        rlTabZonghe.setOnClickListener(this)
        rlTabXiaoliang.setOnClickListener(this)
        rlTabHot.setOnClickListener(this)
        rlTabPrize.setOnClickListener(this)

        setupRefresh()
        //加载头像

        val imageUrl = UtilSp.getInstance(this).getSP("pic")
        //判断图片链接是否为空
        if (!TextUtils.isEmpty(imageUrl)) {
            //加载头像
            ivMoreMenu.loadUrlHead(imageUrl)
        }


        ivMoreMenu.clickWithTrigger {
            UtilUi.showToast(this, "个人中心")
        }
    }


    /**
     * 下拉刷新，上拉加载更多 的设置
     */
    private fun setupRefresh() {
        refreshShopSearch.setOnRefreshListener { refreshData() }
        refreshShopSearch.setOnLoadMoreListener { loadMoreData() }
        refreshShopSearch_footer.setFinishDuration(0)
        refreshShopSearch.setEnableLoadMoreWhenContentNotFull(false)//内容不满一页是否可以上拉加载更多
        refreshShopSearch.setEnableAutoLoadMore(true)//滚动到底部自动触发加载更多
        refreshShopSearch.setEnableOverScrollBounce(false)//内容拉到最顶部或最底部的时候关闭越界回弹功能
        refreshShopSearch.setDisableContentWhenRefresh(true)//刷新的时候禁止列表操作
        refreshShopSearch.setEnableFooterFollowWhenNoMoreData(true)//没有更多数据之后 Footer 跟随内容滚动
    }

    private fun refreshData() {
        // Reset first so that requestList asks for page 0 and the response handler treats the
        // reply as a fresh list.
        pageNum = 0
        searchList.clear()
        // Notify right after clearing so the grid does not keep positions for removed items while
        // the request is in flight.
        categoryDetailAdapter.notifyDataSetChanged()
        requestList(tabType, sortType)
    }

    private fun loadMoreData() {
        // Either the last page came back empty or no page has loaded yet, so the footer switches
        // to its no-more-data state without a request.
        if (noMoreData) {
            refreshShopSearch.finishLoadMoreWithNoMoreData()
        } else {
            requestList(tabType, sortType)
        }
    }

    /**
     * type and sort are always passed from tabType and sortType; the map keys, including the
     * spelling cateGoryId, are the query names sent to the service.
     */
    private fun requestList(type: Int, sort: Int) {

        val params = HashMap<String, String>()
        params["cateGoryId"] = categoryId
        params["pageNum"] = pageNum.toString()
        params["type"] = type.toString()
        params["sort"] = sort.toString()

        requestCategoryDetail(params)
    }

    override fun initData() {

        // Without a non-empty cateGoryId extra, the title is left unchanged and the request still
        // goes out with the default categoryId.
        if (!TextUtils.isEmpty(intent.getStringExtra("cateGoryId"))) {
            categoryId  = intent.getStringExtra("cateGoryId")
            categoryName  = intent.getStringExtra("cateGoryName")
            tbCategoryDetail.setTitle(categoryName)
        }

        //初始化指示器
        initIndicators()

        //初始化 商品
        initRecyclerView()

        // Must come after initRecyclerView, because refreshData calls notifyDataSetChanged on the
        // lateinit adapter and would throw if it were unassigned.
        refreshData()

    }

    private fun initRecyclerView() {
        rvShopSearch.layoutManager = GridLayoutManager(this, 2)
        categoryDetailAdapter = CategoryDetailAdapter(
            this, R.layout.item_shop_item_product, searchList
        )
        rvShopSearch.adapter = categoryDetailAdapter
        rvShopSearch.isNestedScrollingEnabled = false
        rvShopSearch.setHasFixedSize(true)
    }

    private fun initIndicators() {

        indicatorTexts = ArrayList()
        indicatorTexts.add(tvTabZonghe)
        indicatorTexts.add(tvTabXiaoliang)
        indicatorTexts.add(tvTabHot)
        indicatorTexts.add(tvTabPrize)

        indicatorLines = ArrayList()
        indicatorLines.add(indicatorTabZonghe)
        indicatorLines.add(indicatorTabXiaoliang)
        indicatorLines.add(indicatorTabHot)
        indicatorLines.add(indicatorTabPrize)

    }

    /**
     * index is the tab position 0..3. Only that tab gets the selected text color and a visible
     * line; the other three lines are given the selected color and then hidden.
     */
    private fun updateTabs(index: Int) {
        val unSelected = resources.getColor(R.color.black)
        val selected = resources.getColor(R.color.color_tab_selected)
        for (i in 0..3) {
            if (index == i) {
                //1.指示器颜色
                indicatorTexts[i].setTextColor(selected)
                //2.指示器显示
                indicatorLines[i].visibility = View.VISIBLE
            } else {
                //1.指示器颜色
                indicatorTexts[i].setTextColor(unSelected)
                //2.指示器背景色
                indicatorLines[i].setBackgroundColor(selected)
                //3.指示器隐藏
                indicatorLines[i].visibility = View.INVISIBLE
            }
        }
    }

    override fun onClick(v: View?) {
        // pageNum is reset, but searchList is not cleared here. The old items stay on screen until
        // the response arrives, and pageNum 0 then makes the handler clear the list before adding.
        pageNum = 0
        when (v?.id) {
            R.id.rlTabZonghe -> {
                updateTabs(0)
                tabType = 1
                sortType = 0
                requestList(tabType, sortType)
            }
            R.id.rlTabXiaoliang -> {
                updateTabs(1)
                tabType = 2
                sortType = 0
                requestList(tabType, sortType)
            }
            R.id.rlTabHot -> {
                updateTabs(2)
                tabType = 3
                sortType = 0
                requestList(tabType, sortType)
            }
            R.id.rlTabPrize -> {
                updateTabs(3)
                tabType = 4
                // Repeated price clicks alternate 1, 0, 1. Coming from any other tab, sortType is
                // 0, so the first price click sends 1.
                sortType = if (sortType == 0) 1 else 0

                requestList(tabType, sortType)
            }

        }
    }

    private fun requestCategoryDetail(params: HashMap<String, String>) {
        // A new DataService proxy is created from the inherited mShopRetrofit on every request.
        val service = mShopRetrofit.create(DataService::class.java)
        val call = service.getCategoryDetail(params)
        call.enqueue(object : Callback<CategoryDetailBean?> {
            override fun onResponse(
                call: Call<CategoryDetailBean?>,
                response: Response<CategoryDetailBean?>
            ) {
                // The body is null for non-2xx replies: then only the indicators below are stopped.
                val bean = response.body()
                // Only code 10000 is treated as data. Any other code that comes with a body shows
                // the server's message as a toast.
                if (bean != null && bean.code == 10000) {
                    val list = bean.data

                    list?.let {
                        // Page 0 decides between the empty view and the grid and drops the old
                        // items; later pages only append.
                        if (pageNum == 0) {
                            if (list.size <= 0) {
                                shop_search_empty_ll.visibility = View.VISIBLE
                                rvShopSearch.visibility = View.GONE
                            } else {
                                shop_search_empty_ll.visibility = View.GONE
                                rvShopSearch.visibility = View.VISIBLE
                            }
                            searchList.clear()
                        }
                        searchList.addAll(list)
                        categoryDetailAdapter.notifyDataSetChanged()
                        // An empty page marks the end. A later non-empty page clears it again.
                        noMoreData = list.isEmpty()
                    }
                    // Updated even when data is null, so the next request uses whatever page
                    // number the server reported.
                    pageNum = bean.pageNum
                } else if (bean != null) {
                    UtilUi.showToast(this@CategoryDetailActivity, response.body()?.message)
                }
                // Both finish calls run for every response, so neither the refresh header nor the
                // load-more footer keeps spinning.
                refreshShopSearch.finishRefresh()
                refreshShopSearch.finishLoadMore()
            }

            // A transport or conversion failure leaves the list, pageNum and noMoreData unchanged;
            // only the indicators are stopped.
            override fun onFailure(call: Call<CategoryDetailBean?>, t: Throwable) {
                refreshShopSearch.finishRefresh()
                refreshShopSearch.finishLoadMore()
            }
        })
    }
}

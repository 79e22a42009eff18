/*
 * Shows a two-column grid of products for one category, chosen by the "type" intent extra, and
 * loads it page by page from the shop service. initData reads the type, sets the toolbar title and
 * requests the first page. Pull-to-refresh resets pageNum to 0 and reloads, while pulling up sends
 * the pageNum the server last returned. Each response appends its productList to SeeMoreAdapter,
 * clearing the adapter first when pageNum is 0, and sets isEnd when a page comes back empty.
 */
package com.alvaVan.cultism.pages.wenchuangMore

import androidx.recyclerview.widget.GridLayoutManager

import com.alvaVan.cultism.BaseActivity
import com.alvaVan.cultism.R
import com.alvaVan.cultism.bean.SeeMoreBean
import com.alvaVan.cultism.netServices.DataService

import kotlinx.android.synthetic.main.activity_wenchuang.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class WenchuangActivity : BaseActivity() {
    var page = 0
    /**
     * True once a response held an empty productList, so the next pull-up ends in the no-more-data
     * state instead of sending a request.
     */
    var isEnd=false
    /**
     * Page number sent with the next request; while it is 0, the next response replaces the list
     * instead of appending to it.
     */
    var pageNum = 0
    lateinit var seeMoreAdapter: SeeMoreAdapter
    var type = 1
    override fun setLayoutId(): Int {
        return R.layout.activity_wenchuang
    }

    override fun initView() {
        tbWenchuang.setTitle("文创产品")
        setupRecyclerView()
        setupRefresh()
    }

    override fun initData() {
        type = intent.getIntExtra("type", 1)
        var title = ""
        // Type codes 1 to 4 each have their own title; any other code gets the fallback title, but
        // the request still goes out with that code.
        when (type) {
            1 -> title = "文创产品"
            2 -> title = "宁阳好品"
            3 -> title = "优选商家"
            4 -> title = "为你推荐"
            else -> title = "未知"

        }
        tbWenchuang.setTitle(title)
        // pageNum is still 0 here, so the first response clears the adapter before adding its
        // items.
        loadPage(type, page)
    }

    private fun loadPage(type: Int, page: Int) {
        // Both values are sent as strings, so type 2 with page 0 gives {type=2, pageNum=0}.
        var params = HashMap<String, String>()
        params["type"] = type.toString()
        params["pageNum"] = page.toString()
        requestList(params)
    }

    private fun setupRecyclerView() {
        rvWenchangActivity.run {
            layoutManager = GridLayoutManager(
                this@WenchuangActivity,
                2
            )
            seeMoreAdapter = SeeMoreAdapter(this@WenchuangActivity)
            adapter = seeMoreAdapter
            isNestedScrollingEnabled = false
            setHasFixedSize(true)
        }
    }

    private fun requestList(params: HashMap<String, String>) {
        mShopRetrofit.create(DataService::class.java).getMallDetail(params)
            .enqueue(object : Callback<SeeMoreBean> {
                // Stops both the header and footer animations so a failed request does not leave
                // an indicator spinning; the list and paging state stay unchanged.
                override fun onFailure(call: Call<SeeMoreBean>, t: Throwable) {
                    refreshWenchuang.finishRefresh()
                    refreshWenchuang.finishLoadMore()
                }

                override fun onResponse(
                    call: Call<SeeMoreBean>,
                    response: Response<SeeMoreBean>
                ) {
                    // A null body or null data skips the list update, but the indicators below are
                    // still finished.
                    response.body()?.data?.let {
                        if (pageNum == 0) {
                            seeMoreAdapter.clear()
                        }
                        seeMoreAdapter.addNewData(it.productList)
                        // Example: a refresh sends pageNum 0; a reply with pageNum 1 and six
                        // products clears the list, adds the six, and the next pull-up sends 1.
                        pageNum = it.pageNum
                        isEnd=it.productList.size==0
                    }
                    refreshWenchuang.finishRefresh()
                    refreshWenchuang.finishLoadMore()
                }
            })
    }

    private fun setupRefresh() {
        refreshWenchuang.setOnRefreshListener {
            refresh()
        }
        refreshWenchuang.setOnLoadMoreListener {
            loadMore()
        }
        refreshWenchuang_footer.setFinishDuration(0)
        // Load-more fires only when the items fill the screen, and it triggers by itself when the
        // end is reached.
        refreshWenchuang.setEnableLoadMoreWhenContentNotFull(false)
        refreshWenchuang.setEnableAutoLoadMore(true)
        refreshWenchuang.setEnableOverScrollBounce(false)
        // The content ignores touches while a refresh is running.
        refreshWenchuang.setDisableContentWhenRefresh(true)
        refreshWenchuang
            .setEnableFooterFollowWhenNoMoreData(true)
    }

    private fun refresh() {
        pageNum = 0
        loadPage(type, pageNum)
    }

    private fun loadMore() {
        if (isEnd){
            refreshWenchuang.finishLoadMoreWithNoMoreData()
        }else{
            loadPage(type, pageNum)
        }
    }
}

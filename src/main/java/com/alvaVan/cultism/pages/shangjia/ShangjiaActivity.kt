/*
 * Lists shops page by page in a RecyclerView inside a SmartRefreshLayout. Pull-to-refresh sets
 * page to 0 and requests it, while load-more requests the current page unless isEnd is set.
 * fetchShops sends the request through DataService.getShangjiaMore on mShopRetrofit. On a response
 * with data, a page of 0 clears the adapter before the new shops are appended, page takes the
 * server's pageNum, and an empty shopList sets isEnd. Success and failure both end the refresh and
 * load-more indicators.
 */
package com.alvaVan.cultism.pages.shangjia

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.alvaVan.cultism.BaseActivity
import com.alvaVan.cultism.R
import com.alvaVan.cultism.bean.ShangjiaBean
import com.alvaVan.cultism.netServices.DataService
import com.alvaVan.cultism.view.TitleBar
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ShangjiaActivity : BaseActivity() {

    var type = 1
    /**
     * Used as the pageNum of the next request, and a value of 0 when a response arrives tells the
     * handler to clear the list first.
     */
    var page = 0
    /**
     * Set from the latest non-empty response; while true, load-more shows the no-more-data footer
     * instead of sending a request.
     */
    var isEnd = false
    lateinit var shangjiaAdapter: ShangjiaAdapter2

    override fun setLayoutId() = R.layout.activity_shangjia

    override fun initView() {
        findViewById<TitleBar>(R.id.tbShangjia).setTitle("优选商家")
        setupRefreshListeners()
    }

    override fun initData() {
        initRecyclerView()
        page = 0
        loadPage(page)
    }
    private fun setupRefreshListeners() {
        findViewById<SmartRefreshLayout>(R.id.refreshShangjia).setOnRefreshListener{
            refreshData()
        }
        findViewById<SmartRefreshLayout>(R.id.refreshShangjia).setOnLoadMoreListener{
            loadMoreData()
        }
        // A finish duration of 0 hides the footer as soon as loading ends.
        findViewById<ClassicsFooter>(R.id.refreshShangjia_footer).setFinishDuration(0)
        // Load-more stays off while the list is shorter than the screen, and it triggers
        // automatically on reaching the bottom.
        findViewById<SmartRefreshLayout>(R.id.refreshShangjia).setEnableLoadMoreWhenContentNotFull(false)
        findViewById<SmartRefreshLayout>(R.id.refreshShangjia).setEnableAutoLoadMore(true)
        findViewById<SmartRefreshLayout>(R.id.refreshShangjia).setEnableOverScrollBounce(false)
        // Content is disabled during a refresh, so the list cannot be scrolled or tapped while it
        // is being replaced.
        findViewById<SmartRefreshLayout>(R.id.refreshShangjia).setDisableContentWhenRefresh(true)
        findViewById<SmartRefreshLayout>(R.id.refreshShangjia).setEnableFooterFollowWhenNoMoreData(true)

    }
    private fun loadPage(page: Int) {
        val params = HashMap<String, String>()
        // The request always sends type as "3".
        params["type"] = 3.toString()
        params["pageNum"] = page.toString()
        fetchShops(params)
    }

    private fun initRecyclerView() {
        findViewById<RecyclerView>(R.id.rvShangjiaActivity).layoutManager = LinearLayoutManager(this)
        shangjiaAdapter = ShangjiaAdapter2(this)
        findViewById<RecyclerView>(R.id.rvShangjiaActivity).adapter = shangjiaAdapter
        findViewById<RecyclerView>(R.id.rvShangjiaActivity).isNestedScrollingEnabled=false
        findViewById<RecyclerView>(R.id.rvShangjiaActivity).setHasFixedSize(true)
    }

    private fun fetchShops(param: HashMap<String, String>) {
        mShopRetrofit.create(DataService::class.java)
            .getShangjiaMore(param)
            .enqueue(object : Callback<ShangjiaBean> {
                override fun onResponse(
                    call: Call<ShangjiaBean>,
                    response: Response<ShangjiaBean>
                ) {
                    val data = response.body()?.data
                    if(data != null){
                        // page is read when the response arrives. For example, a refresh sets page
                        // to 0, so the old shops are cleared, the new list is appended, and page
                        // then becomes data.pageNum.
                        if(page == 0) shangjiaAdapter.clearShops()
                        shangjiaAdapter.addShops(data.shopList)
                        page = data.pageNum
                        // Only an empty page marks the end, so a short but non-empty page still
                        // allows another load-more.
                        isEnd = data.shopList.size == 0
                    }
                    findViewById<SmartRefreshLayout>(R.id.refreshShangjia).finishRefresh()
                    findViewById<SmartRefreshLayout>(R.id.refreshShangjia).finishLoadMore()
                }

                // On failure the list and page stay as they were, so the next pull or load-more
                // asks for the same page again.
                override fun onFailure(call: Call<ShangjiaBean>, t: Throwable) {
                    findViewById<SmartRefreshLayout>(R.id.refreshShangjia).finishRefresh()
                    findViewById<SmartRefreshLayout>(R.id.refreshShangjia).finishLoadMore()
                }
            })
    }

    private fun refreshData() {
        page = 0
        loadPage(page)
    }

    private fun loadMoreData() {
        // When the end has been reached, no request is sent and the footer switches to its
        // no-more-data state.
        if(isEnd)findViewById<SmartRefreshLayout>(R.id.refreshShangjia).finishLoadMoreWithNoMoreData()
        else loadPage(page)
    }

}

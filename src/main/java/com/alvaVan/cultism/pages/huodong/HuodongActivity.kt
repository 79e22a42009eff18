/*
 * Shows the user's activity list page by page, fetched with a stored token, with pull-to-refresh
 * and load-more driven by refreshHuodong. pageNum is the shared cursor: refresh resets it to 1,
 * load-more requests it as it is, and a response that is not the last page advances it. Each
 * callback path finishes both the refresh and the load-more indicators. An expired-token code
 * opens the login screen instead of applying data.
 */
package com.alvaVan.cultism.pages.huodong

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.alvaVan.cultism.BaseActivity
import com.alvaVan.cultism.R
import com.alvaVan.cultism.bean.MyActListBean
import com.alvaVan.cultism.pages.LoginActivity
import com.alvaVan.cultism.utils.UtilRoute
import com.alvaVan.cultism.utils.UtilSp
import com.alvaVan.cultism.utils.UtilUi
import kotlinx.android.synthetic.main.activity_huodong.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class HuodongActivity : BaseActivity() {

    /**
     * Created in setupRecycler from initView; the network callback clears it and appends to it.
     */
    lateinit var mAdapter: MyActAdapter
    /**
     * Next page to request, counted from 1.
     */
    var pageNum: Int = 1

    override fun initView() {
        tbHuodong.setTitle("活动")
        setupRecycler()
    }

    override fun initData() {
        loadActivities(pageNum)
        setupRefresh()
    }

    /**
     * 设置recycler布局
     */
    private fun setupRecycler() {
        rvHuodong.layoutManager = LinearLayoutManager(this)
        mAdapter = MyActAdapter(this)
        rvHuodong.adapter = mAdapter
    }

    /**
     * 获取活动列表数据
     */
    private fun loadActivities(page: Int) {
        // Read on every request, so a token saved after re-login is used without restarting this
        // screen.
        val token = UtilSp.getInstance(this).getSP("token")
        myDataService.getMyActList(page, token).enqueue(object : Callback<MyActListBean> {
            // pageNum stays unchanged here, so the next load-more retries the same page.
            override fun onFailure(call: Call<MyActListBean>, t: Throwable) {
                refreshHuodong.finishRefresh()
                refreshHuodong.finishLoadMore()
            }

            override fun onResponse(
                call: Call<MyActListBean>,
                response: Response<MyActListBean>
            ) {
                // An error status has no body: then there is no list, and both indicators finish.
                val list = response.body()?.data
                // Code 10003 is handled as an expired token, before any list data is applied.
                if (response.body()?.code == 10003) {
                    refreshHuodong.finishRefresh()
                    refreshHuodong.finishLoadMore()
                    UtilUi.showToast(this@HuodongActivity, "token过期，请重新登录")
                    UtilRoute.go(this@HuodongActivity, LoginActivity::class.java)
                    return
                }
                if (list != null) {
                    // Tests the captured page argument, not pageNum. A first page replaces the
                    // list and shows the empty view, which stays only if the returned list is
                    // empty; later pages append.
                    if (page == 1) {
                        mAdapter.clearData()
                        llEmpty.visibility = View.VISIBLE
                    }
                    mAdapter.addData(list)
                    if (list.size > 0) llEmpty.visibility = View.GONE
                    // pageNum advances only while the page just loaded is not the last page
                    // (lastPage 1); the last page ends load more until the next refresh.
                    if (response.body()!!.lastPage != 1) {
                        pageNum++
                    } else {
                        refreshHuodong.setNoMoreData(true)
                    }
                }
                // Also reached when the body or its data is null, so the indicators stop even when
                // no list came back.
                refreshHuodong.finishRefresh()
                refreshHuodong.finishLoadMore()
            }
        })
    }

    /**
     * 下拉刷新、加载更多
     */
    private fun setupRefresh() {
        refreshHuodong.setOnRefreshListener { refreshActivities() }
        refreshHuodong.setOnLoadMoreListener { loadMoreActivities() }
        refreshHuodong_footer.setFinishDuration(0)
        // Load-more is not triggered while the list is shorter than the screen, and auto load-more
        // fires when scrolling reaches the end.
        refreshHuodong.setEnableLoadMoreWhenContentNotFull(false)
        refreshHuodong.setEnableAutoLoadMore(true)
        refreshHuodong.setEnableOverScrollBounce(false)
        refreshHuodong.setDisableContentWhenRefresh(true)
        refreshHuodong.setEnableFooterFollowWhenNoMoreData(true)
    }

    /**
     * 刷新
     */
    private fun refreshActivities() {
        // Resetting pageNum to 1 makes the response clear the adapter rather than append to it.
        pageNum = 1
        loadActivities(pageNum)
    }

    /**
     * 加载更多
     */
    private fun loadMoreActivities() {
        loadActivities(pageNum)
    }

    override fun setLayoutId() = R.layout.activity_huodong
}

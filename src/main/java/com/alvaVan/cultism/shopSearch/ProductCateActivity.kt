/*
 * Shows one shop category's products in a two-column grid, with four sort tabs and pull-to-refresh
 * and load-more. initView reads the title, shop id and category id from the intent and wires the
 * views, and initData then requests the first page. Tab clicks, refresh and load-more all go
 * through loadProducts, which packs shopId, cateId and the current type, sort and pageNum into a
 * request map. The asynchronous Retrofit callback then either replaces or extends the adapter's
 * list and stops the refresh and load-more spinners. The fields pageNum, type, sort and isEnd are
 * the state shared between user actions and that callback.
 */
package com.alvaVan.cultism.shopSearch

import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.alvaVan.cultism.BaseActivity
import com.alvaVan.cultism.R
import com.alvaVan.cultism.bean.ProductCateListBean
import com.alvaVan.cultism.netServices.DataService
import kotlinx.android.synthetic.main.activity_product_cate.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ProductCateActivity : BaseActivity() , View.OnClickListener {

    lateinit var indicatorTexts: ArrayList<TextView>
    lateinit var indicatorLines: ArrayList<View>
    lateinit var mAdapter: ProductCateAdapter
    lateinit var shopId: String
    lateinit var title: String
    lateinit var cateId: String

    var type = 1 //类型：1.综合 2.销量 3.最热门 4.价格区间
    var sort = 0 //排序：默认0  0升序 1降序
    var pageNum = 0 //分页页码
    var isEnd = false //分页结束 no more

    override fun initView() {

        // All three extras are expected to be present, because shopId and cateId are sent with
        // every request.
        title = intent.getStringExtra("title")
        shopId = intent.getStringExtra("shopId")
        cateId = intent.getStringExtra("cateId")

        tbProductCate.setTitle(title)
        rlTabZonghe1.setOnClickListener(this)
        rlTabXiaoliang1.setOnClickListener(this)
        rlTabHot1.setOnClickListener(this)
        rlTabPrize1.setOnClickListener(this)

        // The grid adapter must exist before any response arrives, and the indicator lists must be
        // filled before a tab click reaches selectTab, which indexes them directly.
        setupRecyclerView()
        initIndicators()
        setupRefresh()

    }

    private fun initIndicators() {
        indicatorTexts = ArrayList()
        indicatorTexts.add(tvTabZonghe1)
        indicatorTexts.add(tvTabXiaoliang1)
        indicatorTexts.add(tvTabHot1)
        indicatorTexts.add(tvTabPrize1)
        indicatorLines = ArrayList()
        indicatorLines.add(indicatorTabZonghe1)
        indicatorLines.add(indicatorTabXiaoliang1)
        indicatorLines.add(indicatorTabHot1)
        indicatorLines.add(indicatorTabPrize1)
    }

    private fun setupRecyclerView() {
        rvProductCate.layoutManager = GridLayoutManager(this, 2)
        mAdapter = ProductCateAdapter(this)
        rvProductCate.adapter = mAdapter
    }

    override fun initData() {
        loadProducts(pageNum, type, sort)
    }

    private fun loadProducts(
        pageNum: Int,
        type: Int,
        sort: Int
    ) {
        // Every value is sent as a string, and the key names, including the casing of cateGoryId,
        // are sent exactly as written here.
        var map = HashMap<String, String>()
        map.put("shopId", shopId)
        map.put("pageNum", pageNum.toString())
        map.put("type", type.toString())
        map.put("sort", sort.toString())
        map.put("cateGoryId", cateId)
        fetchProducts(map)
    }

    private fun fetchProducts(map: HashMap<String, String>) {
        val call = mShopRetrofit.create(DataService::class.java)
            .getProductCateList(
                map
            )

        call.enqueue(object : Callback<ProductCateListBean> {
            // A failure changes neither the list nor pageNum; it only stops whichever spinner was
            // running.
            override fun onFailure(call: Call<ProductCateListBean>, t: Throwable) {
                Log.e("onFailure", t.toString())
                refreshProdect.finishRefresh()
                refreshProdect.finishLoadMore()
            }

            override fun onResponse(
                call: Call<ProductCateListBean>,
                response: Response<ProductCateListBean>
            ) {
                // When the body or its data is null, the list and paging state stay as they were
                // and only the spinners are stopped.
                if(response.body() != null) {
                    if(response.body()!!.data != null) {
                        // This reads the activity's pageNum field at the time of the response, not
                        // the loadProducts parameter. After a tab click or a refresh it is 0, so
                        // the list is replaced, while other responses are appended.
                        if (pageNum == 0) {
                            mAdapter.clearData()
                        }
                        var responseData = response.body()!!.data
                        // The page number reported by the server is stored and sent unchanged by
                        // the next loadMore call.
                        pageNum = responseData.pageNum
                        mAdapter.addNewData(responseData.list)
                        // An empty page marks the end. A later non-empty page clears it again.
                        isEnd = responseData.list.size == 0
                    }
                }
                // The same callback serves both refresh and load-more, so both finish calls are
                // made every time.
                refreshProdect.finishRefresh()
                refreshProdect.finishLoadMore()
            }
        })
    }

    override fun onClick(v: View?) {
        // This reset happens before the id is matched, so it applies even to a click that matches
        // no tab.
        pageNum = 0
        when(v?.id) {
            R.id.rlTabZonghe1 -> {
                selectTab(0)
                type = 1
                loadProducts(pageNum, type, sort)
            }
            R.id.rlTabXiaoliang1 -> {
                selectTab(1)
                type = 2
                loadProducts(pageNum, type, sort)
            }
            R.id.rlTabHot1 -> {
                selectTab(2)
                type = 3
                loadProducts(pageNum, type, sort)
            }
            R.id.rlTabPrize1 -> {
                selectTab(3)
                type = 4
                // The price tab flips the sort on every click. Starting from sort 0, the first
                // click sends 1 and the second sends 0. The other tabs keep whatever sort the
                // price tab last set.
                sort = if(sort == 0){
                    1
                }else {
                    0
                }
                loadProducts(pageNum, type, sort)
            }
        }
    }

    private fun selectTab(tab: Int) {
        val color_normal = resources.getColor(R.color.black)
        val color_checked = resources.getColor(R.color.color_tab_selected)
        // Indices 0 to 3 match the four entries that initIndicators adds to each list, in the same
        // order as the tab indices used in onClick.
        for (i in 0..3) {
            if (tab == i) {
                indicatorTexts[i].setTextColor(color_checked)
                indicatorLines[i].setVisibility(View.VISIBLE)
            } else {
                indicatorTexts[i].setTextColor(color_normal)
                // Only unselected lines get a background color here; the selected line is just
                // made visible with the color it already has.
                indicatorLines[i].setBackgroundColor(color_checked)
                indicatorLines[i].setVisibility(View.INVISIBLE)
            }
        }
    }


    private fun setupRefresh() {
        refreshProdect.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                reloadFirstPage()
            }

        })
        refreshProdect.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(it: RefreshLayout) {
                loadMore()
            }

        })
        refreshProductCate_footer.setFinishDuration(0)
        // Load-more cannot trigger while the grid does not fill the screen, so a short first page
        // never causes a second request.
        refreshProdect.setEnableLoadMoreWhenContentNotFull(false)

        refreshProdect.setEnableAutoLoadMore(true)
        refreshProdect.setEnableOverScrollBounce(false)
        refreshProdect.setDisableContentWhenRefresh(true)
        refreshProdect.setEnableFooterFollowWhenNoMoreData(true)
    }

    /**
     * A refresh keeps the current tab's type and sort and restarts from page 0, so the response
     * replaces the list.
     */
    private fun reloadFirstPage() {
        pageNum = 0
        loadProducts(pageNum, type, sort)
    }

    private fun loadMore() {
        // Once an empty page has set isEnd, no request is made and the footer is switched to its
        // no-more-data state.
        if (isEnd) refreshProdect.finishLoadMoreWithNoMoreData()
        else {
            loadProducts(pageNum, type, sort)
        }
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_product_cate
    }
}

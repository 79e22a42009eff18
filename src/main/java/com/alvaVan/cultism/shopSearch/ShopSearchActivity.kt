/*
 * Shows one shop's products matching the typed text in a two-column, paged grid, ordered by
 * whichever of four tabs is chosen. initData reads the shop id, builds the tab views and the list,
 * then calls reloadList. The search icon, the keyboard search key, pull-to-refresh, load-more and
 * the tab clicks all lead to requestSearch, which sends shopId, pageNum, the trimmed text, type
 * and sort to fetchSearchResults. The response callback owns the paging state: it fills
 * searchList, which the adapter reads directly, and copies endFlag and pageNum from the server for
 * the next loadMore.
 */
package com.alvaVan.cultism.shopSearch

import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import com.tallatro.tea.helper.glide.loadUrlHead
import com.alvaVan.cultism.BaseActivity
import com.alvaVan.cultism.R
import com.alvaVan.cultism.bean.SearchResultBean
import com.alvaVan.cultism.bean.SearchResultData
import com.alvaVan.cultism.help.clickWithTrigger
import com.alvaVan.cultism.netServices.DataService
import com.alvaVan.cultism.pages.MineActivity
import com.alvaVan.cultism.utils.UtilRoute
import com.alvaVan.cultism.utils.UtilSp
import com.alvaVan.cultism.utils.UtilUi
import kotlinx.android.synthetic.main.activity_shop_search.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ShopSearchActivity : BaseActivity(), View.OnClickListener {

    /**
     * Index-aligned with indicatorLines in tab order, filled by setupIndicators;
     * updateTabIndicator reads indexes 0 to 3 of both lists.
     */
    lateinit var indicatorTexts: ArrayList<TextView>
    lateinit var indicatorLines: ArrayList<View>

    private lateinit var shopSearchProductAdapter: ShopSearchProductAdapter
    /**
     * 0 marks a first-page request; reloadList and onClick reset it, and otherwise it is only set
     * from the server's reply.
     */
    private var pageNum: Int = 0

    // 排序方向，价格标签再次点击时在 0 和 1 之间切换
    private var sort: Int = 0

    // 查询用的店铺id
    private var shopId: String = ""

    override fun initView() {
        rlTabZonghe.setOnClickListener(this)
        rlTabXiaoliang.setOnClickListener(this)
        rlTabHot.setOnClickListener(this)
        rlTabPrize.setOnClickListener(this)

        setupRefresh()

        // Unlike the keyboard path, this reloads even when the text is blank, which searches with
        // an empty productName.
        ivSearch.clickWithTrigger {
            reloadList()
        }
        ivBackSearch.clickWithTrigger {
            this@ShopSearchActivity.finish()
        }

        val portraitUrl = UtilSp.getInstance(this).getSP("pic")
        if (!TextUtils.isEmpty(portraitUrl)) {
            ivMoreMenu.loadUrlHead(portraitUrl)
        }
        ivMoreMenu.clickWithTrigger {
            UtilRoute.go(this@ShopSearchActivity, MineActivity::class.java)
        }

        // Returning true consumes the search action even when blank text only shows a toast; other
        // action ids return false and keep their default handling.
        etShopSearch.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(view: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    val str = etShopSearch.getText().toString()
                    if (TextUtils.isEmpty(str.trim())) {
                        UtilUi.showToast(this@ShopSearchActivity, "请输入搜索内容")
                        return true
                    }
                    reloadList()
                    return true
                }
                return false
            }
        })
    }

    private fun setupRefresh() {
        refreshShopSearch.setOnRefreshListener {
            reloadList()
        }
        refreshShopSearch.setOnLoadMoreListener {
            loadMore()
        }
        refreshShopSearch_footer.setFinishDuration(0)
        refreshShopSearch.setEnableLoadMoreWhenContentNotFull(false)
        refreshShopSearch.setEnableAutoLoadMore(true)
        refreshShopSearch.setEnableOverScrollBounce(false)
        refreshShopSearch.setDisableContentWhenRefresh(true)
        refreshShopSearch.setEnableFooterFollowWhenNoMoreData(true)
    }

    /**
     * Clearing and notifying before the request empties the grid right away; pageNum 0 makes
     * onResponse treat the reply as a first page.
     */
    private fun reloadList() {
        pageNum = 0
        searchList.clear()
        shopSearchProductAdapter.notifyDataSetChanged()
        requestSearch(type, sort)
    }

    /**
     * Starts true, so a load-more before any reply just shows no more data; afterwards it mirrors
     * the server's endFlag.
     */
    private var endFlag: Boolean = true

    /**
     * Asks for the pageNum the server last returned, so paging advances only as the server reports
     * it.
     */
    private fun loadMore() {
        if (endFlag) {
            refreshShopSearch.finishLoadMoreWithNoMoreData()
        } else {
            requestSearch(type, sort)
        }
    }

    /**
     * Order matters: the adapter must exist before reloadList notifies it, and the indicator lists
     * must be built before any tab click reaches updateTabIndicator.
     */
    override fun initData() {
        if (!TextUtils.isEmpty(intent.getStringExtra("shopId"))) {
            shopId = intent.getStringExtra("shopId")
        }
        setupIndicators()
        setupRecyclerView()
        reloadList()
    }

    /**
     * The adapter is given this same instance, so it must be changed in place and never
     * reassigned.
     */
    private var searchList = ArrayList<SearchResultData>()
    private fun setupRecyclerView() {
        rvShopSearch.layoutManager = GridLayoutManager(this, 2)
        shopSearchProductAdapter =
            ShopSearchProductAdapter(this, R.layout.item_shop_item_product, searchList)
        rvShopSearch.adapter = shopSearchProductAdapter
        rvShopSearch.setNestedScrollingEnabled(false)
        rvShopSearch.setHasFixedSize(true)
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_shop_search
    }

    private fun setupIndicators() {
        indicatorTexts = ArrayList()
        indicatorTexts.add(tvTabZonghe)
        indicatorTexts.add(tvTabXiaoliang)
        indicatorTexts.add(tvTabHot)
        indicatorTexts.add(tvTabPrize)

        // 标签下方的指示线列表
        indicatorLines = ArrayList()
        indicatorLines.add(indicatorTabZonghe)
        indicatorLines.add(indicatorTabXiaoliang)
        indicatorLines.add(indicatorTabHot)
        indicatorLines.add(indicatorTabPrize)
    }

    /**
     * For position 2, tab 2 gets the selected text color and a visible line, while the other three
     * get black text and hidden lines already painted in the selected color.
     */
    private fun updateTabIndicator(position: Int) {
        val defaultColor = resources.getColor(R.color.black)
        val selectedColor = resources.getColor(R.color.color_tab_selected)
        for (i in 0 until 4) {
            if (position == i) {
                indicatorTexts[i].setTextColor(selectedColor)
                indicatorLines[i].visibility = View.VISIBLE
            } else {
                indicatorTexts[i].setTextColor(defaultColor)
                indicatorLines[i].setBackgroundColor(selectedColor)
                indicatorLines[i].visibility = View.INVISIBLE
            }
        }
    }

    // 类型，1-4 依次对应四个标签
    private var type: Int = 1

    /**
     * pageNum is reset but the list is not cleared here; the reply clears it, because pageNum is
     * 0. type is the tab index plus one. The price tab flips sort on every click, including the
     * first: after any other tab sets sort to 0, the first price click sends 1 and the next sends
     * 0.
     */
    override fun onClick(v: View?) {
        pageNum = 0
        when (v?.id) {
            R.id.rlTabZonghe -> {
                updateTabIndicator(0)
                this.type = 1
                this.sort = 0
                requestSearch(type, sort)
            }
            R.id.rlTabXiaoliang -> {
                updateTabIndicator(1)
                this.type = 2
                this.sort = 0
                requestSearch(type, sort)
            }
            R.id.rlTabHot -> {
                updateTabIndicator(2)
                this.type = 3
                this.sort = 0
                requestSearch(type, sort)
            }
            R.id.rlTabPrize -> {
                updateTabIndicator(3)
                this.type = 4
                this.sort = if (this.sort == 0) 1 else 0
                requestSearch(type, sort)
            }
        }
    }

    private fun requestSearch(type: Int, sort: Int) {
        val requestMap = HashMap<String, String>()
        requestMap["shopId"] = shopId
        requestMap["pageNum"] = pageNum.toString()
        // Only the edit text's current content is sent, so changing the text and then paging mixes
        // results from two queries.
        requestMap["productName"] = etShopSearch.getText().toString().trim()
        requestMap["type"] = type.toString()
        requestMap["sort"] = sort.toString()
        fetchSearchResults(requestMap)
    }

    private fun fetchSearchResults(requestMap: HashMap<String, String>) {
        // A fresh service is created from the inherited mShopRetrofit for every request.
        val dataService: DataService = mShopRetrofit.create(DataService::class.java)
        val call: Call<SearchResultBean> = dataService.getGoodsSearch(requestMap)

        // Retrofit on Android runs these callbacks on the main thread, which is why they update
        // the views directly.
        call.enqueue(object : Callback<SearchResultBean> {
            // A network failure only stops the spinners; the list, pageNum and endFlag keep their
            // old values.
            override fun onFailure(call: Call<SearchResultBean>, t: Throwable) {
                refreshShopSearch.finishRefresh()
                refreshShopSearch.finishLoadMore()
            }

            override fun onResponse(
                call: Call<SearchResultBean>,
                response: Response<SearchResultBean>
            ) {
                // A successful reply must carry code 10000. Any other code only shows the server's
                // message, and no body (an HTTP error) shows nothing; both leave the list, pageNum
                // and endFlag untouched.
                val body = response.body()
                if (body != null && body.code == 10000) {
                    val responseList = body.data
                    if (null != responseList) {
                        // Example: after a tab click, pageNum is 0 and the reply holds 0 items, so
                        // the empty layout shows and the grid hides; with 6 items the grid shows
                        // them.
                        if (pageNum == 0) {
                            if (responseList.size > 0) {
                                shop_search_empty_ll.visibility = View.GONE
                                rvShopSearch.visibility = View.VISIBLE
                            } else {
                                shop_search_empty_ll.visibility = View.VISIBLE
                                rvShopSearch.visibility = View.GONE
                            }
                            // The second clear matters after tab clicks, which do not empty the
                            // list themselves.
                            searchList.clear()
                        }
                        searchList.addAll(responseList)
                        shopSearchProductAdapter.notifyDataSetChanged()
                    }
                    // These are copied even when data is null, so a null list can still end
                    // paging.
                    endFlag = body.endFlag
                    pageNum = body.pageNum
                } else if (body != null) {
                    UtilUi.showToast(this@ShopSearchActivity, response.body()?.message)
                }
                // Both finish calls run for every reply, whichever gesture started the request.
                refreshShopSearch.finishRefresh()
                refreshShopSearch.finishLoadMore()
            }
        })
    }
}

/*
 * Shows the user's collected goods in a pull-to-refresh expandable list, loaded page by page from
 * the shop service, and lets the user tick and delete items. onCreateView builds the views, wires
 * refresh and load-more, then asks for page 0; each response rebuilds the adapter over every row
 * loaded so far and updates the count label. pageNum and isEnd are shared by the response handler,
 * reload and loadMore to pick the next page. Item ticks report back through onClicked, and a
 * successful delete reloads from page 0.
 */
package com.alvaVan.cultism.pages.collection

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ExpandableListView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.alvaVan.cultism.R
import com.alvaVan.cultism.bean.BasicBean
import com.alvaVan.cultism.bean.CollectedGoodsBean
import com.alvaVan.cultism.interfaces.OnMyClickListener2
import com.alvaVan.cultism.netServices.DataService
import com.alvaVan.cultism.singleton.RetrofitInstance
import com.alvaVan.cultism.utils.UtilLog
import com.alvaVan.cultism.utils.UtilSp
import com.alvaVan.cultism.utils.UtilUi
import kotlinx.android.synthetic.main.fragment_goods_collection.tvCollectedGoodsCount
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * class:收藏中的商品fragment
 */
class GoodsCollectionFragment : Fragment(), View.OnClickListener, OnMyClickListener2 {
    /**
     * Page index sent with each request. reload() and a successful delete reset it to 0, each
     * page that brings rows moves it on, and loadMore() requests the page it currently holds.
     */
    var pageNum = 0
    lateinit var tvEdit: TextView
    lateinit var lv: ExpandableListView
    var mAdapter: ExGoodsAdapter? = null
    lateinit var layoutDeleteGoods: LinearLayout
    lateinit var tvSelectedGoods: TextView
    lateinit var cbAllSelected: ImageView
    lateinit var tvDeleteGoods: TextView
    lateinit var refresh: SmartRefreshLayout
    lateinit var footer: ClassicsFooter
    /**
     * Set from the latest page: true when it came back empty, and then loadMore stops the footer
     * with no more data instead of sending a request.
     */
    var isEnd = false
    /** Requests on their way; cancelled with the view, so that no answer reaches it after. */
    private val calls = ArrayList<Call<*>>()
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view: View = inflater.inflate(R.layout.fragment_goods_collection, container, false)
        initViews(view)
        setupRefresh()
        // The first load passes "0" straight in, which matches pageNum's starting value.
        loadPage("0")
        return view
    }

    private fun initViews(view: View) {
        tvEdit = view.findViewById(R.id.tvEditCollectedGoods)
        tvEdit.setOnClickListener(this)
        tvSelectedGoods = view.findViewById(R.id.tvSelectedGoodsNum)
        cbAllSelected = view.findViewById(R.id.cbAllCollectedGoods)
        cbAllSelected.setOnClickListener(this)
        tvDeleteGoods = view.findViewById(R.id.tvDeleteGoods)
        tvDeleteGoods.setOnClickListener(this)
        layoutDeleteGoods = view.findViewById(R.id.llLayoutDeleteGoods)
        layoutDeleteGoods.visibility = View.GONE
        lv = view.findViewById(R.id.exGoodsLv)
        // Group clicks are consumed, so the groups expanded in bindAdapter cannot be collapsed by
        // tapping.
        lv.setOnGroupClickListener(NoopGroupClickListener)
        refresh = view.findViewById(R.id.refreshShangpinShoucang)
        footer = view.findViewById(R.id.refreshShangpinShoucang_footer)
    }

    private fun setupRefresh() {
        refresh.setOnRefreshListener { reload() }
        refresh.setOnLoadMoreListener { loadMore() }
        footer.setFinishDuration(0)
        // Load-more is not offered while the rows don't fill the screen, and starts by itself when
        // the list is scrolled to the end.
        refresh.setEnableLoadMoreWhenContentNotFull(false)
        refresh.setEnableAutoLoadMore(true)
        refresh.setEnableOverScrollBounce(false)
        refresh.setDisableContentWhenRefresh(true)
        refresh.setEnableFooterFollowWhenNoMoreData(true)
    }

    /**
     * Each response builds a new adapter over the rows loaded so far, and expands every group so
     * all children show at once.
     */
    private fun bindAdapter(list: ArrayList<CollectedGoodsBean.DataBean>) {
        mAdapter = ExGoodsAdapter(context, list)
        mAdapter!!.setOnMyClickListener(this)
        lv.setAdapter(mAdapter)
        for (i in 0 until mAdapter!!.list.size) {
            lv.expandGroup(i)
        }
    }

    private fun requestCollectedGoods(map: HashMap<String, String>) {

        RetrofitInstance.getSingleton4Shop()
            .create(DataService::class.java)
            .collectedGoodsList(map)
            .also { calls.add(it) }
            .enqueue(object : Callback<CollectedGoodsBean?> {
                override fun onResponse(
                    call: Call<CollectedGoodsBean?>,
                    response: Response<CollectedGoodsBean?>
                ) {
                    val bean: CollectedGoodsBean? = response.body()
                    if (bean != null) {
                        if (bean.data != null) {
                            val list = bean.data as ArrayList<CollectedGoodsBean.DataBean>
                            // A later page follows the rows already shown. An empty page is the
                            // last one; after any other, load more asks for the next page.
                            isEnd = list.isEmpty()
                            // Example: with pageNum 1 and 10 rows shown, a page of 8 becomes 18
                            // rows with the older 10 first, and pageNum moves to 2. An adapter
                            // exists here, because pageNum only grows just before bindAdapter
                            // runs.
                            if (pageNum > 0) list.addAll(0, mAdapter!!.list)
                            if (!isEnd) pageNum++
                            bindAdapter(list)
                        }
                    }
                    // Set on every HTTP response, even one with no body or data, so it may show
                    // the count from the adapter of an earlier response.
                    tvCollectedGoodsCount.text =
                        "共收藏" + mAdapter?.allCount + "个商品"
                    // Both indicators are finished because this handler serves refresh and
                    // load-more alike.
                    refresh.finishRefresh()
                    refresh.finishLoadMore()
                }

                // pageNum and the rows stay as they were, so the next load-more asks for the same
                // page again.
                override fun onFailure(call: Call<CollectedGoodsBean?>, t: Throwable) {
                    refresh.finishRefresh()
                    refresh.finishLoadMore()
                }
            })
    }

    override fun onClick(v: View?) {
        // Edit, select-all and delete do nothing until a response has bound an adapter.
        if (mAdapter == null) return
        when (v?.id) {
            // The adapter's editingStatus decides the direction; the delete bar is visible only
            // while editing.
            R.id.tvEditCollectedGoods -> if (mAdapter!!.editingStatus) {
                mAdapter?.changeStatus(false)
                layoutDeleteGoods.visibility = View.GONE
                tvEdit.text = "编辑"
            } else {
                tvEdit.text = "完成"
                mAdapter?.changeStatus(true)
                layoutDeleteGoods.visibility = View.VISIBLE
            }
            R.id.cbAllCollectedGoods -> toggleSelectAll()
            R.id.tvDeleteGoods -> {
                // With no goods ticked, deleteCollectedGoods returns before building any request.
                val idList: List<String> = mAdapter!!.checkedGoodsIds
                deleteCollectedGoods(idList)
            }
        }
    }

    override fun onClicked() {
        // An item's tick only refreshes the selected count and the select-all icon from the
        // adapter's counts; the header checkbox alone selects or clears all.
        tvSelectedGoods.text = "已选中" + mAdapter!!.selectedCount + "个商品"
        // With no items at all, 0 equals 0 and the ticked icon is shown.
        if (mAdapter!!.selectedCount == mAdapter!!.totalItemCount) {
            cbAllSelected.setImageResource(R.mipmap.ic_ck_gx_icon)
        } else {
            cbAllSelected.setImageResource(R.mipmap.ic_ck_wgx_icon)
        }
    }

    @SuppressLint("SetTextI18n")
    private fun toggleSelectAll() {
        // Clears all only when every item is already checked; otherwise selects all. Example: 3 of
        // 5 checked leads to selecting all 5.
        if (mAdapter!!.checkedGoodsIds.size == mAdapter!!.totalItemCount) {
            UtilLog.log("反选所有")
            mAdapter!!.selectOrUnselectAll(false)
            // Collapsing and re-expanding every group, then invalidating the adapter, rebuilds the
            // rows with their new tick state while the groups end up open.
            for (i in mAdapter!!.list.indices) {
                lv.collapseGroup(i)
            }
            for (i in mAdapter!!.list.indices) {
                lv.expandGroup(i)
            }
            tvSelectedGoods.text = "已选中" + mAdapter!!.selectedCount + "个商品"
            mAdapter!!.notifyDataSetInvalidated()
            cbAllSelected.setImageResource(R.mipmap.ic_ck_wgx_icon)
        } else {
            UtilLog.log("选中所有")
            mAdapter!!.selectOrUnselectAll(true)
            for (i in mAdapter!!.list.indices) {
                lv.collapseGroup(i)
            }
            for (i in mAdapter!!.list.indices) {
                lv.expandGroup(i)
            }
            tvSelectedGoods.text = "已选中" + mAdapter!!.selectedCount + "个商品"
            mAdapter!!.notifyDataSetInvalidated()
            cbAllSelected.setImageResource(R.mipmap.ic_ck_gx_icon)
        }
    }

    private fun deleteCollectedGoods(list: List<String>) {
        val service: DataService =
            RetrofitInstance.getSingleton4Shop().create(DataService::class.java)
        // The ids are sent as one comma-joined string: ["a","b","c"] builds "a,b,c," and the
        // substring drops the final comma to give "a,b,c"; a single id goes as it is.
        val productIds = when (list.size) {
            0 -> return
            1 -> {
                list[0]
            }
            else -> {
                val builder = StringBuilder()
                for (s in list) {
                    builder.append("$s,")
                }
                builder.toString().substring(0, builder.toString().length - 1)
            }
        }
        val map: MutableMap<String, String> = HashMap()
        map["userId"] = UtilSp.getInstance(context).getSP("userId")
        // Same type value as the list request in loadPage.
        map["type"] = "1"
        map["productId"] = productIds
        UtilLog.log("productIds:$productIds" + "!!!!!")
        service.deleteCollected(map).also { calls.add(it) }.enqueue(object : Callback<BasicBean?> {
            override fun onResponse(call: Call<BasicBean?>, response: Response<BasicBean?>) {
                val data = response.body()
                if (data != null) {
                    // Only code 10000 reloads from page 0, replacing the shown rows; the toast
                    // appears for any parsed body and shows its message and code.
                    if (data.code == 10000) {
                        pageNum = 0
                        loadPage(pageNum.toString())
                    }
                    UtilUi.showToast(context, "删除店铺收藏" + data.message + data.code)
                }
            }

            // A failed delete is ignored: no toast, and the list keeps its rows and ticks.
            override fun onFailure(call: Call<BasicBean?>, t: Throwable) {}
        })
    }

    /**
     * Builds the request for one page without changing pageNum; callers decide which page.
     */
    private fun loadPage(page: String) {
        val map = HashMap<String, String>()
        map.put("type", "1")
        map.put("pageNum", page)
        map.put("userId", UtilSp.getInstance(context).getSP("userId"))
        requestCollectedGoods(map)
    }


    private fun reload() {
        pageNum = 0
        loadPage(pageNum.toString())
    }

    /**
     * pageNum already points past the last page that brought rows, so this asks for the next one.
     */
    private fun loadMore() {
        if (isEnd) {
            refresh.finishLoadMoreWithNoMoreData()
        } else {
            loadPage(pageNum.toString())
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        calls.forEach { it.cancel() }
    }
}

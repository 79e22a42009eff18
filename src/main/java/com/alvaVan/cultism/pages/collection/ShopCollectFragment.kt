/*
 * Shows the user's collected shops as a paged list with pull-to-refresh and load-more, plus an
 * edit mode for deleting selected shops. Views are bound and the first page is requested as soon
 * as the view is inflated. List requests go out through requestPage and fetchCollectedShops, whose
 * callback fills the adapter, advances pageNum, sets isEnd and stops the refresh indicators. In
 * edit mode the adapter's checked ids drive the selection count, the select-all icon and the
 * delete request, which reloads from page 0 when it succeeds.
 */
package com.alvaVan.cultism.pages.collection

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.alvaVan.cultism.R
import com.alvaVan.cultism.bean.BasicBean
import com.alvaVan.cultism.bean.CollectedShopBean
import com.alvaVan.cultism.interfaces.OnMyClickListener
import com.alvaVan.cultism.netServices.DataService
import com.alvaVan.cultism.singleton.RetrofitInstance
import com.alvaVan.cultism.utils.UtilSp
import com.alvaVan.cultism.utils.UtilUi

import kotlinx.android.synthetic.main.fragment_shop_collect.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Acts as click listener for the header and delete bar views, and as the adapter's row-click
 * listener through OnMyClickListener.
 */
class ShopCollectFragment :Fragment(), View.OnClickListener, OnMyClickListener {
    lateinit var refresh: SmartRefreshLayout
    lateinit var rv: RecyclerView
    lateinit var tvEdit: TextView
    /**
     * Index of the next page to request. It starts at 0 and goes back to 0 on pull-to-refresh or
     * after a successful delete.
     */
    var pageNum=0
    lateinit var mAdapter: ShopCollectionAdapter
    /**
     * Set once a page comes back empty. From then on, load-more stops without sending a request.
     */
    var isEnd = false
    lateinit var footer: ClassicsFooter
    lateinit var layoutDeleteShop: LinearLayout
    lateinit var tvDeleteShops: TextView
    lateinit var tvSelectedShopNum: TextView
    lateinit var cbAllSelected: ImageView
    /** Requests on their way; cancelled with the view, so that no answer reaches it after. */
    private val calls = ArrayList<Call<*>>()
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_shop_collect, container, false)
        // bindViews must run first because initRefresh uses the refresh and footer views it
        // assigns.
        bindViews(view); initRefresh()
        return view
    }

    private fun initRefresh() {
        refresh.run {
            setOnRefreshListener { reloadFirstPage() }
            setOnLoadMoreListener { loadNextPage() }
        }
        footer.setFinishDuration(0)
        // Load-more is not triggered while the list is shorter than the screen, so a short first
        // page sends no extra request.
        refresh.setEnableLoadMoreWhenContentNotFull(false)
        refresh.setEnableAutoLoadMore(true)
        refresh.setEnableOverScrollBounce(false)
        refresh.setDisableContentWhenRefresh(true)
        refresh.setEnableFooterFollowWhenNoMoreData(true)
    }

    private fun bindViews(view: View) {
        rv = view.findViewById(R.id.rvShopCollection)
        tvEdit = view.findViewById(R.id.tvEditCollectedShop)
        tvEdit.setOnClickListener(this)
        refresh = view.findViewById(R.id.refreshDianpuShoucang)
        footer = view.findViewById(R.id.refreshDianpuShoucang_footer)
        tvDeleteShops = view.findViewById(R.id.tvDeleteShops)
        tvDeleteShops.setOnClickListener(this)
        layoutDeleteShop = view.findViewById(R.id.llLayoutDeleteShop)
        layoutDeleteShop.visibility = View.GONE
        tvSelectedShopNum = view.findViewById(R.id.tvSelectedShopNum)
        cbAllSelected = view.findViewById(R.id.cbAllCollectedShop)
        cbAllSelected.setOnClickListener(this)
        // The adapter is created before the first request, since the response callback writes into
        // mAdapter.
        initRecyclerView()
        requestPage(pageNum.toString())
    }

    private fun requestPage(page: String) {
        val params = HashMap<String, String>().apply {
            put("type", "2")
            put("pageNum", page)
            // The user id comes from shared preferences and is sent with every page request.
            put("userId", UtilSp.getInstance(context).getSP("userId"))
        }
        fetchCollectedShops(params)
    }

    private fun initRecyclerView() {
        rv.layoutManager = LinearLayoutManager(context)
        mAdapter = ShopCollectionAdapter(context)
        mAdapter.setOnMyClickListener(this)
        rv.adapter = mAdapter
        rv.isNestedScrollingEnabled = false
        rv.setHasFixedSize(true)
    }

    private fun fetchCollectedShops(data: HashMap<String, String>) {
        RetrofitInstance.getSingleton4Shop().create(DataService::class.java)
            .collectedShopList(data)
            .also { calls.add(it) }
            .enqueue(object : Callback<CollectedShopBean> {
                override fun onResponse(
                    call: Call<CollectedShopBean?>,
                    response: Response<CollectedShopBean?>
                ) {
                    val bean = response.body()
                    if (bean != null) {
                        val shopList = bean.data
                        // Page 0 replaces the whole list, so a refresh drops stale rows; later
                        // pages are appended.
                        if (pageNum == 0) {
                            mAdapter.clearAndAddNewData(shopList)
                        } else if (shopList != null) {
                            mAdapter.addNewData(shopList)
                        }
                        // An empty page is the last one; after any other, load more asks for the
                        // next page.
                        if (shopList != null) {
                            // For example, page 0 returns 10 shops and pageNum becomes 1; page 1
                            // returns none, so isEnd turns true and pageNum stays 1.
                            isEnd = shopList.isEmpty()
                            if (!isEnd) pageNum++
                        }
                        // The count uses the adapter's total after merging, not the size of this
                        // page.
                        tvCollectedShopCount.text =
                            "共收藏${mAdapter.totalSize}个店铺"
                    }
                    // Both indicators are finished whatever gesture started the request and even
                    // when the body is null, so neither spinner stays stuck.
                    refresh.finishRefresh()
                    refresh.finishLoadMore()
                }

                override fun onFailure(call: Call<CollectedShopBean?>, t: Throwable) {
                    refresh.finishRefresh()
                    refresh.finishLoadMore()
                }
            })
    }

    private fun deleteShops(shopIds: List<String>) {
        val shopService = RetrofitInstance.getSingleton4Shop().create(DataService::class.java)
        // With no ids the method returns before any request. Several ids are joined with commas,
        // e.g. ["a","b","c"] gives "a,b,c," and trimming the last character leaves "a,b,c".
        val shopId: String = when (shopIds.size) {
            0 -> {
                return
            }

            1 -> {
                shopIds[0]
            }

            else -> {
                val buffer = StringBuilder()
                for (id in shopIds) {
                    buffer.append(id).append(",")
                }
                buffer.toString().run {
                    substring(0, this.length - 1)
                }
            }
        }
        val params = HashMap<String, String>()
        params["userId"] = UtilSp.getInstance(context).getSP("userId")
        params["type"] = "2" //2 表示店铺收藏
        params["shopId"] = shopId
        shopService.deleteCollected(params).also { calls.add(it) }.enqueue(object : Callback<BasicBean> {
            override fun onResponse(call: Call<BasicBean?>, response: Response<BasicBean?>) {
                val basicBean = response.body()
                if (basicBean != null) {
                    // Only code 10000 reloads the list from page 0, so the deleted shops drop out.
                    // The toast is shown for any code.
                    if (basicBean.code == 10000) {
                        pageNum = 0
                        requestPage(pageNum.toString())
                    }
                    UtilUi.showToast(context, "删除店铺收藏" + basicBean.message + basicBean.code)
                } else {
                    return
                }
            }

            override fun onFailure(call: Call<BasicBean?>, t: Throwable) {}
        })
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tvEditCollectedShop -> {
                // The label and the delete bar follow the adapter's editing flag, so the bar is
                // visible only while editing.
                if (mAdapter.editingStatus) {
                    mAdapter.changeStatus(false)
                    layoutDeleteShop.visibility = View.GONE
                    tvEdit.text = "编辑"
                } else {
                    mAdapter.changeStatus(true)
                    layoutDeleteShop.visibility = View.VISIBLE
                    tvEdit.text = "完成"
                }
            }
            //全选店铺
            R.id.cbAllCollectedShop -> {
                val selectKeys = mAdapter.checkedShopIds
                // If the number of checked ids equals the row count, a click clears the selection;
                // otherwise it selects every row.
                if (selectKeys.size == mAdapter.itemCount) {
                    mAdapter.deselectAll()
                } else {
                    mAdapter.selectAll()
                }
            }
            R.id.tvDeleteShops -> {
                val selectKeys = mAdapter.checkedShopIds
                deleteShops(selectKeys)
            }
        }
    }

    /**
     * The position is not used; the selection summary is recomputed from the adapter's checked
     * ids.
     */
    override fun onClicked(posi: Int) {
        updateSelectionUi()
    }

    @SuppressLint("SetTextI18n")
    private fun updateSelectionUi() {
        val selectedShops = mAdapter.checkedShopIds
        tvSelectedShopNum.text = "已选中${selectedShops.size}个店铺"
        // The checked icon is shown only when every row is selected. An empty list with nothing
        // selected also counts as all selected.
        if (selectedShops.size == mAdapter.itemCount) {
            cbAllSelected.setImageResource(R.mipmap.ic_ck_gx_icon)
        } else {
            cbAllSelected.setImageResource(R.mipmap.ic_ck_wgx_icon)
        }
    }


    private fun reloadFirstPage() {
        pageNum = 0
        requestPage(pageNum.toString())
    }

    private fun loadNextPage() {
        if (isEnd) {
            // Marks the footer as having no more data instead of requesting a page that was
            // already found empty.
            refresh.finishLoadMoreWithNoMoreData()
        } else {
            requestPage(pageNum.toString())
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        calls.forEach { it.cancel() }
    }
}

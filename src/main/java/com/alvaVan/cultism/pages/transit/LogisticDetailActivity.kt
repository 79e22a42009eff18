/*
 * Shows a parcel's tracking history for the message id passed in the launching intent. initData
 * reads the id and builds the list, then sends that id with the stored userId through
 * getListToLogisticDetail. The callback decodes the trace entries from the JSON string in the
 * response and appends them to traceList, which backs TraceListAdapter. The failure paths hide or
 * overlay the content with the empty-state panel and its message.
 */
package com.alvaVan.cultism.pages.transit

import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.alvaVan.cultism.BaseActivity
import com.alvaVan.cultism.R
import com.alvaVan.cultism.bean.WuliuBean
import com.alvaVan.cultism.netServices.DataService
import com.alvaVan.cultism.utils.UtilSp
import com.alvaVan.cultism.view.TitleBar
import kotlinx.android.synthetic.main.activity_transit.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LogisticDetailActivity : BaseActivity() {
    /**
     * Starts empty and is handed to the adapter once. The callback adds decoded entries to it and
     * never clears it, so a second response would append rather than replace.
     */
    var traceList: ArrayList<WuliuBean.DataBean.TraceJsonBean> = ArrayList()
    lateinit var mAdapter: TraceListAdapter
    lateinit var messageId: String
    override fun setLayoutId(): Int {
        return R.layout.activity_transit
    }

    override fun initView() {
        findViewById<TitleBar>(R.id.tbTransit).setTitle("物流详情")
    }

    override fun initData() {
        messageId = intent.getStringExtra("messageId")
        // Must run before requestList so that mAdapter, a lateinit, is set before the callback
        // refreshes it.
        initRecyclerView()
        val params = hashMapOf<String, String>()
        params["userId"] = UtilSp.getInstance(this).getSP("userId")
        params["messageId"] = messageId
        requestList(params)
    }


    private fun initRecyclerView() {
        rvTranstStatus.layoutManager = LinearLayoutManager(this)
        mAdapter = TraceListAdapter(this, traceList)
        rvTranstStatus.adapter = mAdapter
    }

    private fun requestList(params: java.util.HashMap<String, String>) {
        val mService = mShopRetrofit.create<DataService>(DataService::class.java)
        mService.getListToLogisticDetail(params).enqueue(object : Callback<WuliuBean> {
            // Network or conversion errors take the same path as a non-success code: the content
            // is hidden and the empty panel is shown.
            override fun onFailure(call: Call<WuliuBean>, t: Throwable) {
                transit_content_ll.visibility = View.GONE
                transit_empty_rl.visibility = View.VISIBLE
                transit_empty_tv.text = "暂无最新物流"
            }

            override fun onResponse(call: Call<WuliuBean>, response: Response<WuliuBean>) {
                // Only code 10000 counts as success; any other answer, or none, shows the empty
                // state. The trace entries come as a JSON array string in traceJson, decoded below.
                if (response.body()?.code == 10000) {
                    if (response.body()!!.data != null) {
                        if (response.body()!!.data.traceJson != null) {
                            // Reached only with a non-null string. An empty one skips parsing and
                            // shows the empty panel.
                            if (!TextUtils.isEmpty(response.body()!!.data.traceJson)) {
                                // Malformed JSON, or any exception while adding or refreshing,
                                // drops to the catch and shows the empty panel instead.
                                try {
                                    val gson = Gson()
                                    // The TypeToken keeps the generic element type, so Gson builds
                                    // TraceJsonBean objects. For example, a traceJson of "[]"
                                    // yields an empty list, which still leads to the content view
                                    // being shown with no rows.
                                    val data: List<WuliuBean.DataBean.TraceJsonBean> =
                                        gson.fromJson(
                                            response.body()!!.data.traceJson,
                                            object :
                                                TypeToken<List<WuliuBean.DataBean.TraceJsonBean>>() {}.type
                                        )
                                    // Appends to the same list the adapter was built with, then
                                    // asks the adapter to redraw every row.
                                    traceList.addAll(data)
                                    mAdapter.notifyDataSetChanged()
                                    transit_content_ll.visibility = View.VISIBLE
                                    transit_empty_rl.visibility = View.GONE
                                } catch (e: Exception) {
                                    transit_content_ll.visibility = View.GONE
                                    transit_empty_rl.visibility = View.VISIBLE
                                    transit_empty_tv.text = "暂无最新物流"
                                }
                            } else {
                                transit_empty_rl.visibility = View.VISIBLE
                                transit_empty_tv.text = "暂无最新物流"
                            }
                        } else {
                            transit_empty_rl.visibility = View.VISIBLE
                            transit_empty_tv.text = "暂无最新物流"
                        }

                    }

                } else {
                    transit_content_ll.visibility = View.GONE
                    transit_empty_rl.visibility = View.VISIBLE
                    transit_empty_tv.text = "暂无最新物流"
                }
            }
        })

    }
}

/*
 * Shows tracking history for a postage id taken from the launching intent, using the same layout,
 * list and adapter flow as the message-based detail screen but calling getWuliuxiangqing. initData
 * reads the id, sets up the list, then posts userId and postageId. The callback decodes the trace
 * JSON string into traceList and switches between the content and empty panels.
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

class TransitActivity : BaseActivity() {
    /**
     * Backs the adapter, and responses add to it without clearing it.
     */
    var traceList: ArrayList<WuliuBean.DataBean.TraceJsonBean> = ArrayList()
    lateinit var mAdapter: TraceListAdapter
    lateinit var postageId: String
    override fun setLayoutId(): Int {
        return R.layout.activity_transit
    }

    override fun initView() {
        findViewById<TitleBar>(R.id.tbTransit).setTitle("物流详情")
    }

    override fun initData() {
        postageId = intent.getStringExtra("postageId")
        // Runs before requestList so the lateinit mAdapter exists when the callback refreshes it.
        initRecyclerView()
        val params = hashMapOf<String, String>()
        params["userId"] = UtilSp.getInstance(this).getSP("userId")
        params["postageId"] = postageId
        requestList(params)
    }


    private fun initRecyclerView() {
        rvTranstStatus.layoutManager = LinearLayoutManager(this)
        mAdapter = TraceListAdapter(this, traceList)
        rvTranstStatus.adapter = mAdapter
    }

    private fun requestList(params: java.util.HashMap<String, String>) {
        val mService = mShopRetrofit.create<DataService>(DataService::class.java)
        mService.getWuliuxiangqing(params).enqueue(object : Callback<WuliuBean> {
            // A transport or conversion failure reported by Retrofit shows the empty panel.
            override fun onFailure(call: Call<WuliuBean>, t: Throwable) {
                transit_content_ll.visibility = View.GONE
                transit_empty_rl.visibility = View.VISIBLE
                transit_empty_tv.text = "暂无最新物流"
            }

            override fun onResponse(call: Call<WuliuBean>, response: Response<WuliuBean>) {
                // Only code 10000 is treated as success. A missing body makes the ?. chain yield
                // null, which fails the comparison and goes to the empty panel.
                if (response.body()?.code == 10000) {
                    if (response.body()!!.data != null) {
                        // TextUtils.isEmpty is true for both null and "", so this one check covers
                        // a missing or blank trace string.
                        if (!TextUtils.isEmpty(response.body()!!.data.traceJson)) {
                            try {
                                val gson = Gson()
                                // Gson reads the string as a JSON array of TraceJsonBean using the
                                // TypeToken's generic type. Bad JSON throws and lands in the
                                // catch, which shows the empty panel.
                                val data: List<WuliuBean.DataBean.TraceJsonBean> = gson.fromJson(
                                    response.body()!!.data.traceJson,
                                    object : TypeToken<List<WuliuBean.DataBean.TraceJsonBean>>() {}.type
                                )
                                traceList.addAll(data)
                                mAdapter.notifyDataSetChanged()
                                // Content is shown even when the decoded list is empty. For
                                // example, a traceJson of "[]" gives zero rows and no empty
                                // message.
                                transit_content_ll.visibility = View.VISIBLE
                                transit_empty_rl.visibility = View.GONE
                            } catch (e: Exception) {
                                transit_content_ll.visibility = View.GONE
                                transit_empty_rl.visibility = View.VISIBLE
                                transit_empty_tv.text = "暂无最新物流"
                            }
                        } else {
                            transit_content_ll.visibility = View.GONE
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

/*
 * Shows one page of orders for the status passed in the "type" argument, fetching them over
 * Retrofit and binding them to an expandable list with every group opened. Button taps from the
 * adapter come back through onBtnClicked, which either posts a status change to 3 and reloads the
 * list on success, or asks the server for payment data and hands it to the Alipay SDK. The SDK
 * call runs on a worker thread, and its result is posted to MyHandler, which opens the result page
 * using the productOrderId field saved from the pay reply. mAdapter is set only once a list reply
 * arrives, so onBtnClicked depends on a load having succeeded first.
 */
package com.alvaVan.cultism.pages.order2

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ExpandableListView
import androidx.fragment.app.Fragment
import com.alipay.sdk.app.PayTask
import com.alvaVan.cultism.R
import com.alvaVan.cultism.bean.AlipayBean
import com.alvaVan.cultism.bean.BasicBean
import com.alvaVan.cultism.bean.OrderBean
import com.alvaVan.cultism.interfaces.OnMyClickListener3
import com.alvaVan.cultism.netServices.DataService
import com.alvaVan.cultism.pages.PayResultActivity
import com.alvaVan.cultism.pages.order.OrderActivity
import com.alvaVan.cultism.singleton.RetrofitInstance
import com.alvaVan.cultism.utils.UtilSp
import com.alvaVan.cultism.utils.UtilUi
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

@Deprecated("order2")
class Order2Fragment : Fragment(), OnMyClickListener3 {
    var type: Int = 0
    private var mHandler: MyHandler = MyHandler()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The fragment must be created with an arguments bundle; without one the non-null
        // assertion throws.
        type = arguments!!.getInt("type")
        val view = inflater.inflate(R.layout.fragment_order2, container, false)
        initListView(view)
        //布局完,再获取数据
        loadOrders(type, 0)
        return view
    }

    override fun onResume() {
        super.onResume()
    }

    lateinit var lv: ExpandableListView
    lateinit var mAdapter: ExOrderAdapter

    private fun initListView(view: View) {
        lv = view.findViewById(R.id.exOrderList)
    }

    private fun bindAdapter(list: ArrayList<OrderBean.DataBean.ListBean>) {
        // A fresh adapter is built on every successful load, so a reload after a status change
        // replaces the old one and resets which groups are open.
        mAdapter = ExOrderAdapter(context, type, list)
        mAdapter.setOnMyClickListener(this)
        lv.setAdapter(mAdapter)

        val groupCount = mAdapter.getList().size
        // Opens every group, so for three orders groups 0, 1 and 2 are expanded.
        for (i in 0 until groupCount) {
            lv.expandGroup(i)
        }
    }

    /**
     * Each shown caller passes pageNum 0, so only the first page is requested; every value is sent
     * as a string, and userId comes from shared preferences.
     */
    private fun loadOrders(orderStatus: Int, pageNum: Int) {
        val map: HashMap<String, String> = HashMap()
        val sp = UtilSp.getInstance(context).getSP("userId")
        map["userId"] = sp
        Log.e("ssnn:", sp+"!!!")
        map["orderStatus"] = orderStatus.toString()
        map["pageNum"] = pageNum.toString()
        requestOrderList(map)
    }

    private fun requestOrderList(map: HashMap<String, String>) {
        val ds = RetrofitInstance.getSingleton4Shop().create(DataService::class.java)
        ds.getOrderList(map).enqueue(object : Callback<OrderBean> {
            override fun onResponse(call: Call<OrderBean>, response: Response<OrderBean>) {
                // A missing body leaves the bound adapter as it was; an empty list empties it. The
                // cast expects the parsed list to be an ArrayList.
                response.body()?.data?.list?.apply {
                    bindAdapter(this as ArrayList<OrderBean.DataBean.ListBean>)
                }
            }

            // On a failed request the list stays as it was and no message is shown.
            override fun onFailure(call: Call<OrderBean>, t: Throwable) {

            }
        })
    }

    // 修改订单状态
    private fun submitOrderStatus(productOrderId: String, type: Int) {
        // The type parameter here is the target status and shadows the fragment's list type field
        // inside this method.
        val map: HashMap<String, String> = HashMap()
        map["productOrderId"] = productOrderId
        map["type"] = type.toString()
        map["userId"] = UtilSp.getInstance(context).getSP("userId")
        requestUpdateOrderStatus(map)
    }

    private fun requestUpdateOrderStatus(map: HashMap<String, String>) {
        val ds = RetrofitInstance.getSingleton4Shop().create(DataService::class.java)
        ds.updateOrderStatus(map).enqueue(object : Callback<BasicBean> {
            override fun onResponse(call: Call<BasicBean>, response: Response<BasicBean>) {
                response.body()?.apply {
                    // 10000 is the success code; the reload uses the fragment's own list type
                    // field, since this method has no type parameter.
                    if (this.code == 10000) {
                        UtilUi.showToast(context, "订单状态修改成功")
                        //刷新列表
                        loadOrders(type, 0)
                    } else {
                        UtilUi.showToast(context, "订单状态修改失败")
                    }
                }
            }

            override fun onFailure(call: Call<BasicBean>, t: Throwable) {

            }
        })
    }


    private fun requestPay(map: HashMap<String, String>) {
        val ds = RetrofitInstance.getSingleton4Shop().create(DataService::class.java)
        ds.doPay(map).enqueue(object : Callback<AlipayBean> {
            override fun onResponse(call: Call<AlipayBean>, response: Response<AlipayBean>) {
                // An error reply (any code but 10000, data missing) starts no payment.
                response.body()?.takeIf { it.code == 10000 }?.apply {
                    // Inside apply the receiver is the reply body, and data is asserted non-null
                    // once code is 10000. The order id is stored before payment starts because
                    // MyHandler reads it after the SDK returns.
                    var aliRes = response.body()!!.data!!.ali_res
                    this@Order2Fragment.productOrderId = response.body()!!.data!!.productOrderId
                    if (!TextUtils.isEmpty(aliRes)) {
                        //call invoke
                        invokeAliPay(aliRes)
                    } else {
                        // use order error hint
                        UtilUi.showToast(context, "Alipay order data is empty!")
                    }
                }
            }

            override fun onFailure(call: Call<AlipayBean>, t: Throwable) {

            }
        })
    }

    fun invokeAliPay(order: String) {
        val payRunnable = Runnable {
            // payV2 blocks until the user finishes paying, which is why it runs on its own thread;
            // the cast needs the fragment to be hosted in OrderActivity.
            val alipay = PayTask(context as OrderActivity)
            val result = alipay.payV2(order, true)

            //更新支付成功与否的页面
            val msg = Message()
            // 10086 is the code MyHandler matches to open the result page.
            msg.what = 10086
            msg.obj = result
            mHandler.sendMessage(msg)
        }

        Thread(payRunnable).start()
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates it, here the main
     * thread that builds the fragment.
     */
    inner class MyHandler : Handler() {
        override fun handleMessage(msg: Message?) {
            when (msg?.what) {
                10086 -> {
                    Log.e("alipayPay0", "已经支付")
                    // The SDK result in msg.obj is not read, so the result page opens whatever the
                    // payment outcome was.
                    val i = Intent(context, PayResultActivity::class.java)
                    i.putExtra("orderId",productOrderId)
                    i.putExtra("price","￥")
                    startActivity(i)
                }
            }
        }
    }

    /**
     * Written by requestPay and read by MyHandler; it stays empty until a pay reply with code
     * 10000 arrives.
     */
    var productOrderId: String = ""

    /**
     * Here type is the button action, not the list status: 3 marks the order finished, 0 starts
     * payment, and any other value does nothing. groupPosition indexes the adapter's list.
     */
    override fun onBtnClicked(groupPosition: Int, type: Int) {
        val item = mAdapter.getList()[groupPosition]
        item?.apply {
            val productOrderId = this.productOrderId
            when (type) {
                3 -> { //更新订单状态 到"已完成"
                    submitOrderStatus(productOrderId, 3)
                }
                0 -> {
                    var map = HashMap<String, String>()
                    map["userId"] = UtilSp.getInstance(context).getSP("userId")
                    map["productOrderId"] = productOrderId
                    requestPay(map)
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}

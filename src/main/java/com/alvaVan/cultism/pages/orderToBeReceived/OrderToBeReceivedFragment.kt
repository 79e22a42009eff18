/*
 * Shows one status of the user's orders in an expandable list and handles the action button on
 * each order. onCreateView reads the status from the arguments and fetches page 0, and each reply
 * rebuilds the adapter with every group expanded. A click either posts a status change, which
 * refetches the list when it succeeds, or requests payment data, which goes to the Alipay SDK on a
 * worker thread. The SDK result returns through the handler, which opens the pay result screen.
 * The productOrderId field carries the order from the payment reply to that handler.
 */
package com.alvaVan.cultism.pages.orderToBeReceived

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
import com.alvaVan.cultism.bean.OrderBean.DataBean.ListBean
import com.alvaVan.cultism.interfaces.OnMyClickListener3
import com.alvaVan.cultism.netServices.DataService
import com.alvaVan.cultism.pages.PayResultActivity
import com.alvaVan.cultism.pages.order.OrderActivity
import com.alvaVan.cultism.singleton.RetrofitInstance
import com.alvaVan.cultism.utils.UtilSp
import com.alvaVan.cultism.utils.UtilUi
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class OrderToBeReceivedFragment : Fragment(), OnMyClickListener3 {
    /**
     * Order status sent as orderStatus when loading, and used again for the refresh after a status
     * change succeeds.
     */
    var type = 0
    lateinit var lv: ExpandableListView
    lateinit var mAdapter: ExOrderToBeReceivedAdapter
    /**
     * Written only by the payment reply and read by the handler, so it holds the order of the
     * latest payment reply.
     */
    var productOrderId = ""
    /**
     * The no-argument Handler binds to the looper of the thread that builds the fragment, so
     * messages posted from the payment thread run there.
     */
    private var handler = MyHandler()
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The double-bang throws if the fragment was created without arguments; getInt gives 0
        // when the key is absent.
        type = arguments!!.getInt("type")
        val view = inflater.inflate(R.layout.fragment_order2, container, false)
        findViews(view)
        // Only page 0 is ever requested.
        loadOrders(type, 0)
        return view
    }

    override fun onResume() {
        super.onResume()
    }

    private fun findViews(view: View) {
        lv = view.findViewById(R.id.exOrderList)
    }

    //绑定适配器
    private fun bindAdapter(list: ArrayList<ListBean>) {
        // Every load replaces the adapter and its list instead of appending to it.
        mAdapter = ExOrderToBeReceivedAdapter(context, type, list)
        mAdapter.setOnMyClickListener(this)
        lv.setAdapter(mAdapter)
        val listSize = mAdapter.getList().size
        // Expands every group so each order's children show at once. For example, 3 orders give
        // expandGroup(0), (1) and (2); an empty list makes 0..-1, which runs zero times.
        for (k in 0..listSize - 1) {
            lv.expandGroup(k)
        }
    }

    //加载订单联网
    private fun loadOrders(type: Int, pageNum: Int) {
        val map = HashMap<String, String>()
        val userId = UtilSp.getInstance(context).getSP("userId")
        map.put("userId", userId)
        Log.e("ssnn:", userId + "!!!")
        map.put("orderStatus", type.toString())
        map.put("pageNum", pageNum.toString())
        requestOrderList(map)
    }

    //请求订单
    private fun requestOrderList(map: HashMap<String, String>) {
        val service = RetrofitInstance.getSingleton4Shop().create(DataService::class.java)
        val call = service.getOrderList(map)
        call.enqueue(object : Callback<OrderBean> {
            override fun onResponse(call: Call<OrderBean>, response: Response<OrderBean>) {
                // A null body, a null data field or a network failure leaves the screen as it was,
                // with no message to the user.
                if (response.body() == null) return
                if (response.body()!!.data == null) return
                val list = response.body()!!.data.list
                // A null list leaves the previous adapter, if any, in place; an empty one clears
                // the screen.
                if (list == null) return
                bindAdapter(list as ArrayList<ListBean>)
            }

            override fun onFailure(call: Call<OrderBean>, t: Throwable) {}
        })
    }

    /**
     * 修改订单状态
     *
     * @param productOrderId
     * @param type
     */
    private fun changeOrderStatus(productOrderId: String, type: Int) {
        // The user id is read from shared preferences on every call rather than cached in a field.
        val map = HashMap<String, String>()
        map.put("productOrderId", productOrderId)
        map.put("type", type.toString())
        val userId = UtilSp.getInstance(context).getSP("userId")
        map.put("userId", userId)
        requestStatusUpdate(map)
    }

    //更新订单状态
    private fun requestStatusUpdate(map: HashMap<String, String>) {
        val service = RetrofitInstance.getSingleton4Shop().create(DataService::class.java)
        val call = service.updateOrderStatus(map)
        call.enqueue(object : Callback<BasicBean> {
            override fun onResponse(call: Call<BasicBean>, response: Response<BasicBean>) {
                if (response.body() == null) return
                // Code 10000 counts as success. Page 0 of the same status is then reloaded so the
                // changed order is refetched.
                if (response.body()!!.code == 10000) {
                    UtilUi.showToast(context, "订单状态修改成功")
                    loadOrders(type, 0)
                } else {
                    UtilUi.showToast(context, "订单状态修改失败")
                }
            }

            override fun onFailure(call: Call<BasicBean>, t: Throwable) {}
        })
    }

    //发起支付
    private fun requestPayment(map: HashMap<String, String>) {
        val service = RetrofitInstance.getSingleton4Shop().create(DataService::class.java)
        val call = service.doPay(map)
        call.enqueue(object : Callback<AlipayBean> {
            override fun onResponse(call: Call<AlipayBean>, response: Response<AlipayBean>) {
                val body = response.body() ?: return
                // An error reply (any code but 10000, data missing) starts no payment.
                if (body.code == 10000) {
                    val aliRes = response.body()!!.data!!.ali_res
                    // Stored in the field because the payment result arrives later on the handler,
                    // which needs this id for the result screen.
                    productOrderId = response.body()!!.data!!.productOrderId
                    // Only the Alipay string is acted on here; invokeWechatPay is not called from
                    // this path.
                    if (!TextUtils.isEmpty(aliRes)) invokeAliPay(aliRes) else {
                        UtilUi.showToast(context, "Alipay order data is empty!")
                    }
                }
            }

            override fun onFailure(call: Call<AlipayBean>, t: Throwable) {
            }
        })
    }

    //调起支付宝
    fun invokeAliPay(order: String) {
        // payV2 blocks until the payment finishes, so it runs on a new thread. Its result is
        // posted with tag 10086, the only tag MyHandler acts on. The cast requires the host
        // activity to be OrderActivity.
        val runnable = Runnable {
            val activity = context as OrderActivity
            val aliPay = PayTask(activity)
            val result = aliPay.payV2(order, true)
            val message = Message()
            message.what = 10086
            message.obj = result
            handler.sendMessage(message)
        }
        Thread(runnable).start()
    }

    //调起微信
    fun invokeWechatPay(payBean: AlipayBean) {
        // Copies partner id, prepay id, nonce, timestamp and signature from the reply's data into
        // a PayReq and sends it through the registered API object.
        val msgApi = WXAPIFactory.createWXAPI(context, null)
        msgApi.registerApp("WECHAT_APP_ID_PLACEHOLDER")
        val request = PayReq()
        request.appId = "WECHAT_APP_ID_PLACEHOLDER"
        request.partnerId = payBean.data.partnerid
        request.prepayId = payBean.data.prepay_id
        request.packageValue = "com.alvaVan.cultism"
        request.nonceStr = payBean.data.noncestr
        request.timeStamp = payBean.data.timestamp
        request.sign = payBean.data.sign
        msgApi.sendReq(request)
    }

    /**
     * The type parameter here is the button kind and hides the fragment's status field. 3 posts a
     * status change to 3, 0 starts payment, and any other value does nothing.
     */
    override fun onBtnClicked(groupPosition: Int, type: Int) {
        val listBean = mAdapter.getList().get(groupPosition)
        if (listBean == null) return
        val productOrderId = listBean.productOrderId
        if (type == 3) {
            changeOrderStatus(productOrderId, 3)
        } else if (type == 0) {
            val map = HashMap<String, String>()
            val userId = UtilSp.getInstance(context).getSP("userId")
            map.put("userId", userId)
            map.put("productOrderId", productOrderId)
            requestPayment(map)
        }
    }

    //支付宝返回消息
    inner class MyHandler : Handler() {
        override fun handleMessage(msg: Message?) {
            // msg.obj, the SDK result, is not read, so the result screen opens with the stored
            // order id whatever the outcome of the payment.
            if (msg?.what == 10086) {
                Log.e("alipayPay0", "已经支付")
                val intent = Intent(context, PayResultActivity::class.java)
                intent.putExtra("orderId", productOrderId)
                intent.putExtra("price", "￥")
                startActivity(intent)
            }
        }
    }
}

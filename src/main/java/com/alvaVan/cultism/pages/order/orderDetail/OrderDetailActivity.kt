/*
 * Shows one order's details and lets the user act on its products. Each onResume fetches the order
 * with Retrofit and fills the address and order fields. It then builds the shop-group list and
 * keeps the first group's shopId and phone for the chat and call buttons. Product clicks come back
 * from the adapter with a type code: 1 and 3 post a status change, and 0 asks the server for an
 * Alipay order string. The Alipay SDK runs on a worker thread and posts its result to MyHandler on
 * the main thread, which opens PayResultActivity with payProductOrderId and totalPrice.
 */
package com.alvaVan.cultism.pages.order.orderDetail

import android.content.Intent
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alipay.sdk.app.PayTask
import com.alvaVan.cultism.BaseActivity
import com.alvaVan.cultism.R
import com.alvaVan.cultism.bean.AlipayBean
import com.alvaVan.cultism.bean.BasicBean
import com.alvaVan.cultism.bean.OrderDetailBean
import com.alvaVan.cultism.bean.OrderDetailData
import com.alvaVan.cultism.help.RecyclerViewDivider
import com.alvaVan.cultism.netServices.DataService
import com.alvaVan.cultism.pages.PayResultActivity
import com.alvaVan.cultism.pages.liaotian.LiaotianActivity
import com.alvaVan.cultism.pages.phoneCall.PhoneCallActivity
import com.alvaVan.cultism.singleton.RetrofitInstance
import com.alvaVan.cultism.utils.UtilSp
import com.alvaVan.cultism.utils.UtilUi
import com.alvaVan.cultism.view.TitleBar

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class OrderDetailActivity : BaseActivity() {
    override fun setLayoutId(): Int {
        return R.layout.activity_order_detail
    }

    /**
     * Null until an order has loaded, and stays null or empty if the first shop group has no
     * mobile; the call button then only shows a toast.
     */
    var phone: String? = null
    private var orderDetailId: String = ""
    /**
     * Empty until the first detail response arrives, so tapping chat before that passes an empty
     * shopId.
     */
    var shopId: String = ""
    /**
     * Set by requestAliPay from the server reply and read later by MyHandler, so it holds the
     * order of the latest payment request.
     */
    var payProductOrderId: String = ""
    /**
     * Built while the activity is constructed on the main thread, so its messages are handled
     * there and it may touch views and start activities.
     */
    private var mHandler: MyHandler = MyHandler()


    override fun initData() {

    }

    override fun initView() {
        // The launching intent must carry "orderDetailId"; a missing extra throws here.
        orderDetailId = intent.getStringExtra("orderDetailId")!!
        findViewById<TitleBar>(R.id.order_detail_title).setTitle("订单详情")
        findViewById<TextView>(R.id.tvChatWithShop).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent= Intent(this@OrderDetailActivity,LiaotianActivity::class.java)
                intent.putExtra("shopId",shopId)

                startActivity(intent)
            }
        })
        findViewById<TextView>(R.id.tvCallShop).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (phone.isNullOrEmpty()) {
                    UtilUi.showToast(this@OrderDetailActivity, "商家未设置电话")
                    return
                }
                val intent = Intent(this@OrderDetailActivity, PhoneCallActivity::class.java)

                intent.putExtra("phone", phone)
                startActivity(intent)
            }
        })
    }

    /**
     * Reloads on every return to this screen, so changes made in chat, call or other screens show
     * up without a manual refresh.
     */
    override fun onResume() {
        super.onResume()
        loadOrderDetail()
    }

    /**
     * Sum over every product of price times count, recomputed on each load; it is only read when a
     * payment succeeds.
     */
    private var totalPrice: Float = 0.0F
    private fun loadOrderDetail() {
        val submitMap = HashMap<String, String>()
        // The request is keyed by the stored userId together with orderDetailId; both go as form
        // fields.
        val userId = UtilSp.getInstance(this).getSP("userId")

        submitMap["userId"] = userId
        submitMap["orderDetailId"] = orderDetailId

        RetrofitInstance.getSingleton4Shop().create(DataService::class.java)
            .getOrderDetail(submitMap).enqueue(object : Callback<OrderDetailBean> {
                override fun onResponse(call: Call<OrderDetailBean>, response: Response<OrderDetailBean>) {
                    response.body()?.data?.let { listData ->
                        // Without a shop group or product (checked below too) the heading shows no status.
                        findViewById<TextView>(R.id.order_detail_title_result).text = listData.list.firstOrNull()?.productList?.firstOrNull()?.detailStatusName

                        findViewById<TextView>(R.id.order_detail_title_user_name).text = listData.addressVO.name
                        findViewById<TextView>(R.id.order_detail_title_user_phone).text = listData.addressVO.mobile
                        findViewById<TextView>(R.id.order_detail_title_user_place).text = listData.addressVO.addressDetail

                        val detailItemTypeDeco = RecyclerViewDivider
                            .Builder(this@OrderDetailActivity)
                            .setStyle(RecyclerViewDivider.STYLE_BETWEEN)
                            .setColorRes(R.color.transparent)
                            .setSize(10f)
                            .build()
                        // The layout manager, decoration and adapter are set again on each
                        // response; nothing is reused from an earlier load.
                        findViewById<RecyclerView>(R.id.order_detail_title_order_rc).layoutManager =
                            LinearLayoutManager(this@OrderDetailActivity)
                        findViewById<RecyclerView>(R.id.order_detail_title_order_rc).addItemDecoration(
                            detailItemTypeDeco
                        )
                        // The adapter receives the order-level productOrderId, which it hands down
                        // to each product row.
                        val orderDetailListAdapter = OrderDetailListAdapter(
                            this@OrderDetailActivity,
                            R.layout.order_detail_list_item,
                            listData.list,
                            listData.productOrderId
                        )
                        findViewById<RecyclerView>(R.id.order_detail_title_order_rc).adapter = orderDetailListAdapter
                        orderDetailListAdapter.setOnClickDetailItemToSubmitListener(object :
                            OrderDetailListAdapter.OnClickDetailItemToSubmitListener {
                            // Type codes 1 and 3 become status updates with the same code, and 0
                            // starts an Alipay payment for that productOrderId. Any other code is
                            // ignored. childPosition is not used.
                            override fun onUpItemDetailToSubmit(productOrderId: String, type: Int, childPosition: Int) {
                                if (type == 3) {
                                    changeOrderStatus(productOrderId, 3)
                                } else if (type == 1) {
                                    changeOrderStatus(productOrderId, type)
                                } else if (type == 0) {
                                    //发起支付
                                    val submitMap = HashMap<String, String>()
                                    val userId = UtilSp.getInstance(this@OrderDetailActivity).getSP("userId")

                                    submitMap["userId"] = userId
                                    submitMap["productOrderId"] = productOrderId
                                    // The payment method is fixed to Alipay; no other payWay is
                                    // sent from this screen.
                                    submitMap["payWay"] = "ali"
                                    requestAliPay(submitMap)
                                }
                            }
                        })
                        // Only the first shop group supplies shopId and phone, even when the order
                        // spans several shops.
                        if (listData.list.isNotEmpty()) {
                            shopId = listData.list[0].shopId
                            phone = listData.list[0].mobile
                        }
                        findViewById<TextView>(R.id.order_detail_title_orderId).text = listData.productOrderId
                        findViewById<TextView>(R.id.order_detail_title_order_time).text = listData.createTime
                        findViewById<TextView>(R.id.order_detail_title_pay_way).text = listData.payWay
                        findViewById<TextView>(R.id.order_detail_title_pay_time).text = listData.payTime

                        // Example: products at 12.5 x 2 and 5.0 x 1 give 25.0 + 5.0 = 30.0.
                        totalPrice = calculateTotalPrice(listData)
                    }
                }

                // On network failure the views keep what the last successful load showed, or stay
                // blank on the first load.
                override fun onFailure(call: Call<OrderDetailBean>, t: Throwable) {

                }
            })
    }

    private fun calculateTotalPrice(listData: OrderDetailData): Float {
        // The sum is kept as a Double and narrowed to Float only when it returns. An empty list,
        // or groups without products, give 0.0.
        var sum = 0.0
        listData.list.forEach {
            it.productList.forEach {
                sum += (it.price * it.productCount)
            }
        }
        return sum.toFloat()
    }

    private fun changeOrderStatus(productOrderId: String, type: Int) {
        val submitMap = HashMap<String, String>()
        submitMap["productOrderId"] = productOrderId
        // The type code is sent as its decimal string, e.g. 3 becomes "3".
        submitMap["type"] = type.toString()
        submitMap["userId"] = UtilSp.getInstance(this).getSP("userId")
        requestOrderStatusUpdate(submitMap)
    }

    private fun requestOrderStatusUpdate(submitMap: HashMap<String, String>) {
        RetrofitInstance.getSingleton4Shop().create(DataService::class.java)
            .updateOrderStatus(submitMap).enqueue(object : Callback<BasicBean> {
                override fun onResponse(call: Call<BasicBean>, response: Response<BasicBean>) {
                    response.body()?.let {
                        // A reply code of 10000 means success. The screen then closes rather than
                        // reloading, and any other code only shows a failure toast.
                        if (it.code == 10000) {
                            UtilUi.showToast(this@OrderDetailActivity, "订单状态修改成功")
                            finish()
                        } else {
                            UtilUi.showToast(this@OrderDetailActivity, "订单状态修改失败")
                        }
                    }
                }

                override fun onFailure(call: Call<BasicBean>, t: Throwable) {

                }
            })
    }


    /**
     * Sends the userId, productOrderId and payWay map to doPay. A reply with code 10000 must carry
     * data, whose ali_res string goes to the SDK.
     */
    private fun requestAliPay(submitMap: HashMap<String, String>) {
        //提交支付宝订单数据到服务端用

        RetrofitInstance.getSingleton4Shop().create(DataService::class.java)
            .doPay(submitMap).enqueue(object : Callback<AlipayBean?> {
                override fun onResponse(call: Call<AlipayBean?>, response: Response<AlipayBean?>) {
                    // A null body or an error reply (any code but 10000, data missing) skips the
                    // block.
                    if (response.body()?.code == 10000) {
                        val alipayResultJson = response.body()!!.data!!.ali_res

                        // Stored before the SDK starts so the success branch in MyHandler can pass
                        // the right order id to the result screen.
                        payProductOrderId = response.body()!!.data!!.productOrderId
                        if (!TextUtils.isEmpty(alipayResultJson)) {
                            invokeAliPay(alipayResultJson!!)
                        } else {
                            UtilUi.showToast(this@OrderDetailActivity, "Alipay order data is empty!")
                        }
                    }
                }

                override fun onFailure(call: Call<AlipayBean?>, t: Throwable) {

                }

            })


    }

    inner class MyHandler : Handler() {
        override fun handleMessage(msg: Message?) {
            when (msg?.what) {
                // Only pay-result messages are handled; any other what value is ignored.
                PAY_MESSAGE_WHAT -> {
                    //支付宝支付响应
                    val resultStatus = (msg.obj as? Map<*, *>)?.get("resultStatus")?.toString()
                    // Any status other than "9000" leaves the user on this screen with a toast;
                    // the order is not reloaded here.
                    if (resultStatus != ALIPAY_STATUS_SUCCESS) {
                        Log.e("alipayPay0", "支付未完成: $resultStatus")
                        UtilUi.showToast(this@OrderDetailActivity, "支付未完成")
                        return
                    }
                    Log.e("alipayPay0", "已经支付")
                    val intent = Intent(this@OrderDetailActivity, PayResultActivity::class.java)
                    intent.putExtra("orderId", payProductOrderId)
                    // The price travels as text, e.g. 30.0F becomes "30.0", and is the locally
                    // computed sum rather than a server amount.
                    intent.putExtra("price", totalPrice.toString())

                    startActivity(intent)
                    // Closing here means returning from PayResultActivity skips this screen.
                    finish()
                }
                else -> {
                }
            }
        }
    }

    /**
     * 发动支付宝sdk
     *
     * @param orderResultJson
     */
    fun invokeAliPay(orderResultJson: String) {
        // payV2 blocks until the payment flow returns, so it runs on a new thread. Its result map
        // travels back to the main thread through mHandler.
        val payRunnable = Runnable {
            val payTask = PayTask(this@OrderDetailActivity)
            val resultMap = payTask.payV2(orderResultJson, true)
            val msg = Message()
            msg.obj = resultMap
            msg.what = PAY_MESSAGE_WHAT

            mHandler.sendMessage(msg)
        }
        val thread = Thread(payRunnable)
        thread.start()
    }


    companion object {
        /**
         * Used as Message.what to tag SDK results; MyHandler reacts only to this value.
         */
        const val PAY_MESSAGE_WHAT = 10086
        private const val ALIPAY_STATUS_SUCCESS = "9000"
    }

}

/*
 * Confirms an order for a single product and starts its payment. initData reads the product
 * extras, shows them, then loadOrderInit asks the shop service for the default address, postage
 * and total price. The user can replace the address through the address screen, which comes back
 * in onActivityResult, and can pick Alipay or WeChat. submitOrder requires an addressId and then
 * calls requestSaveOrder, which stores productOrderId and hands off to the chosen payment SDK.
 * Both payment paths end by opening PayResultActivity with productOrderId and totalPrice: the
 * Alipay result comes through MyHandler and the WeChat result through an EventBus MsgWrapper
 * event.
 */
package com.alvaVan.cultism.pages

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import com.alipay.sdk.app.PayTask
import com.lxj.xpopup.XPopup
import com.alvaVan.cultism.BaseActivity
import com.alvaVan.cultism.R
import com.alvaVan.cultism.bean.AddressListBean
import com.alvaVan.cultism.bean.AlipayBean
import com.alvaVan.cultism.bean.BasicBean
import com.alvaVan.cultism.bean.MsgWrapper
import com.alvaVan.cultism.bean.OrderInitBean
import com.alvaVan.cultism.help.ScaleImageView
import com.alvaVan.cultism.help.pop.ChoosePayWayPop
import com.alvaVan.cultism.netServices.DataService
import com.alvaVan.cultism.pages.address.ActivityAddress
import com.alvaVan.cultism.receiver.MyReceiver
import com.alvaVan.cultism.singleton.RetrofitInstance
import com.alvaVan.cultism.utils.UtilImg
import com.alvaVan.cultism.utils.UtilSp
import com.alvaVan.cultism.utils.UtilUi
import com.alvaVan.cultism.view.TitleBar
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import java.util.HashMap

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class OrderConfirmActivity : BaseActivity() {
    /**
     * Handler() binds to the looper of the thread that builds the activity, which is the main
     * thread, so handleMessage can safely start activities and call finish.
     */
    private var mHandler = MyHandler()
    lateinit var productId: String
    lateinit var attrId: String
    var productCount = 1
    lateinit var productName: String
    lateinit var productImg: String

    var price = 0.0
    var shopId = ""
    var addressId = ""
    var selectedAttr = ""
    /**
     * Set only by a successful order-init response, and read when a payment result opens
     * PayResultActivity, so loadOrderInit must succeed before any payment completes.
     */
    lateinit var totalPrice: String
    /**
     * Empty until saveOrder responds; the handler and the event subscriber forward it to the
     * result screen.
     */
    var productOrderId = ""

    lateinit var iFilter: IntentFilter
    private val receiver = MyReceiver()
    var context: Context = this
    /**
     * Kept in step with payWay by the pay-way popup; requestSaveOrder reads it to choose the SDK,
     * while payWay is the value sent to the server.
     */
    private var payWithAli = true
    private var payWay = "ali"

    override fun initView() {
        // Registration is paired with the unregister call in onDestroy; without it onMessageEvent
        // never receives WeChat results.
        EventBus.getDefault().register(this)

        findViewById<TitleBar>(R.id.tbConfirmOrder).setTitle("确认订单")

        findViewById<LinearLayout>(R.id.llCHoosePayWay).visibility = View.GONE

        findViewById<LinearLayout>(R.id.llChooseAddress).setOnClickListener {
            val intent = Intent(this, ActivityAddress::class.java)
            startActivityForResult(intent, 999)
        }
        findViewById<TextView>(R.id.tvSubmitInOrderConfirm).setOnClickListener {
            submitOrder()
        }

        // 选择支付方式
        findViewById<TextView>(R.id.tvPayWayInOrderConfirm).setOnClickListener {
            val pop = ChoosePayWayPop(this)
            // The lambda parameter shadows the payWay field, which is why the field is written as
            // this.payWay below.
            pop.setOnWebPayWayDataClickListener { payWay ->
                val map = HashMap<String, String>()
                map["userId"] = UtilSp.getInstance(context).getSP("userId")
                map["productOrderId"] = productOrderId
                map["payWay"] = payWay
                // Only the exact value "ali" selects Alipay; any other value falls through to
                // WeChat and sets the field to "weApp".
                payWithAli = payWay == "ali"

                if (payWithAli) {
                    findViewById<TextView>(R.id.tvPayWayInOrderConfirm).text = "支付宝支付"
                    this.payWay = "ali"
                } else {
                    findViewById<TextView>(R.id.tvPayWayInOrderConfirm).text = "微信支付"
                    this.payWay = "weApp"
                }
            }
            XPopup.Builder(this).asCustom(pop).show()
        }
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_order_confirm
    }

    override fun initData() {
        // The non-null assertions make these string extras a precondition: the caller must pass
        // all of them, or the activity throws during setup.
        productId = intent.getStringExtra("productId")!!
        attrId = intent.getStringExtra("attrId")!!
        // A missing count defaults to 1, and a missing price defaults to 0.0.
        productCount = intent.getIntExtra("productCount", 1)
        productName = intent.getStringExtra("productName")!!
        productImg = intent.getStringExtra("productImg")!!
        price = intent.getDoubleExtra("price", 0.0)
        shopId = intent.getStringExtra("shopId")!!
        selectedAttr = intent.getStringExtra("tvSelectedAttr")!!

        showGoodsInfo()
        loadOrderInit()
    }


    private fun showGoodsInfo() {
        findViewById<TextView>(R.id.tvGoodsAttrInOrderConfirm).text = selectedAttr
        findViewById<TextView>(R.id.tvGoodsCountInOrderConfirm).text = productCount.toString()
        findViewById<TextView>(R.id.tvGoodsNameInOrderConfirm).text = productName
        findViewById<TextView>(R.id.tvPriceInOrderConfirm).text = "￥$price"

        UtilImg.loadImg(this, productImg, findViewById<ScaleImageView>(R.id.ivGoodsInOrderConfirm))

        findViewById<TextView>(R.id.tvConfirmCount).text = "共计 ${productCount}件"
    }

    private fun loadOrderInit()
    {
        val map = HashMap<String, String>()
        map["userId"] = UtilSp.getInstance(this).getSP("userId")
        // The same initType value is sent again when the order is saved in submitOrder.
        map["initType"] = "2"
        map["attrId"] = attrId
        map["attrIds"] = attrId
        // Product id, then a dollar sign, the count, an ampersand and the attribute id; for
        // example product p1, count 2 and attribute a3 give "p1$2&a3".
        map["orderDetailStr"] = "$productId\$${productCount}&$attrId"
        map["price"] = price.toString()
        map["productCount"] = productCount.toString()
        map["productId"] = productId
        map["shopId"] = shopId
        // On Android, Retrofit delivers enqueue callbacks on the main thread, so the callback can
        // update views directly.
        RetrofitInstance.getSingleton4Shop().create(DataService::class.java).getOrderInit(map)
            .enqueue(object : Callback<OrderInitBean> {
                override fun onFailure(call: Call<OrderInitBean>, t: Throwable) {
                    UtilUi.showToast(this@OrderConfirmActivity, "服务器返回异常")
                }

                @SuppressLint("SetTextI18n")
                override fun onResponse(
                    call: Call<OrderInitBean>,
                    response: Response<OrderInitBean>
                ) {
                    // If the body is null, the safe call yields null and isEmpty treats it as
                    // empty, so a missing body updates nothing.
                    if (!TextUtils.isEmpty(response.body()?.toString())) {
                        if (response.body()!!.code == 10000) {
                            // 设置用户地址
                            val addrInfo = response.body()!!.data.address
                            // When the server returns no default address, addressId stays empty
                            // and submitOrder refuses to proceed until one is picked.
                            if (addrInfo != null) {
                                findViewById<TextView>(R.id.tvUserNameInOrderConfirm).text =
                                    addrInfo.recipientName
                                findViewById<TextView>(R.id.tvPhoneInOrderConfirm).text =
                                    addrInfo.recipientMobile
                                findViewById<TextView>(R.id.tvAddInOrderConfirm).text =
                                    addrInfo.recipientAddress
                                addressId = addrInfo.addressId
                            }

                            // Postage of zero or below shows the free-shipping label instead of a
                            // number.
                            if (response.body()!!.data.postagePrice > 0) {
                                findViewById<TextView>(R.id.tvPostFeeInOrderConfirm).text =
                                    response.body()!!.data.postagePrice.toString()
                            } else {
                                findViewById<TextView>(R.id.tvPostFeeInOrderConfirm).text = "免邮"

                            }
                            // 总价
                            totalPrice = response.body()!!.data.totalPrice
                            findViewById<TextView>(R.id.tvTotalPriceInOrderConfirm).text =
                                "￥$totalPrice"
                        }
                    }
                }
            })
    }

    private fun submitOrder() {
        val map = HashMap<String, String>()
        map["userId"] = UtilSp.getInstance(this).getSP("userId")
        map["initType"] = "2"
        // The remark is trimmed, so a remark of only spaces is sent as an empty string.
        val remark = findViewById<EditText>(R.id.etRemarkInOrderConfirm).text.toString()
        map["remark"] = remark.trim()
        map["payWay"] = payWay
        // This check runs before the product fields are added, so no request is sent without an
        // address from order init or from the address screen.
        if (TextUtils.isEmpty(addressId)) {
            UtilUi.showToast(this, "没有获取到地址")
            return
        }
        map["addressId"] = addressId
        map["productId"] = productId
        map["attrId"] = attrId
        map["productCount"] = productCount.toString()

        requestSaveOrder(map)
    }

    private fun requestSaveOrder(map: HashMap<String, String>) {
        RetrofitInstance.getSingleton4Shop().create(DataService::class.java).saveOrder(map)
            .enqueue(object : Callback<AlipayBean> {
                override fun onFailure(call: Call<AlipayBean>, t: Throwable) {

                }

                override fun onResponse(
                    call: Call<AlipayBean>,
                    response: Response<AlipayBean>
                ) {
                    if (response.body() != null) {
                        val aliRes = response.body()!!.data!!.ali_res
                        // The order id is stored before payment starts because both completion
                        // paths pass it to the result screen.
                        productOrderId = response.body()!!.data!!.productOrderId
                        // The branch follows the pay way chosen before submitting. Alipay is
                        // invoked only when the server returned a non-empty order string.
                        if (payWithAli) {

                            if (!TextUtils.isEmpty(aliRes)) {
                                invokeAliPay(aliRes!!)
                            }
                        } else {
                            if (response.body() != null) {
                                invokeWechatPay(response.body()!!)
                            } else {
                                UtilUi.showToast(
                                    this@OrderConfirmActivity,
                                    "微信支付参数未返回"
                                )
                            }

                        }
                    } else {
                        // 订单数据为null

                            UtilUi.showToast(this@OrderConfirmActivity, "Alipay order data is empty!")

                    }
                }
            })
    }

    /**
     * Receives the Alipay result from the worker thread in invokeAliPay and reacts only to the
     * message code that invokeAliPay sets.
     */
    inner class MyHandler : Handler() {
        override fun handleMessage(msg: Message?) {
            if (msg?.what == 10086) {
                Log.e("alipayPay0", "已经支付")

                // The result screen gets the order id and the server total; this screen then
                // finishes so that back navigation does not return to a paid order.
                val intent = Intent(this@OrderConfirmActivity, PayResultActivity::class.java)
                intent.putExtra("orderId", productOrderId)
                intent.putExtra("price", totalPrice)
                startActivity(intent)
                finish()
            }
        }

    }

    /**
     * payV2 blocks until the Alipay flow ends, so it runs on a new thread, and the result is
     * posted to mHandler to get back to the main thread.
     */
    fun invokeAliPay(order: String) {

        val payRunnable = Runnable {
            val alipay = PayTask(this@OrderConfirmActivity)
            val result = alipay.payV2(order, true)
            val msg = Message()
            msg.what = 10086
            msg.obj = result

            mHandler.sendMessage(msg)
        }

        val payThread = Thread(payRunnable)
        payThread.start()
    }

    fun observeMessage(msgModel: BasicBean) {
        Log.e("rxbbuuss", "jump2 pay result")

        val intent = Intent(this, PayResultActivity::class.java)
        startActivity(intent)
    }

    /**
     * The SDK is registered with the app id before sendReq. Each PayReq field is copied from the
     * saveOrder response data, so the server must return all signing fields.
     */
    fun invokeWechatPay(payBean: AlipayBean) {

        // 将该app注册到微信
        val iwxapi: IWXAPI = WXAPIFactory.createWXAPI(this, null)
        iwxapi.registerApp("YOUR_WECHAT_APP_ID")

        val req = PayReq()
        req.appId = "YOUR_WECHAT_APP_ID"
        req.partnerId = payBean.data.partnerid

        req.prepayId = payBean.data.prepay_id

        req.packageValue = payBean.data.pack
        req.nonceStr = payBean.data.noncestr
        req.timeStamp = payBean.data.timestamp
        req.sign = payBean.data.sign
        iwxapi.sendReq(req)
    }

    /**
     * Unregistering stops EventBus from holding and calling a destroyed activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * ThreadMode.MAIN delivers the event on the main thread, so the handler can start activities
     * and show toasts.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MsgWrapper) {
        Log.e("ttaagg", event.toString() + "<<<<<<<<<<<<<<<<")

        // The result screen opens for every event code. Only code 1000 also closes this screen;
        // 999 and any other code show a toast and leave it open for another attempt.
        val intent = Intent(this, PayResultActivity::class.java)
        intent.putExtra("orderId", productOrderId)
        intent.putExtra("price", totalPrice)
        startActivity(intent)

        if (event.code == 1000) {
            finish()
        } else if (event.code == 999) {
            UtilUi.showToast(this, "微信支付已取消")
        }else{
            UtilUi.showToast(this,"微信支付失败")
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The branch matches on resultCode rather than on the request code 999 passed to
        // startActivityForResult, so only a result code of 999 updates the address.
        when (resultCode) {
            999 -> {
                if (data != null) {
                    // Only an AddressListBean.DataBean extra is applied; a missing or differently
                    // typed extra leaves the current address and addressId in place.
                    when (val obj = data.getSerializableExtra("addressBean")) {
                        is AddressListBean.DataBean -> {
                            findViewById<TextView>(R.id.tvUserNameInOrderConfirm).text =
                                obj.recipientName
                            findViewById<TextView>(R.id.tvPhoneInOrderConfirm).text =
                                obj.recipientMobile
                            findViewById<TextView>(R.id.tvAddInOrderConfirm).text =
                                obj.recipientAddress

                            // This overwrites the default addressId from order init, so the next
                            // submitOrder uses the picked address.
                            addressId = obj.addressId

                        }
                    }
                }
            }
        }
    }

}

/*
 * Shows the checkout screen for cart items from several shops, submits the order to the shop
 * server and passes the returned payment data to Alipay or WeChat Pay. initData reads the total,
 * the cart ids and the item list from the launching intent and draws them at once. loadOrderInit
 * then asks the server for the default address, each shop's postage and a recalculated total, and
 * redraws the list. The chosen address id and pay way stay in fields until submitOrder builds the
 * save request. requestSaveOrder stores the returned productOrderId, which both result paths
 * (MyHandler and onMessageEvent) pass to PayResultActivity together with totalPrice.
 */
package com.alvaVan.cultism.pages.orderConfirmNew

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.widget.EditText
import android.widget.ExpandableListView
import android.widget.LinearLayout
import android.widget.TextView

import com.alipay.sdk.app.PayTask
import com.lxj.xpopup.XPopup
import com.alvaVan.cultism.BaseActivity
import com.alvaVan.cultism.R
import com.alvaVan.cultism.bean.AddressListBean
import com.alvaVan.cultism.bean.AlipayBean
import com.alvaVan.cultism.bean.BasicBean
import com.alvaVan.cultism.bean.CartBean
import com.alvaVan.cultism.bean.MsgWrapper
import com.alvaVan.cultism.bean.OrderInitBean
import com.alvaVan.cultism.help.pop.ChoosePayWayPop
import com.alvaVan.cultism.netServices.DataService
import com.alvaVan.cultism.pages.PayResultActivity
import com.alvaVan.cultism.pages.address.ActivityAddress
import com.alvaVan.cultism.receiver.MyReceiver
import com.alvaVan.cultism.singleton.RetrofitInstance
import com.alvaVan.cultism.utils.UtilSp
import com.alvaVan.cultism.utils.UtilUi
import com.alvaVan.cultism.view.TitleBar
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class OrderConfirmActivity4List : BaseActivity() {


    /**
     * Set from the server's default address or from the address screen's result; submitOrder
     * refuses to send while it is still empty.
     */
    var addressId = ""

    //获取到的订单集合数据
    var orderList = arrayListOf<CartBean.DataBean.ShopListBean>()

    //解析后服务器返回的产品订单Id
    var productOrderId = ""

    //结算的购物车Id
    lateinit var shoppingCartIds: String

    /**
     * Starts as the intent's "money" extra and is replaced by the server's total once
     * loadOrderInit succeeds; it is also sent to the result screen as "price".
     */
    lateinit var totalPrice: String
    /**
     * Replaced by setupAdapter on every redraw, so initData must run setupAdapter before
     * updateOrderView reads the count from it.
     */
    lateinit var mAdapter: ExOrderConfirmAdapter
    var context: Context = this

    //true:支付宝支付 false:微信支付
    private var aliPaySelected = true


    override fun setLayoutId(): Int = R.layout.activity_order_confirm4_list2

    override fun initView() {
        // Balanced by the unregister in onDestroy; while registered, onMessageEvent receives
        // MsgWrapper events posted on the default bus.
        EventBus.getDefault().register(this)
        //初始化标题栏
        findViewById<TitleBar>(R.id.tbConfirmOrder).setTitle("确认订单")

        //选择地址
        findViewById<LinearLayout>(R.id.llChooseAddress4List).setOnClickListener {
            val intent = Intent(this,ActivityAddress::class.java)
            // onActivityResult reads the picked address from the returned intent when the result
            // code is 999.
            startActivityForResult(intent,999)
        }

        //提交订单
        findViewById<TextView>(R.id.tvSubmitInOrderConfirm).setOnClickListener {
            submitOrder()
        }

        //弹窗选择支付方式
        findViewById<TextView>(R.id.tvPayWayInOrderConfirm).setOnClickListener {
            val chooseWebPayWayPop = ChoosePayWayPop(this@OrderConfirmActivity4List)
            chooseWebPayWayPop.setOnWebPayWayDataClickListener(object : ChoosePayWayPop.WebPayWayDataClickListener {
                override fun onWebPayWayDataClick(payWay: String?) {
                    val map: HashMap<String, String?> = HashMap()
                    map["userId"] = UtilSp.getInstance(context).getSP("userId")
                    map["productOrderId"] = productOrderId
                    map["payWay"] = payWay
                    // Any value other than "ali" counts as WeChat Pay; the flag picks the pay way
                    // that submitOrder sends and the branch that requestSaveOrder takes.
                    aliPaySelected = payWay == "ali"
                    if (aliPaySelected) {
                        findViewById<TextView>(R.id.tvPayWayInOrderConfirm).text = "支付宝支付"
                        this@OrderConfirmActivity4List.payWay = "ali"
                    } else {
                        findViewById<TextView>(R.id.tvPayWayInOrderConfirm).text = "微信支付"
                        this@OrderConfirmActivity4List.payWay = "weApp"
                    }
                }
            })
            XPopup.Builder(this@OrderConfirmActivity4List).asCustom(chooseWebPayWayPop).show()
        }
    }

    override fun initData() {
        // The !! and the cast make the screen throw on start if the intent lacks "money" or "ids",
        // or a bundle holding "list".
        totalPrice = intent.getStringExtra("money")!!
        shoppingCartIds = intent.getStringExtra("ids")!!
        orderList =  intent.getBundleExtra("bundle")!!.getSerializable("list") as ArrayList<CartBean.DataBean.ShopListBean>
        // The request is asynchronous, so updateOrderView first shows the items with the postage
        // they arrived with, and the callback redraws them later.
        loadOrderInit()
        updateOrderView(orderList)
    }

    private fun updateOrderView(orderList: ArrayList<CartBean.DataBean.ShopListBean>) {
        //创建适配器
        setupAdapter(orderList)
        //更新待购买的商品总量
        findViewById<TextView>(R.id.tvConfirmCount).text = "共计 ${mAdapter.getToBuyCount()}件"
    }

    /**
     * Each call builds a fresh adapter over the same list objects and expands every group, so each
     * shop's items show without a tap.
     */
    private fun setupAdapter(orderList:ArrayList<CartBean.DataBean.ShopListBean>) {
        mAdapter = ExOrderConfirmAdapter(this@OrderConfirmActivity4List,orderList)
        findViewById<ExpandableListView>(R.id.exLvOrderConfirm).setAdapter(mAdapter)
        for (i in orderList.indices) {
            findViewById<ExpandableListView>(R.id.exLvOrderConfirm).expandGroup(i)
        }
    }


    /**
     * Builds the save-order parameters from the current fields; the remark is trimmed, and the pay
     * way mirrors aliPaySelected.
     */
    private fun submitOrder() {
        val param = HashMap<String,String?>()
        param["userId"] = UtilSp.getInstance(context).getSP("userId")
        param["initType"] = "1"
        param["remark"] = findViewById<EditText>(R.id.etRemarkInOrderConfirm).text.toString().trim()
        if (aliPaySelected) param["payWay"] = "ali" else param["payWay"] = "weApp"

        //此处要把shoppingCartIds最后的","去掉
        if(shoppingCartIds[shoppingCartIds.length - 1].toString() == ","){
            param["shoppingCartIds"] = shoppingCartIds.substring(0, shoppingCartIds.length - 1)
        }else param["shoppingCartIds"] = shoppingCartIds
        // Checked after the other parameters are filled, so nothing is sent until an address id
        // comes from the server default or from the address screen.
        if (TextUtils.isEmpty(addressId)){
            UtilUi.showToast(context,"没有获取到地址")
            return
        }
        param["addressId"] = addressId



        Log.e("args::",param.toString()+"!!!")
        requestSaveOrder(param)
    }

    private fun loadOrderInit() {
        val map = HashMap<String,String?>()
        map["userId"] = UtilSp.getInstance(this@OrderConfirmActivity4List).getSP("userId")
        map["shoppingCartIds"] = shoppingCartIds
        map["initType"] = "1"
        map["price"] = totalPrice
        // Unlike submitOrder, this sends shoppingCartIds as received, trailing comma included,
        // along with the intent's price.
        val call = RetrofitInstance.getSingleton4Shop().create(DataService::class.java).getOrderInit(map)
        call.enqueue(object : Callback<OrderInitBean> {
            override fun onFailure(call: Call<OrderInitBean>, t: Throwable) {
                UtilUi.showToast(this@OrderConfirmActivity4List,"服务器返回异常")
            }

            @SuppressLint("SetTextI18n")
            override fun onResponse(call: Call<OrderInitBean>, response: Response<OrderInitBean>) {
                val str = response.body()?.toString()
                // A null body yields a null string, so the screen stays as it is; only code 10000
                // updates the address, postage and total.
                if (!TextUtils.isEmpty(str)) {
                    val res = response.body()!!
                    if (res.code == 10000) {
                        val dataBean = res.data
                        val address = dataBean.address
                        //加载默认的地址
                        if (address != null ) {
                            findViewById<TextView>(R.id.tvUserNameInOrderConfirm4List).text = address.recipientName
                            findViewById<TextView>(R.id.tvPhoneInOrderConfirm4List).text = address.recipientMobile
                            findViewById<TextView>(R.id.tvAddInOrderConfirm4List).text = address.recipientAddress
                            // Setting the id here lets the user submit without opening the address
                            // screen.
                            addressId = address.addressId
                        }
                        //刷新配送费
                        val initList = dataBean.initList
                        if (initList != null && initList.size > 0) {
                            // Matches server entries to shops by shopId and writes the postage
                            // into the shared list objects. For example, an entry for shop 7 with
                            // postage 5 updates every item whose shopId is 7, and shops with no
                            // entry keep their old postage.
                            for (initBean in initList) {
                                if (orderList.size > 0) {
                                    for (order in orderList) {
                                        if (initBean.shopId == order.shopId) order.postagePrice = initBean.postagePrice
                                    }
                                }
                            }
                            // Redraws so the adapter shows the new postage; the item count text
                            // set in updateOrderView is not recomputed here.
                            setupAdapter(orderList)
                        }
                        //刷新总费用
                        totalPrice = dataBean.totalPrice
                        findViewById<TextView>(R.id.tvTotalPriceInOrderConfirm).text = "￥$totalPrice"
                    }
                }
            }
        })
    }

    private fun requestSaveOrder(
            param: HashMap<String, String?>
    ) {
        val call =
                RetrofitInstance.getSingleton4Shop().create(DataService::class.java)
                        .saveOrder(param)
        call.enqueue(object : Callback<AlipayBean> {
            override fun onResponse(call: Call<AlipayBean>, response: Response<AlipayBean>) {
                val body = response.body()
                // An error reply (any code but 10000, data missing) starts no payment.
                if (body != null && body.code == 10000) {
                    // Stored before payment starts, so both result paths can pass it to
                    // PayResultActivity.
                    productOrderId = response.body()!!.data!!.productOrderId
                    if (aliPaySelected) {
                        val aliRes = response.body()!!.data!!.ali_res
                        if (!TextUtils.isEmpty(aliRes))
                            invokeAliPay(aliRes!!)
                        else UtilUi.showToast(this@OrderConfirmActivity4List,"Alipay order data is empty!")
                    }else {
                        // The WeChat request is built from the same response object.
                        invokeWechatPay(body)
                    }
                }
            }
            // Network failures are ignored and leave the screen unchanged.
            override fun onFailure(call: Call<AlipayBean>, t: Throwable) {}
        })
    }

    fun invokeAliPay(order:String) {
        // payV2 blocks while the Alipay flow runs, so it runs on a new thread, and its result goes
        // back to the main thread through mHandler.
        val runnable = Runnable {
            val aliPay = PayTask(this@OrderConfirmActivity4List)
            val result = aliPay.payV2(order,true)
            val message = Message()
            // This what value must match the case that MyHandler checks, or the result screen
            // never opens.
            message.what = 10086
            message.obj = result
            mHandler.sendMessage(message)
        }
        Thread(runnable).start()
    }

    /**
     * Created through mHandler's initializer on the main thread, so handleMessage runs there.
     * Every Alipay result, whatever its content, opens the result screen and then closes this one.
     */
    inner class MyHandler:Handler(){
        override fun handleMessage(msg: Message?) {
            when(msg?.what){
                10086->{
                    Log.e("alipayPay0","已经支付")
                    val intent = Intent(this@OrderConfirmActivity4List,PayResultActivity::class.java)
                    intent.putExtra("orderId",productOrderId)
                    intent.putExtra("price",totalPrice)
                    startActivity(intent)
                    finish()
                }
            }
        }
    }

    private var mHandler = MyHandler()
    private val receiver = MyReceiver()
    private var payWay = "ali"

    fun observeMessage(msgModel: BasicBean){
        Log.e("rxbbuuss","jump2 pay result")
        startActivity(Intent(this,PayResultActivity::class.java))
    }

    /**
     * Only result code 999 with a non-null "addressBean" extra of type AddressListBean.DataBean
     * updates the shown address and addressId; anything else keeps the current ones.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == 999){
            val addressBean = data?.getSerializableExtra("addressBean")?:return
            if (addressBean is AddressListBean.DataBean){
                findViewById<TextView>(R.id.tvUserNameInOrderConfirm4List).text = addressBean.recipientName
                findViewById<TextView>(R.id.tvPhoneInOrderConfirm4List).text = addressBean.recipientMobile
                findViewById<TextView>(R.id.tvAddInOrderConfirm4List).text = addressBean.recipientAddress
                addressId = addressBean.addressId!!
            }
        }
    }
    /**
     * Copies the partner, prepay, package, nonce, timestamp and sign fields from the save-order
     * response's data into a PayReq; each !! throws if data is null.
     */
    fun invokeWechatPay(payBean: AlipayBean) {
        val wxapi = WXAPIFactory.createWXAPI(this@OrderConfirmActivity4List, null)
        wxapi.registerApp("YOUR_WECHAT_APP_ID")
        val payReq = PayReq()
        payReq.appId = "YOUR_WECHAT_APP_ID"
        payReq.partnerId = payBean.data!!.partnerid
        payReq.prepayId = payBean.data!!.prepay_id
        payReq.packageValue = payBean.data!!.pack
        payReq.nonceStr = payBean.data!!.noncestr
        payReq.timeStamp = payBean.data!!.timestamp
        payReq.sign = payBean.data!!.sign
        wxapi.sendReq(payReq)
    }



    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Runs on the main thread. The result screen opens for every event code; code 1000 also closes
     * this screen, while 999 and any other code show a toast and keep it open.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event:MsgWrapper) {
        Log.e("ttaagg", event.toString() + "<<<<<<<<<<<<<<<<")
        val intent = Intent(this,PayResultActivity::class.java)
        intent.putExtra("orderId",productOrderId)
        intent.putExtra("price",totalPrice)
        startActivity(intent)
        when(event.code){
            //支付成功
            1000-> finish()
            //支付取消
            999-> UtilUi.showToast(this,"微信支付已取消")
            else-> UtilUi.showToast(this,"微信支付失败")
        }
    }
}

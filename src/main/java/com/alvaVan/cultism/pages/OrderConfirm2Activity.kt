/*
 * Confirms a single-product order and pays for it through Alipay. initData reads the product id,
 * attribute id and count from intent extras, and submitOrder adds them to fixed user, address,
 * payWay "ali" and initType "2" values. requestSaveOrder posts these through the shop Retrofit
 * singleton, and the returned ali_res string goes to invokeAliPay. invokeAliPay runs PayTask.payV2
 * on a new thread and posts message 10086 to MyHandler. MyHandler then opens PayResultActivity on
 * the main thread. observeMessage also opens PayResultActivity, without reading its argument.
 */
package com.alvaVan.cultism.pages

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.Log
import com.alipay.sdk.app.PayTask
import com.alvaVan.cultism.BaseActivity
import com.alvaVan.cultism.R
import com.alvaVan.cultism.bean.AlipayBean
import com.alvaVan.cultism.bean.BasicBean
import com.alvaVan.cultism.bean.CartBean
import com.alvaVan.cultism.netServices.DataService
import com.alvaVan.cultism.receiver.MyReceiver
import com.alvaVan.cultism.singleton.RetrofitInstance
import com.alvaVan.cultism.utils.UtilUi
import kotlinx.android.synthetic.main.activity_order_confirm2.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class OrderConfirm2Activity : BaseActivity() {

    /**
     * Created with the activity, so the no-argument Handler binds to the main thread's Looper; pay
     * results come back on the UI thread.
     */
    private var mHandler = MyHandler()
    private val receiver = MyReceiver()
    lateinit var iFilter: IntentFilter

    lateinit var list: ArrayList<CartBean.DataBean.ShopListBean>
    lateinit var productId:String
    lateinit var attrId:String
    lateinit var productCount:String

    var context: Context = this

    override fun setLayoutId(): Int = R.layout.activity_order_confirm2

    override fun initView() {
        tbConfirmOrder.setTitle("确认订单")
        tvSubmitInOrderConfirm.setOnClickListener {
            submitOrder()
        }
    }

    override fun initData() {
        // These three extras become the productId, attrId and productCount order params in
        // submitOrder.
        productId = intent.getStringExtra("productId")
        attrId = intent.getStringExtra("attrId")
        productCount = intent.getStringExtra("productCount")
    }

    private fun submitOrder() {
        var params = HashMap<String, String>()

        // userId and addressId are fixed literals here; they are not read from the signed-in user.
        params["userId"] = "201900000000000000001"
        params["initType"] = "2"
        params["remark"] = ""
        params["payWay"] = "ali"
        params["addressId"] ="2019091123233761830000006"
        params["productId"] =productId
        params["attrId"] =attrId
        params["productCount"] =productCount
        requestSaveOrder(params)
    }
    private fun requestSaveOrder(params: HashMap<String, String>) {
        RetrofitInstance.getSingleton4Shop()
            .create(DataService::class.java)
            .saveOrder(params)
            .enqueue(object : Callback<AlipayBean> {
                override fun onFailure(call: Call<AlipayBean>, t: Throwable) {
                }
                override fun onResponse(call: Call<AlipayBean>, response: Response<AlipayBean>) {
                    // A null body turns into a null string, which TextUtils treats as empty, so
                    // nothing happens; once a body exists, data is dereferenced with !!.
                    if(!TextUtils.isEmpty(response.body()?.toString())) {

                        val alipayRes = response.body()!!.data!!.ali_res
                        // An empty ali_res shows a toast instead of starting payment.
                        if (!TextUtils.isEmpty(alipayRes)) {
                            invokeAliPay(alipayRes)
                        } else {
                            UtilUi.showToast(this@OrderConfirm2Activity, "Alipay order data is empty!")
                        }

                    }
                }
            })
    }
    inner class MyHandler : Handler() {
        override fun handleMessage(msg: Message?) {
            // Only message 10086 is handled; msg.obj holding the payV2 result is not inspected, so
            // PayResultActivity opens whatever the payment outcome was.
            when (msg?.what) {
                10086 -> {
                    Log.e("alipayPay0", "已经支付")
                    val checkIntent = Intent(this@OrderConfirm2Activity, PayResultActivity::class.java)
                    startActivity(checkIntent)
                }
            }

        }
    }

    fun invokeAliPay(order: String) {

        // PayTask blocks, so the payment runs off the main thread and reports back through the handler
        val payRunnable = Runnable {
            // Inside the Runnable, this still refers to the activity, which PayTask needs as its
            // context.
            val alipay = PayTask(this)
            val result = alipay.payV2(order, true)
            val msg = Message()
            // Must match the 10086 case in MyHandler or the result is dropped.
            msg.what = 10086
            msg.obj = result
            mHandler.sendMessage(msg)
        }

        val payThread = Thread(payRunnable)
        payThread.start()
    }


    /**
     * msgModel is not read; every call logs and opens PayResultActivity.
     */
    fun observeMessage(msgModel: BasicBean){
        Log.e("rxbbuuss", "jump2 pay result")
        var intent = Intent(this, PayResultActivity::class.java)
        startActivity(intent)
    }


}

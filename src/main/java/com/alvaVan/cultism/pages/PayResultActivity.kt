/*
 * Shows the outcome of a payment: the amount passed by the caller appears at once, then a shop
 * query keyed by order id and user id sets a success or failure label when the reply arrives.
 * initData must assign orderId before it calls requestPayResult, which reads it.
 */
package com.alvaVan.cultism.pages

import android.content.Intent
import android.widget.TextView
import com.alvaVan.cultism.BaseActivity
import com.alvaVan.cultism.R
import com.alvaVan.cultism.bean.PayResultBean
import com.alvaVan.cultism.netServices.DataService
import com.alvaVan.cultism.pages.order.OrderActivity
import com.alvaVan.cultism.singleton.RetrofitInstance
import com.alvaVan.cultism.utils.UtilSp
import com.alvaVan.cultism.view.TitleBar
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PayResultActivity: BaseActivity() {
    var orderId: String = ""
    var price: String = ""

    override fun setLayoutId(): Int {
        return R.layout.activity_pay_result
    }

    override fun initView() {
        findViewById<TitleBar>(R.id.tbPayResult)
            .setTitle("付款结果")
        findViewById<TextView>(R.id.tvBack2Mall)
            .setOnClickListener { finish() }
    }

    override fun initData() {
        // The caller must supply an orderId extra; without it `!!` throws before the request or
        // click handler is set up.
        orderId = intent.getStringExtra("orderId")!!
        // A yuan sign is prepended, so an extra of 12.50 is shown as ￥12.50.
        price = "￥" + intent.getStringExtra("price")
        findViewById<TextView>(R.id.tvPaiedAmount).text = price
        requestPayResult()

        findViewById<TextView>(R.id.tvSeeOrder).setOnClickListener {
            val intent = Intent(this, OrderActivity::class.java)
            // The order list opens with type 1, and this screen finishes so Back does not return
            // to it.
            intent.putExtra("type", 1)
            startActivity(intent)
            finish()
        }
    }

    private fun requestPayResult() {
        var retrofit2 = RetrofitInstance.getSingleton4Shop().create(DataService::class.java)
        val hashMap = HashMap<String, String>()
        hashMap["productOrderId"] = orderId
        hashMap["userId"] = UtilSp.getInstance(this).getSP("userId")
        retrofit2.queryPayResult(hashMap).enqueue(object : Callback<PayResultBean>{
            override fun onFailure(call: Call<PayResultBean>, t: Throwable) {
            }

            override fun onResponse(
                call: Call<PayResultBean>,
                response: Response<PayResultBean>
            ) {
                val respBean = response.body()
                if (respBean != null) {
                    // Only a body with code 10000 changes the label, and isData picks success or
                    // failure; any other code or a null body leaves the layout's text.
                    if (respBean.code == 10000) {
                        if (respBean.isData) {
                            findViewById<TextView>(R.id.tvPayResult).text = "付款成功"
                        } else {
                            findViewById<TextView>(R.id.tvPayResult).text = "付款失败"
                        }
                    }
                }
            }
        })
    }
}

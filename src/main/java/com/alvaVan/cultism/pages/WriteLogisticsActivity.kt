/*
 * Lets the user send the courier name and tracking number for one order detail. initData reads the
 * order detail id from the launching intent. The submit button checks both fields, then posts them
 * through mShopRetrofit's data service and handles the reply.
 */
package com.alvaVan.cultism.pages

import android.text.TextUtils
import android.widget.Button
import android.widget.EditText
import com.alvaVan.cultism.BaseActivity
import com.alvaVan.cultism.R
import com.alvaVan.cultism.bean.BasicBean
import com.alvaVan.cultism.netServices.DataService
import com.alvaVan.cultism.utils.UtilUi
import com.alvaVan.cultism.view.TitleBar
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class WriteLogisticsActivity: BaseActivity() {
    /**
     * lateinit, so initData must assign it before submitLogistics reads it; a missing intent extra
     * makes `!!` throw there.
     */
    lateinit var orderDetailId: String
    override fun setLayoutId(): Int {
        return R.layout.activity_write_logistics
    }

    override fun initView() {
        findViewById<TitleBar>(R.id.tbWriteLogistics).setTitle("退换货")
        findViewById<Button>(R.id.btn_submit_info).setOnClickListener { submitLogistics() }
    }

    override fun initData() {
        orderDetailId = intent.getStringExtra("orderDetailId")!!
    }

    private fun submitLogistics() {
        // Both inputs are trimmed, so entries of only spaces count as empty and are rejected
        // below.
        val logisticsName = findViewById<EditText>(R.id.etLogisticsName).text.toString().trim()
        val logisticsOrderNo = findViewById<EditText>(R.id.etLogisticsOrderNo).text.toString().trim()
        // The name is checked first, so when both fields are blank only the name prompt shows and
        // no request is sent.
        if (TextUtils.isEmpty(logisticsName)) {
            UtilUi.showToast(this, "请输入快递名称")
            return
        }
        if (TextUtils.isEmpty(logisticsOrderNo)) {
            UtilUi.showToast(this, "请输入快递单号")
            return
        }
        val params = HashMap<String, String>()
        params["orderDetailId"] = orderDetailId
        // The tracking number is sent as postageId and the courier name as postageName.
        params["postageId"] = logisticsOrderNo
        params["postageName"] = logisticsName
        val dataService = mShopRetrofit.create(DataService::class.java)
        dataService.updateLogistics(params).enqueue(object : Callback<BasicBean> {
            override fun onFailure(call: Call<BasicBean>, t: Throwable) {
                UtilUi.showToast(this@WriteLogisticsActivity, "提交失败")
            }
            // Only code 10000 closes the screen. Any other answer, like a failed call, shows a toast
            // and keeps the typed values in place.
            override fun onResponse(call: Call<BasicBean>, response: Response<BasicBean>) {
                // A null body, as Retrofit gives for a non-2xx reply, makes the code null and so
                // leads to the failure toast.
                if (response.body()?.code == 10000) {
                    UtilUi.showToast(this@WriteLogisticsActivity, "已提交")
                    finish()
                } else {
                    UtilUi.showToast(this@WriteLogisticsActivity, "提交失败")
                }
            }
        })
    }
}

/*
 * Handles the reply to an after-sale request for ReturnAllActivity: code 10000 closes the
 * activity, the body's message is shown as a toast in every case, and failures do nothing.
 */
package com.alvaVan.cultism.pages.afterSale

import com.alvaVan.cultism.bean.BasicBean
import com.alvaVan.cultism.utils.UtilUi

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class RequestCallback(private val activity: ReturnAllActivity) : Callback<BasicBean> {
    override fun onResponse(call: Call<BasicBean>, response: Response<BasicBean>) {
        if (response.body()?.code == 10000) {
            activity.finish()
        }
        UtilUi.showToast(activity, response.body()?.message)
    }

    override fun onFailure(call: Call<BasicBean>, t: Throwable) {

    }
}

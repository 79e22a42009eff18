/*
 * Retrofit callback for a cart quantity update that toasts on the activity's application context
 * when the reply code is 10000; other replies and failures are silent.
 */
package com.alvaVan.cultism.pages.kart

import com.alvaVan.cultism.bean.BasicBean
import com.alvaVan.cultism.utils.UtilUi
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class UpdateCountInCartCallback(private val activity: KartActivity) : Callback<BasicBean> {
  override fun onResponse(call: Call<BasicBean>, response: Response<BasicBean>) {
    val bean = response.body()
    if (bean != null) {
      if (bean.code == 10000) {
        UtilUi.showToast(activity.applicationContext, "数量修改成功")
      }
    }
  }

  override fun onFailure(call: Call<BasicBean>, t: Throwable) {
  }

}

/*
 * Handles a login reply for a LoginActivity. Code 10000 saves the token, picture, nickname and
 * userId into that activity's utilSp and closes it. Any other code shows a fixed "登录失败" toast. A
 * null body or a failure does nothing, and the "add" entry is left in place.
 */
package com.alvaVan.cultism.pages

import com.alvaVan.cultism.bean.LoginBean
import com.alvaVan.cultism.utils.UtilUi
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LoginResponseCallback(private val activity: LoginActivity): Callback<LoginBean> {
    override fun onFailure(call: Call<LoginBean>, t: Throwable) {
    }

    override fun onResponse(call: Call<LoginBean>, response: Response<LoginBean>) {
        val bean = response.body()
        if(bean!=null){
            if(bean.code==10000){
                activity.utilSp.putSP("token",bean.token)
                activity.utilSp.putSP("pic",bean.userPicture)
                activity.utilSp.putSP("name",bean.nickname)
                activity.utilSp.putSP("userId",bean.userId.toString())
                activity.finish()
            }else{
                UtilUi.showToast(activity,"登录失败")
            }
        }

    }
}

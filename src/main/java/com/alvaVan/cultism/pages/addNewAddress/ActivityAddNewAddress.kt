/*
 * initView reads an optional address from the launching intent, sets the title and pre-fills the
 * three fields from it. The save button runs saveAddress, which validates the input, builds the
 * request and picks the update or add call depending on whether that address exists. address is
 * the screen's only state and decides every edit-versus-new branch.
 */
package com.alvaVan.cultism.pages.addNewAddress

import android.widget.Button
import android.widget.EditText

import com.alvaVan.cultism.BaseActivity
import com.alvaVan.cultism.R
import com.alvaVan.cultism.bean.AddressListBean
import com.alvaVan.cultism.bean.BasicBean
import com.alvaVan.cultism.netServices.DataService
import com.alvaVan.cultism.utils.UtilSp
import com.alvaVan.cultism.utils.UtilUi
import com.alvaVan.cultism.view.TitleBar

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Adds an address, or edits the one passed in the Bundle "addItem" under "addData". Closes on
 * success; the address list reloads when it resumes.
 */
class ActivityAddNewAddress : BaseActivity() {
    private var address: AddressListBean.DataBean? = null

    override fun setLayoutId(): Int {
        return R.layout.activity_add_new_address
    }

    override fun initView() {
        // If there is no Bundle, or no entry under that key, address stays null and the screen
        // treats the address as new.
        address = intent.getBundleExtra("addItem")?.getSerializable("addData") as AddressListBean.DataBean?
        findViewById<TitleBar>(R.id.tbAddNewAddress).setTitle(if (address == null) "新增地址" else "修改地址")
        address?.let {
            findViewById<EditText>(R.id.etRecipientName).setText(it.recipientName)
            findViewById<EditText>(R.id.etRecipientMobile).setText(it.recipientMobile)
            findViewById<EditText>(R.id.etRecipientAddress).setText(it.recipientAddress)
        }
        findViewById<Button>(R.id.btnSaveAddress).setOnClickListener { saveAddress() }
    }

    override fun initData() {
    }

    private fun saveAddress() {
        val name = findViewById<EditText>(R.id.etRecipientName).text.toString().trim()
        val mobile = findViewById<EditText>(R.id.etRecipientMobile).text.toString().trim()
        val add = findViewById<EditText>(R.id.etRecipientAddress).text.toString().trim()
        // The checks run in the order name, phone, address and stop at the first failure, so only
        // one toast shows. The phone is judged by UtilUi.isPhoneNum alone.
        if (name.isEmpty()) {
            UtilUi.showToast(this, "请输入收货人姓名")
            return
        }
        if (!UtilUi.isPhoneNum(mobile)) {
            UtilUi.showToast(this, "请输入正确的手机号码")
            return
        }
        if (add.isEmpty()) {
            UtilUi.showToast(this, "请输入详细地址")
            return
        }
        // userId is read from saved preferences at save time; addressId is added only when
        // editing.
        val params = hashMapOf(
            "userId" to UtilSp.getInstance(this).getSP("userId"),
            "recipientName" to name,
            "recipientMobile" to mobile,
            "recipientAddress" to add
        )
        val service = mShopRetrofit.create(DataService::class.java)
        // 编辑已有地址时为修改，否则为新增
        val call = address?.let {
            params["addressId"] = it.addressId
            service.updateAddress(params)
        } ?: service.addAddress(params)
        call.enqueue(object : Callback<BasicBean> {
            override fun onResponse(call: Call<BasicBean>, response: Response<BasicBean>) {
                // Code 10000 counts as saved and closes the screen. Any other code shows the
                // server's message and keeps the form for another try. A response with no body
                // shows nothing at all.
                response.body()?.let {
                    if (it.code == 10000) {
                        UtilUi.showToast(this@ActivityAddNewAddress, "保存成功")
                        finish()
                    } else {
                        UtilUi.showToast(this@ActivityAddNewAddress, it.message)
                    }
                }
            }

            override fun onFailure(call: Call<BasicBean>, t: Throwable) {
                // On a network failure the form stays filled, so tapping save again resends the
                // same data.
                UtilUi.showToast(this@ActivityAddNewAddress, "保存失败")
            }
        })
    }
}

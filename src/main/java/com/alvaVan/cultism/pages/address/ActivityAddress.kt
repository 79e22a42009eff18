/*
 * Shows the user's saved addresses in a list, lets them delete several at once in an edit mode,
 * and hands a tapped address back to the screen that opened it. setupRecycler, run from initData,
 * creates the adapter. onResume then fetches the list over Retrofit. Each response either replaces
 * or extends the adapter's rows and caches the first address in shared preferences under "add". In
 * edit mode the checked ids are joined and sent in one delete request, and a reload follows when
 * the reply code is 10000. The adapter reports taps back through onClicked and onAddressChoosed.
 */
package com.alvaVan.cultism.pages.address

import android.annotation.SuppressLint
import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alvaVan.cultism.BaseActivity
import com.alvaVan.cultism.R
import com.alvaVan.cultism.bean.AddressListBean
import com.alvaVan.cultism.bean.BasicBean
import com.alvaVan.cultism.interfaces.OnMyClickListener4Address
import com.alvaVan.cultism.netServices.DataService
import com.alvaVan.cultism.pages.addNewAddress.ActivityAddNewAddress
import com.alvaVan.cultism.singleton.RetrofitInstance
import com.alvaVan.cultism.utils.UtilRoute
import com.alvaVan.cultism.utils.UtilSp
import com.alvaVan.cultism.utils.UtilUi
import com.alvaVan.cultism.view.TitleBar

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ActivityAddress : BaseActivity(), View.OnClickListener, OnMyClickListener4Address {
    /**
     * Is lateinit, so any touch before setupRecycler has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mAdapter: AddressAdapter
    /**
     * A value of 0 makes a response replace the adapter's rows, and any other value makes it
     * append them. Within this class it is only ever assigned 0.
     */
    var pageNum = 0
    private var text: String = ""

    override fun initView() {
        findViewById<TitleBar>(R.id.tbAddress).setTitle("地址管理")
        findViewById<TextView>(R.id.tvEditAdd).setOnClickListener(this)
        findViewById<ImageView>(R.id.cbAllAddress).setOnClickListener(this)
        findViewById<TextView>(R.id.tvDeleteAdds).setOnClickListener(this)
        // The delete bar starts hidden and is only shown while edit mode is on.
        findViewById<LinearLayout>(R.id.llLayoutDeleteAdd).visibility = View.GONE

        findViewById<Button>(R.id.btnAddAddress).setOnClickListener {
            UtilRoute.go(this, ActivityAddNewAddress::class.java)
        }
    }

    override fun initData() {
        setupRecycler()
    }

    override fun onResume() {
        super.onResume()
        // Runs each time the screen comes back to the front, for example after
        // ActivityAddNewAddress closes, so a newly added address shows up.
        loadAddresses(pageNum)
    }

    private fun setupRecycler() {
        findViewById<RecyclerView>(R.id.rvAddress).layoutManager = LinearLayoutManager(this)
        mAdapter = AddressAdapter(this)
        mAdapter.setOnMyClickListener(this)
        findViewById<RecyclerView>(R.id.rvAddress).adapter = mAdapter
    }

    private fun loadAddresses(pageNum: Int) {
        val params =
            hashMapOf("userId" to UtilSp.getInstance(this).getSP("userId"), "pageNum" to pageNum.toString())
        requestAddressList(params)
    }

    private fun requestAddressList(params: HashMap<String, String>) {
        mShopRetrofit.create(DataService::class.java)
            .getAddressList(params)
            .enqueue(object : Callback<AddressListBean> {
                override fun onResponse(
                    call: Call<AddressListBean>,
                    response: Response<AddressListBean>
                ) {
                    // A null body changes no rows, but the count label below is still refreshed.
                    response.body()?.let { body ->
                        val data = body.data
                        // Reads the class property, not the pageNum argument passed to
                        // loadAddresses.
                        if (this@ActivityAddress.pageNum == 0) {
                            mAdapter.clearAddNewData(data)

                            if (data.size > 0) {
                                // Stores the first row as name, mobile, address and id joined by
                                // full-width commas. For example, three fields plus id 7 give
                                // "name，mobile，address，7".
                                UtilSp.getInstance(this@ActivityAddress).putSP(
                                    "add",
                                    data[0].recipientName +
                                            "，" + data[0].recipientMobile + "，" +
                                            data[0].recipientAddress + "，" + data[0].addressId
                                )
                            }
                        } else {
                            mAdapter.addNewData(data)
                        }
                    }

                    // itemCount is read after the rows were replaced or appended, so the label
                    // matches the new list.
                    findViewById<TextView>(R.id.tvAddCount).text =
                        "共" + mAdapter.itemCount + "个地址"
                }

                override fun onFailure(call: Call<AddressListBean>, t: Throwable) {
                }
            })
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tvEditAdd -> {
                // Switches edit mode. The Add button and the delete bar are never visible at the
                // same time.
                if (mAdapter.editingStatus) {
                    mAdapter.changeStatus(false)
                    findViewById<LinearLayout>(R.id.llLayoutDeleteAdd).visibility = View.GONE
                    findViewById<Button>(R.id.btnAddAddress).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tvEditAdd).text = "编辑"
                } else {
                    mAdapter.changeStatus(true)
                    findViewById<LinearLayout>(R.id.llLayoutDeleteAdd).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tvEditAdd).text = "完成"
                    findViewById<Button>(R.id.btnAddAddress).visibility = View.GONE
                }
            }
            R.id.cbAllAddress -> {
                val checkedAddIds = mAdapter.checkedAddIds
                // Unselects all when every row is checked, and selects all otherwise. With 3 rows
                // and 2 checked, all 3 become checked. With 0 rows and 0 checked the counts are
                // equal, so the unselect branch runs.
                if (checkedAddIds.size == mAdapter.itemCount) {
                    mAdapter.selectOrUnselectAll(false)
                    findViewById<ImageView>(R.id.cbAllAddress).setImageResource(R.mipmap.ic_ck_wgx_icon)
                    findViewById<TextView>(R.id.tvSelectedAddNum).text =
                        "已选中" + mAdapter.checkedAddIds.size + "个地址"
                } else {
                    mAdapter.selectOrUnselectAll(true)
                    findViewById<ImageView>(R.id.cbAllAddress).setImageResource(R.mipmap.ic_ck_gx_icon)
                    findViewById<TextView>(R.id.tvSelectedAddNum).text =
                        "已选中" + mAdapter.checkedAddIds.size + "个地址"
                }

            }
            R.id.tvDeleteAdds -> {
                val addressIds = mAdapter.checkedAddIds
                deleteAddresses(addressIds)
            }
        }
    }

    private fun deleteAddresses(addressIds: List<String>) {
       val shopService = RetrofitInstance.getSingleton4Shop().create(DataService::class.java)

        // With no ids it returns before any request is made. Several ids are joined: ["12","15"]
        // builds "12,15," and the trailing comma is cut, giving "12,15".
        var ids: String = when (addressIds.size) {
            0 -> return
            1 -> {
                addressIds[0]
            }
            else -> {
                val build = StringBuilder()
                for (addressId in addressIds) {
                    build.append("$addressId,")
                }
                build.toString().substring(0, build.length - 1)
            }
        }

        val params = hashMapOf("userId" to UtilSp.getInstance(this).getSP("userId"),
            "addressIds" to ids)
        Log.e("ttaagg", params.toString())
        shopService.deleteAddress(params).enqueue(object : Callback<BasicBean> {
            override fun onResponse(call: Call<BasicBean>, response: Response<BasicBean>) {
                response.body()?.let {
                    if(it.code == 10000){
                        // Resetting to 0 makes the reload replace the list instead of appending to
                        // it.
                        pageNum = 0
                        loadAddresses(pageNum)
                    }
                    // The toast shows the server's message whatever the code is.
                    UtilUi.showToast(this@ActivityAddress, "删除地址" + it.message)
                    // The adapter still holds the pre-delete rows at this point, so the label
                    // shows the old count until the reload's response updates it.
                    findViewById<TextView>(R.id.tvAddCount).text =
                        "共" + mAdapter.itemCount + "个地址"
                    // Clears the cached "add" entry once every address the adapter holds is
                    // deleted (the reload above has not answered yet).
                    if (it.code == 10000 && addressIds.size == mAdapter.itemCount) {
                        UtilSp.getInstance(this@ActivityAddress).removeSP("add")
                    }
                }
            }

            override fun onFailure(call: Call<BasicBean>, t: Throwable) {

            }
        })
    }

    /**
     * position is unused; the count is recomputed from the adapter's checked ids.
     */
    override fun onClicked(position: Int) {
        updateSelectedCount()
    }

    @SuppressLint("SetTextI18n")
    private fun updateSelectedCount() {
        val checkedCount = mAdapter.checkedAddIds.size
        findViewById<TextView>(R.id.tvSelectedAddNum).text = "已选中" + checkedCount + "个地址"
        // The select-all icon follows whether every row is checked. With an empty list, 0 equals
        // 0, so the checked icon is shown.
        if (checkedCount == mAdapter.itemCount) {
            findViewById<ImageView>(R.id.cbAllAddress).setImageResource(R.mipmap.ic_ck_gx_icon)
        } else {
            findViewById<ImageView>(R.id.cbAllAddress).setImageResource(R.mipmap.ic_ck_wgx_icon)
        }
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_address
    }

    override fun onAddressChoosed(addressBean: AddressListBean.DataBean?) {
        // A null bean is ignored and the screen stays open. Otherwise the bean goes back under the
        // "addressBean" key with result code 999, and the activity finishes.
        if (addressBean != null) {
            val intent = Intent()
            intent.putExtra("addressBean", addressBean)
            setResult(999, intent)
            finish()
        }

    }
}

/*
 * Shows the detail of one record: initData reads the "id" long extra, asks myDataService for that
 * record through a Retrofit callback, and showDetail writes its name, photo and description into
 * the layout's views.
 */
package com.alvaVan.cultism.pages.legacyDetail

import com.alvaVan.cultism.BaseActivity
import com.alvaVan.cultism.R
import com.alvaVan.cultism.bean.LegacyDetailBean
import com.alvaVan.cultism.utils.UtilImg

import kotlinx.android.synthetic.main.activity_legacy_detail.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LegacyDetailActivity : BaseActivity() {
    private var legacyId: Long = 0

    override fun setLayoutId(): Int {
        return R.layout.activity_legacy_detail
    }

    override fun initView() {
        tbLegacyDetail.setTitle("文物详情")
    }

    fun getId(): Long {
        return legacyId
    }

    fun setId(id: Long) {
        this.legacyId=id
    }

    override fun initData() {
        // A missing "id" extra gives 0, and that 0 is still sent in the request.
        legacyId = intent.getLongExtra("id", 0)
        loadDetail(legacyId)
    }

    private fun loadDetail(id: Long) {
        myDataService.getLegacyDetail(id).enqueue(object : Callback<LegacyDetailBean> {
            override fun onFailure(call: Call<LegacyDetailBean>, t: Throwable) {
            }

            override fun onResponse(call: Call<LegacyDetailBean>, response: Response<LegacyDetailBean>) {
                val data = response.body()
                // Retrofit leaves body null for a non-2xx response, so that case is skipped and
                // the views keep their layout defaults; network failures are ignored in onFailure.
                if (data != null) {
                    showDetail(data)
                }
            }
        })
    }

    private fun showDetail(data: LegacyDetailBean) {
        tvEnterName.setText(data.herName)
        UtilImg.loadImg(this, data.herPhoto, ivEnterPic)
        tvEnterContent.setText(data.herDescription)
    }
}

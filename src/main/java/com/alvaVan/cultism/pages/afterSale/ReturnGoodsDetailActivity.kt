/*
 * Shows the after-sale detail of one order item and lets the user act on it. Each time the screen
 * resumes, it posts the user id, the order detail id and type "1" to the shop service. The
 * response fills the product fields, sets labels and button visibility from the numeric order
 * status, and rebinds the chat and phone buttons. The call button's visibility is derived from the
 * two action buttons, so it is computed only after the status branch has set them. The courier
 * choice is kept in a field, so reopening the picker shows it checked.
 */
package com.alvaVan.cultism.pages.afterSale

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.lxj.xpopup.XPopup
import com.alvaVan.cultism.BaseActivity
import com.alvaVan.cultism.R
import com.alvaVan.cultism.bean.ReturnBean
import com.alvaVan.cultism.help.clickWithTrigger
import com.alvaVan.cultism.help.pop.CallPop
import com.alvaVan.cultism.netServices.DataService
import com.alvaVan.cultism.pages.WriteLogisticsActivity
import com.alvaVan.cultism.pages.afterSale.pop.ChoosePostalBean
import com.alvaVan.cultism.pages.afterSale.pop.ChoosePostalBottomListPopupView
import com.alvaVan.cultism.pages.liaotian.LiaotianActivity
import com.alvaVan.cultism.utils.UtilImg
import com.alvaVan.cultism.utils.UtilSp
import com.alvaVan.cultism.utils.UtilUi
import com.alvaVan.cultism.view.TitleBar

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ReturnGoodsDetailActivity : BaseActivity() {

    /**
     * Set from the launching intent in initView and sent with every detail request; onResume reads
     * it, so initView must have assigned it first.
     */
    lateinit var orderDetailId :String
    /**
     * Index of the last courier picked, passed back to the picker so it opens with that entry
     * checked; starts at the first entry.
     */
    private var checkedPostalPosition: Int = 0
    private var selectedPhone = ""

    override fun initData() {
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_return_goods_detail
    }

    override fun initView() {
        findViewById<TitleBar>(R.id.return_goods_detail_title).setTitle("退换货详情")
        orderDetailId = intent.getStringExtra("orderDetailId")

        // Opens the logistics form for this order item; when the user comes back, onResume loads
        // the detail again so the new state shows.
        findViewById<LinearLayout>(R.id.return_goods_detail_edit).setOnClickListener {
            val intent = Intent(this, WriteLogisticsActivity::class.java)
            intent.putExtra("orderDetailId", orderDetailId)
            startActivity(intent)
        }

        findViewById<LinearLayout>(R.id.return_goods_detail_send_goods).clickWithTrigger {
            // Built anew on each click, with a fixed list of courier names paired with their
            // service numbers.
            val popupView = ChoosePostalBottomListPopupView(this)
                .setStringData(
                    "快递电话", arrayOf(
                        ChoosePostalBean("顺丰速运", "95338"),
                        ChoosePostalBean("申通快递", "95543"),
                        ChoosePostalBean("韵达快递", "95546"),
                        ChoosePostalBean("圆通速递", "95554"),
                        ChoosePostalBean("中通速递", "95311")
                    ), null
                )
                .setCheckedPosition(checkedPostalPosition)
                .setOnSelectListener { position, text ->
                    checkedPostalPosition = position
                    // The !! throws if the picker reports a null text.
                    selectedPhone = text!!

                    // ACTION_DIAL only opens the dialer with the number filled in and places no
                    // call; without a SIM the user gets a toast instead.
                    if (UtilUi.isHasSimCard(this)) {
                        val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$selectedPhone"))
                        startActivity(intent)
                    } else {
                        UtilUi.showToast(this, "请插入SIM卡")
                    }
                }

            XPopup.Builder(this)
                .asCustom(popupView)
                .show()
        }
    }

    private var passed = false
    /**
     * The request runs asynchronously and results arrive in onResponse; a failure or a null body
     * leaves the screen showing whatever it showed before.
     */
    private fun loadDetail(paramsMap: HashMap<String, String>) {
        mShopRetrofit.create(DataService::class.java)
            .getReturnGoodsDetail(paramsMap)
            .enqueue(object : Callback<ReturnBean> {
                override fun onResponse(call: Call<ReturnBean>, response: Response<ReturnBean>) {
                    val bean = response.body()
                    if (bean != null) {
                        fillReturnDetail(bean)
                        passed = bean.data.orderStatus == 11
                        // Each branch sets a result text, and most also show or hide the edit and
                        // send buttons; status 6 only retitles the page and leaves the buttons as
                        // they were.
                        when (bean.data.orderStatus) {
                            6 -> {
                                showRefundDetail()

                            }
                            7 -> {
                                showReturnRequested()
                                setButtonsVisible(false)
                            }

                            8 -> {
                                findViewById<TextView>(R.id.return_goods_detail_result).text = "申请换货"
                                setButtonsVisible(false)
                            }
                            9 -> {
                                findViewById<TextView>(R.id.return_goods_detail_result).text = "已同意退款"
                                setButtonsVisible(false)
                            }
                            10 -> {
                                findViewById<TextView>(R.id.return_goods_detail_result).text =
                                    "卖家已同意退货申请，请尽早寄出货物"
                                setButtonsVisible(true)
                            }
                            11 -> {
                                findViewById<TextView>(R.id.return_goods_detail_result).text =
                                    "卖家已同意换货申请，请尽早寄出货物"
                                setButtonsVisible(true)
                            }
                            12 -> {
                                findViewById<TextView>(R.id.return_goods_detail_result).text =
                                    "卖家已退款"
                                setButtonsVisible(false)
                            }
                            13 -> {
                                // Status 13 makes the buttons INVISIBLE rather than GONE, so they
                                // keep their space and the call button below stays hidden.
                                showExchangeSubmitted()
                                setButtonsVisible(false)
                            }
                            14 -> {
                                setButtonsVisible(false)
                            }
                        }

                        // Must follow the status branch, because it reads the visibility that the
                        // branch just set.
                        updateCallButtonVisibility()

                        bindContactButtons(bean)

                        showExchangeInfo(bean)
                        // Runs last, so the server's status text replaces whatever text the branch
                        // above wrote; the branches still decide titles and buttons.
                        findViewById<TextView>(R.id.return_goods_detail_result).text =bean.data.orderStatusContent
                    }
                }

                override fun onFailure(call: Call<ReturnBean>, t: Throwable) {

                }

            })
    }

    private fun showExchangeInfo(bean: ReturnBean) {
        // For status 8 or 11, the section is relabelled for an exchange and the refund amount row
        // is hidden.
        if (bean.data.orderStatus==8||bean.data.orderStatus==11){
            findViewById<TextView>(R.id.tvTuihuanhuo).text="换货信息"
            findViewById<TextView>(R.id.tvTuihuanhuoReason).text="换货原因"
            findViewById<LinearLayout>(R.id.llTuikuanjine).visibility=View.GONE
        }
    }

    /**
     * Called on each response, so the listeners are replaced and always use the latest shop id and
     * shop phone.
     */
    private fun bindContactButtons(bean: ReturnBean) {
        findViewById<LinearLayout>(R.id.return_goods_detail_call_shop).setOnClickListener {

            val intent = Intent(this, LiaotianActivity::class.java)
            intent.putExtra("shopId", bean.data.shopId)
            startActivity(intent)


        }
        findViewById<TextView>(R.id.tvCallIt).setOnClickListener {

            val pop = CallPop(this, "是否拨打电话",bean.data.shopMobile)
            XPopup.Builder(this).asCustom(pop).show()


        }
    }

    /**
     * The call button appears only when both action buttons are GONE, and INVISIBLE counts as
     * present. For example, status 7 hides both, so the call button shows. Status 10 shows both
     * and status 13 makes them INVISIBLE, so in both cases it is hidden.
     */
    private fun updateCallButtonVisibility() {
        var ifEditBtnGone=findViewById<LinearLayout>(R.id.return_goods_detail_edit).visibility == View.GONE
        var ifSentGoodsGone=findViewById<LinearLayout>(R.id.return_goods_detail_send_goods).visibility == View.GONE

        // Set visibility for the callIt button
        findViewById<TextView>(R.id.tvCallIt).visibility = if (ifEditBtnGone&&ifSentGoodsGone) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    private fun showExchangeSubmitted() {
        findViewById<TextView>(R.id.return_goods_detail_result).text = "申请提交成功，等待卖家收货"

        findViewById<LinearLayout>(R.id.return_goods_detail_edit).visibility = View.INVISIBLE
        findViewById<LinearLayout>(R.id.return_goods_detail_send_goods).visibility =
            View.INVISIBLE
    }

    /**
     * Copies the product and request fields into the views; price and count are numbers turned
     * into text with toString.
     */
    private fun fillReturnDetail(bean: ReturnBean) {
        UtilImg.loadImg(
            this,
            bean.data.productImage,
            findViewById(R.id.return_goods_detail_pic)
        )
        findViewById<TextView>(R.id.return_goods_detail_name).text = bean.data.productName
        findViewById<TextView>(R.id.return_goods_detail_tkyy).text = bean.data.afterSaleDescription
        findViewById<TextView>(R.id.return_goods_detail_tkje).text = bean.data.price.toString()
        findViewById<TextView>(R.id.return_goods_detail_num).text = bean.data.productCount.toString()
        findViewById<TextView>(R.id.return_goods_detail_tksj).text = bean.data.initiator
        findViewById<TextView>(R.id.return_goods_detail_tkbh).text = bean.data.mobile
    }

    private fun showReturnRequested() {
        findViewById<TextView>(R.id.return_goods_detail_result).text = "申请退货"
        findViewById<LinearLayout>(R.id.return_goods_detail_edit).visibility = View.GONE
        findViewById<LinearLayout>(R.id.return_goods_detail_send_goods).visibility = View.GONE
    }

    /**
     * Reloads on every resume, including the first, so returning from the logistics form or any
     * other screen refreshes the detail.
     */
    override fun onResume() {
        super.onResume()
        var paramsMap = HashMap<String, String>()
        paramsMap["userId"] = UtilSp.getInstance(this).getSP("userId")
        paramsMap["orderDetailId"] = orderDetailId
        paramsMap["type"] = "1"
        loadDetail(paramsMap)
    }

    /**
     * Hides with GONE, not INVISIBLE, which is what lets updateCallButtonVisibility show the call
     * button.
     */
    private fun setButtonsVisible( visible: Boolean) {
        findViewById<LinearLayout>(R.id.return_goods_detail_edit).visibility = if (visible) View.VISIBLE else View.GONE
        findViewById<LinearLayout>(R.id.return_goods_detail_send_goods).visibility = if (visible) View.VISIBLE else View.GONE
    }
    /**
     * Changes only the section label and page title; button visibility is left as it was.
     */
    private fun showRefundDetail() {
        findViewById<TextView>(R.id.tvTuihuanhuo).text = "退款详情"
        findViewById<TitleBar>(R.id.return_goods_detail_title).setTitle("退款详情")

    }

}

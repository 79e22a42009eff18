/*
 * Shows the after-sale detail for one order item and lets the buyer edit logistics, dial a courier
 * hotline or contact the shop. initView stores the item id from the intent and wires the edit and
 * send buttons, and onResume sends the detail request every time the screen comes to the front.
 * The response callback fills the product fields, then picks a status text and button visibility
 * from orderStatus. It then shows the call button only when both action buttons are GONE, and
 * finally rebinds the shop contact listeners and the exchange labels.
 */
package com.alvaVan.cultism.pages.afterSale

import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnSelectListener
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

/*
* 退换货详情(申请退换货)
* */
class ReturnMoneyDetailActivity : BaseActivity() {
    /**
     * Assigned in initView and read by onResume and the edit button; as a lateinit property it
     * throws if read before that assignment.
     */
    lateinit var orderDetailId: String
    /**
     * Remembers the courier row last chosen and is passed back through setCheckedPosition, so
     * reopening the list marks the previous choice; 0 marks the first row before any choice.
     */
    private var checkedPostalIndex: Int = 0
    /**
     * Holds the selected text, which is dialed through a tel: URI.
     */
    private var dialPhone: String = ""
    private var exchangeApproved: Boolean = false

    override fun initView() {
        val titleBar = findViewById<TitleBar>(R.id.return_goods_detail_title)
        titleBar.setTitle("退换货详情")
        orderDetailId = intent.getStringExtra("orderDetailId")
        //修改
        findViewById<LinearLayout>(R.id.return_goods_detail_edit).setOnClickListener {
            // The detail is fetched in onResume, so coming back from the logistics screen reloads
            // the status.
            var intent = Intent(this, WriteLogisticsActivity::class.java)
            intent.putExtra("orderDetailId", orderDetailId)
            startActivity(intent)
        }
        //发货
        findViewById<LinearLayout>(R.id.return_goods_detail_send_goods).clickWithTrigger {
            // Builds a courier list with hotline numbers; picking a row records it and opens the
            // dialer.
            val popupView = ChoosePostalBottomListPopupView(this)
                .setStringData(
                    "快递电话",
                    arrayOf(
                        ChoosePostalBean("顺丰速运", "95338"),
                        ChoosePostalBean("申通快递", "95543"),
                        ChoosePostalBean("韵达快递", "95546"),
                        ChoosePostalBean("圆通速递", "95554"),
                        ChoosePostalBean("中通速递", "95311")
                    ),
                    null
                )
                .setCheckedPosition(checkedPostalIndex)
                .setOnSelectListener(object : OnSelectListener {
                    override fun onSelect(position: Int, text: String?) {
                        // The selection is saved before the SIM check, so it is kept even when no
                        // call is made.
                        checkedPostalIndex = position
                        dialPhone = text!!
                        // Without a SIM only a toast is shown; ACTION_DIAL just opens the dialer
                        // and places no call.
                        if (UtilUi.isHasSimCard(this@ReturnMoneyDetailActivity)) {
                            //打开拨号界面
                            val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$dialPhone"))
                            startActivity(intent)
                        } else {
                            UtilUi.showToast(this@ReturnMoneyDetailActivity, "请插入SIM卡")
                        }
                    }
                })
            XPopup.Builder(this)
                .asCustom(popupView).show()
        }
    }

    override fun initData() {

    }

    /**
     * All page state after the first load comes from this callback, and Retrofit on Android
     * delivers it on the main thread, so views can be touched directly.
     */
    private fun loadDetail(map: HashMap<String, String>) {
        mShopRetrofit.create(DataService::class.java).getReturnGoodsDetail(map)
            .enqueue(object : Callback<ReturnBean> {
                override fun onResponse(call: Call<ReturnBean>, response: Response<ReturnBean>) {
                    var bean = response.body()
                    // A missing body leaves every view as it was.
                    if (bean == null) return

                    bindDetail(bean)
                    exchangeApproved = (bean.data.orderStatus == 11)
                    // Unlisted status values only get the bound fields; the buttons keep their
                    // layout or earlier visibility. For example, 11 shows both edit and send, 7
                    // hides them with GONE, and 13 hides them with INVISIBLE.
                    when (bean.data.orderStatus) {
                        6 -> {
                            // Also switches the page to the refund layout, hiding both buttons and
                            // the reason row.
                            showRefundDetail()
                            findViewById<TextView>(R.id.return_goods_detail_result).text = "买家申请退款"
                        }
                        7 -> {
                            showApplyReturnState()
                            setActionsVisible(false)
                        }
                        8 -> {
                            findViewById<TextView>(R.id.return_goods_detail_result).text = "申请换货"
                            setActionsVisible(false)
                        }
                        9 -> {
                            findViewById<TextView>(R.id.return_goods_detail_result).text = "已同意退款"
                            setActionsVisible(false)
                        }
                        10 -> {
                            findViewById<TextView>(R.id.return_goods_detail_result).text = "已同意退货"
                            setActionsVisible(false)
                        }
                        11 -> {
                            findViewById<TextView>(R.id.return_goods_detail_result).text = "卖家已同意换货申请，请尽早寄出货物"
                            setActionsVisible(true)
                        }
                        12 -> {
                            findViewById<TextView>(R.id.return_goods_detail_result).text = "卖家已退款"
                            setActionsVisible(false)
                        }
                        13 -> {
                            showSubmittedState()
                            setActionsVisible(false)
                        }
                    }

                    // Must follow the when because it reads the visibility set there. Status 7
                    // leaves both buttons GONE, so the call button appears; status 13 leaves them
                    // INVISIBLE, so it stays hidden.
                    updateCallButtonVisibility()
                    // The listeners capture this bean and replace the ones set on earlier loads,
                    // so they always use the latest shop data.
                    bindShopContact(bean)

                    // 换货信息
                    showExchangeInfo(bean)
                }

                override fun onFailure(call: Call<ReturnBean>, t: Throwable) {

                }
            })
    }

    private fun showExchangeInfo(bean: ReturnBean) {
        // Statuses 8 and 11 are exchange cases, so the section is relabelled and the refund amount
        // row is removed. Other statuses do not restore these labels within the same activity.
        if (bean.data.orderStatus == 8 || bean.data.orderStatus == 11) {
            findViewById<TextView>(R.id.tvTuihuanhuo).text = "换货信息"
            findViewById<TextView>(R.id.tvTuihuanhuoReason).text = "换货原因"
            findViewById<LinearLayout>(R.id.llTuikuanjine).visibility = View.GONE
        }
    }

    private fun bindShopContact(bean: ReturnBean) {
        findViewById<LinearLayout>(R.id.return_goods_detail_call_shop).setOnClickListener {
            // 联系店铺
            if (TextUtils.isEmpty(bean.data.shopId)) {
                UtilUi.showToast(this, "店铺id为空")
            } else {
                val intent = Intent(this, LiaotianActivity::class.java)
                intent.putExtra("shopId", bean.data.shopId)
                startActivity(intent)
            }

        }
        findViewById<TextView>(R.id.tvCallIt).setOnClickListener {
            // The shop's mobile number is handed to the confirm popup when the text is tapped, not
            // when the page loads.
            val callPop = CallPop(this, "是否拨打电话", bean.data.shopMobile)
            XPopup.Builder(this)
                .asCustom(callPop)
                .show()
        }
    }

    private fun updateCallButtonVisibility() {
        // Only GONE counts as hidden here; INVISIBLE does not.
        val isEditHidden = findViewById<LinearLayout>(R.id.return_goods_detail_edit).visibility == View.GONE
        val isSendHidden = findViewById<LinearLayout>(R.id.return_goods_detail_send_goods).visibility == View.GONE

        findViewById<TextView>(R.id.tvCallIt).visibility = if (isEditHidden && isSendHidden) View.VISIBLE else View.GONE
    }

    /**
     * Reloading on each resume keeps the page in step with changes made on other screens.
     */
    override fun onResume() {
        super.onResume()
        val map = HashMap<String, String>()
        // The request carries exactly three keys: the stored userId, this item's id and type.
        map.put("userId", UtilSp.getInstance(this).getSP("userId"))
        map.put("orderDetailId", orderDetailId)
        map.put("type", "0")
        loadDetail(map)
    }

    /**
     * Fills the product and after-sale fields; numeric price and count are shown as their toString
     * form.
     */
    private fun bindDetail(bean: ReturnBean) {
        UtilImg.loadImg(this, bean.data.productImage, findViewById<ImageView>(R.id.return_goods_detail_pic))
        findViewById<TextView>(R.id.return_goods_detail_name).text = bean.data.productName
        findViewById<TextView>(R.id.return_goods_detail_tkyy).text = bean.data.afterSaleDescription
        findViewById<TextView>(R.id.return_goods_detail_tkje).text = bean.data.price.toString()
        findViewById<TextView>(R.id.return_goods_detail_num).text = bean.data.productCount.toString()
        findViewById<TextView>(R.id.return_goods_detail_tksj).text = bean.data.initiator
        findViewById<TextView>(R.id.return_goods_detail_tkbh).text = bean.data.mobile
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_return_goods_detail
    }

    //申请退货
    private fun showApplyReturnState() {
        findViewById<TextView>(R.id.return_goods_detail_result).text = "申请退货"
        findViewById<LinearLayout>(R.id.return_goods_detail_edit).visibility = View.GONE
        findViewById<LinearLayout>(R.id.return_goods_detail_send_goods).visibility = View.GONE
    }

    /**
     * Toggles both action buttons together between VISIBLE and GONE, so passing false lets the
     * call button appear.
     */
    private fun setActionsVisible(visible: Boolean) {
        findViewById<LinearLayout>(R.id.return_goods_detail_edit).visibility = if (visible) View.VISIBLE else View.GONE
        findViewById<LinearLayout>(R.id.return_goods_detail_send_goods).visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * INVISIBLE keeps the buttons' space, and because it is not GONE the call button stays hidden.
     */
    private fun showSubmittedState() {
        findViewById<TextView>(R.id.return_goods_detail_result).text = "申请提交成功，等待卖家收货"
        findViewById<LinearLayout>(R.id.return_goods_detail_edit).visibility = View.INVISIBLE
        findViewById<LinearLayout>(R.id.return_goods_detail_send_goods).visibility = View.INVISIBLE
    }

    /**
     * Turns the page into a refund view: both titles are renamed, the reason row and both action
     * buttons are removed, and the call button is shown.
     */
    private fun showRefundDetail() {
        findViewById<TextView>(R.id.tvTuihuanhuo).text = "退款详情"
        findViewById<TitleBar>(R.id.return_goods_detail_title).setTitle("退款详情")
        findViewById<LinearLayout>(R.id.return_goods_detail_edit).visibility = View.GONE
        findViewById<LinearLayout>(R.id.return_goods_detail_send_goods).visibility = View.GONE
        findViewById<TextView>(R.id.tvCallIt).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.llReason).visibility = View.GONE
    }
}

/*
 * Runs an after-sale form for one ordered product. initView reads the intent and wires the picture
 * picker, the goods-state popup and the submit button. initData wires two tabs that set submitType
 * and reset the reason and contact fields. Picked images come back through onActivityResult, and
 * uploadPicture uploads each one. Once every upload of the latest pick succeeds, joinImageUrls
 * fills imageUrl. submitRequest then posts the form fields with imageUrl and orderDetailId, and
 * closes the screen when the reply's code is 10000.
 */
package com.alvaVan.cultism.pages.afterSale

import android.content.Intent
import com.alvaVan.cultism.Config
import android.graphics.BitmapFactory
import android.text.TextUtils
import android.view.View
import android.widget.ImageView

import androidx.core.content.ContextCompat

import com.tallatro.tea.helper.glide.loadUrlBig
import com.lxj.xpopup.XPopup
import com.lzy.imagepicker.bean.ImageItem
import com.lzy.imagepicker.ui.ImageGridActivity
import com.alvaVan.cultism.BaseActivity
import com.alvaVan.cultism.R
import com.alvaVan.cultism.bean.BasicBean
import com.alvaVan.cultism.bean.OrderListDetailProductData
import com.alvaVan.cultism.help.clickWithTrigger
import com.alvaVan.cultism.netServices.DataService
import com.alvaVan.cultism.pages.afterSale.pop.ChooseBottomListPopupView
import com.alvaVan.cultism.utils.UtilLog
import com.alvaVan.cultism.utils.UtilUi

import java.io.File

import kotlinx.android.synthetic.main.activity_return_all.*

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.scalars.ScalarsConverterFactory

class ReturnAllActivity : BaseActivity() {
    /**
     * Both tab handlers run the same reset, so a reason, contact or phone entered under one type
     * never carries over to the other. The handlers differ only in submitType, which tab is
     * highlighted, the labels, and whether return_all_choose_hwzt_ll is shown.
     */
    override fun initData() {
        //out_goods
        return_all_out_goods.clickWithTrigger {
            submitType = 5
            return_all_out_goods.setTextColor(ContextCompat.getColor(this@ReturnAllActivity, R.color.white))
            return_all_out_goods.setBackgroundColor(ContextCompat.getColor(this@ReturnAllActivity, R.color.color_tab_selected))
            return_all_change_goods.setTextColor(ContextCompat.getColor(this@ReturnAllActivity, R.color.black))
            return_all_change_goods.setBackgroundColor(ContextCompat.getColor(this@ReturnAllActivity, R.color.white))
            return_all_choose_thyy_name.text = "退货原因"
            return_all_choose_thyy.text = "请选择"
            // Position 0 is checked the next time the reason popup opens. Before any tab is tapped
            // the field starts at 1, so the first popup checks position 1 instead.
            reasonPosition = 0
            reason = ""
            return_all_choose_hwzt_ll.visibility = View.VISIBLE
            return_all_choose_hwzt_ll1.text = ""
            return_all_th_person_tv.text = "退货联系人"
            return_all_th_person.setText("")
            return_all_th_phone.setText("")
            // Registers the reason handler again each time this tab is tapped, so the popup title
            // matches the chosen tab. Both tabs offer the same list of reasons.
            return_all_choose_thyy.clickWithTrigger {
                val basePopupView = ChooseBottomListPopupView(this@ReturnAllActivity)
                        .setStringData("请选择退货原因", arrayOf("个人原因", "发货错误", "买家原因", "发货时间问题", "商品选择错误", "商品降价", "质量问题", "其他"), null)
                        .setCheckedPosition(reasonPosition)
                        .setOnSelectListener { position, text ->
                            reasonPosition = position
                            // The submit check tests reason. It stays empty until an entry is
                            // chosen in one of the reason popups.
                            reason = text!!
                            return_all_choose_thyy.text = text
                        }
                XPopup.Builder(this@ReturnAllActivity)
                        .asCustom(basePopupView)
                        .show()
            }
        }
        //选择退货原因
        return_all_choose_thyy.clickWithTrigger {
            // This handler is used before either tab is tapped. It shows the same list under the
            // title the first tab uses.
            val basePopupView = ChooseBottomListPopupView(this@ReturnAllActivity)
                    .setStringData("请选择退货原因", arrayOf("个人原因", "发货错误", "买家原因", "发货时间问题", "商品选择错误", "商品降价", "质量问题", "其他"), null)
                    .setCheckedPosition(reasonPosition)
                    .setOnSelectListener { position, text ->
                        reasonPosition = position
                        reason = text!!
                        return_all_choose_thyy.text = text
                    }
            XPopup.Builder(this@ReturnAllActivity)
                    .asCustom(basePopupView)
                    .show()
        }
        //change
        return_all_change_goods.clickWithTrigger {
            submitType = 4
            return_all_out_goods.setTextColor(ContextCompat.getColor(this@ReturnAllActivity, R.color.black))
            return_all_out_goods.setBackgroundColor(ContextCompat.getColor(this@ReturnAllActivity, R.color.white))
            return_all_change_goods.setTextColor(ContextCompat.getColor(this@ReturnAllActivity, R.color.white))
            return_all_change_goods.setBackgroundColor(ContextCompat.getColor(this@ReturnAllActivity, R.color.color_tab_selected))
            return_all_choose_thyy_name.text = "换货原因"
            return_all_choose_thyy.text = "请选择"
            reasonPosition = 0
            reason = ""
            // This tab hides return_all_choose_hwzt_ll, and the other tab shows it again.
            return_all_choose_hwzt_ll.visibility = View.GONE
            return_all_choose_hwzt_ll1.text = ""
            return_all_th_person_tv.text = "换货联系人"
            return_all_th_person.setText("")
            return_all_th_phone.setText("")
            return_all_choose_thyy.clickWithTrigger {
                val basePopupView = ChooseBottomListPopupView(this@ReturnAllActivity)
                        .setStringData("请选择换货原因", arrayOf("个人原因", "发货错误", "买家原因", "发货时间问题", "商品选择错误", "商品降价", "质量问题", "其他"), null)
                        .setCheckedPosition(reasonPosition)
                        .setOnSelectListener { position, text ->
                            reasonPosition = position
                            reason = text!!
                            return_all_choose_thyy.text = text
                        }
                XPopup.Builder(this@ReturnAllActivity)
                        .asCustom(basePopupView)
                        .show()
            }
        }
    }

    override fun setLayoutId(): Int = R.layout.activity_return_all
    //图片上传
    private var picCount = 0
    /**
     * picCount is the size of the latest non-empty pick, and uploadedCount is how many of its
     * uploads returned a body. joinImageUrls runs when the two become equal.
     */
    private var uploadedCount = 0
    // Counts the picks, so that uploads of an earlier pick that answer late are ignored.
    private var picks = 0
    lateinit var submitArgs: HashMap<String, String>
    override fun initView() {
        val title = intent.getStringExtra("title")
        // isReturnAll picks which goods-state row is visible: ll1 when true, or ll2 with its popup
        // when false. It also sets returnType to "1" or "0".
        isReturnAll = intent.getBooleanExtra("isReturnAll", false)
        val bundle = intent.getBundleExtra("bundle")
        val product = bundle.getSerializable("product")
        return_all_title.setTitle(title)
        if (isReturnAll) {
            return_all_choose_hwzt_ll1.visibility = View.VISIBLE
            return_all_choose_hwzt_ll2.visibility = View.GONE
            returnType = "1"
        } else {
            return_all_choose_hwzt_ll1.visibility = View.GONE
            return_all_choose_hwzt_ll2.visibility = View.VISIBLE
            returnType = "0"
        }
        // Only an OrderListDetailProductData fills the product header and orderDetailId. Any other
        // extra leaves orderDetailId empty, and it is submitted that way.
        if (product is OrderListDetailProductData) {
            return_all_name.text = product.productName
            return_all_pic.loadUrlBig(product.productImage)
            return_all_format.text = "已选[${product.productStyle}]"
            return_all_num.text = "X${product.productCount}"
            orderDetailId = product.orderDetailId
        }
        // These are the preview slots in pick order: the image at index i of a pick is drawn into
        // imageViews[i].
        imageViews.add(return_all_iv1)
        imageViews.add(return_all_iv2)
        imageViews.add(return_all_iv3)
        return_all_choose_iv.clickWithTrigger {
            val intent = Intent(this, ImageGridActivity::class.java)
            // The picker's reply comes back to onActivityResult under request code mRequestCode.
            startActivityForResult(intent, mRequestCode)
        }
        //选择的商品状态
        return_all_choose_hwzt_ll2.clickWithTrigger {

            val basePopupView = ChooseBottomListPopupView(this)
                    .setStringData("请选择货物状态", arrayOf("未收到货", "卖家同意不用退货"), null)
                    .setCheckedPosition(goodsStatePosition)
                    .setOnSelectListener { position, text ->
                        goodsStatePosition = position
                        goodsState = text!!
                        return_all_choose_hwzt.text = goodsState
                    }
            XPopup.Builder(this)
                    .asCustom(basePopupView)
                    .show()
        }

        // The checks run in the order reason, contact, phone. The first empty one shows its toast
        // and stops, so submitRequest runs only when all three are filled.
        return_all_submit.clickWithTrigger {
            //reason,contacter,phone
            if (TextUtils.isEmpty(reason)) {
                UtilUi.showToast(this, "请选择退货或换货原因")
                return@clickWithTrigger
            }
            if (TextUtils.isEmpty(return_all_th_person.text.toString())) {
                UtilUi.showToast(this, "请填写联系人")
                return@clickWithTrigger
            }
            if (TextUtils.isEmpty(return_all_th_phone.text.toString())) {
                UtilUi.showToast(this, "请填写联系人电话")
                return@clickWithTrigger
            }
            //提交退货换货请求
            submitRequest()
        }
    }

    private fun submitRequest() {
        val dataService = mShopRetrofit.create(DataService::class.java)
        // Each submit builds a fresh form map from the current field values.
        val args = HashMap<String, String>()
        args["type"] = submitType.toString()
        args["initiator"] = return_all_th_person.text.toString()
        args["mobile"] = return_all_th_phone.text.toString()
        args["afterSaleDescription"] = reason
        // imageUrl stays empty unless every upload of the latest pick has succeeded, so a pick
        // with any failed or pending upload is submitted without pictures.
        args["imageUrl"] = imageUrl
        args["orderDetailId"] = orderDetailId
        dataService.getGoodsReturnAll(args).enqueue(object : Callback<BasicBean> {
            override fun onFailure(call: Call<BasicBean>, t: Throwable) {
            }

            override fun onResponse(call: Call<BasicBean>, response: Response<BasicBean>) {
                // A null body, as with a non-2xx reply, shows nothing. Code 10000 toasts and
                // closes the screen, and any other code toasts the server's message.
                if (response.body() != null) {
                    if (response.body()!!.code == 10000) {
                        UtilUi.showToast(this@ReturnAllActivity, "提交成功")
                        finish()
                    } else {
                        UtilUi.showToast(this@ReturnAllActivity, response.body()!!.message.toString())
                    }
                }
            }
        })
    }

    /**
     * onActivityResult matches this code to recognise the picker's result.
     */
    private var mRequestCode = 100
    private var reason = ""
    private var reasonPosition = 1
    private var goodsState = ""
    private var goodsStatePosition = 1
    private var isReturnAll = false
    private var returnType = "0"
    private var orderDetailId = ""
    private val imageViews = ArrayList<ImageView>()
    private var submitType = 5//退货 5 换货 4

    /**
     * Only a new pick drops the previous upload state; a cancelled pick keeps it.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        //1004: images returned by the image picker
        if (resultCode == 1004) {
            // Resetting the upload state and bumping picks before the new images are read makes
            // any upload still in flight from an earlier pick drop its answer. Each callback
            // compares the pick it captured with the current picks.
            if (data != null && requestCode == mRequestCode) {
                urls.clear()
                imageUrl = ""
                uploadedCount = 0
                picks++
                for (i in 0 until picCount) {
                    // picCount still holds the previous pick's size at this point, so exactly the
                    // slots it filled are cleared.
                    imageViews[i].setImageBitmap(null)
                }
                val images = data.getSerializableExtra("extra_result_items") as ArrayList<ImageItem>
                // An empty pick returns with the old previews and URLs cleared and picCount
                // unchanged.
                if (images.size == 0) return
                picCount = images.size
                for (image in images) {
                    //图片处理 上传图片
                    val file = File(image.path)
                    val fileBody = RequestBody.create(MediaType.parse("image/png"), file)
                    val filePart = MultipartBody.Part.createFormData("file", "pic.jpg", fileBody)
                    // All uploads are enqueued before any preview is drawn, and each one answers
                    // on its own, in any order.
                    uploadPicture(filePart)
                }
                for (index in 0 until picCount) {
                    // decodeFile returns null for a path it cannot decode, which leaves that slot
                    // blank.
                    val bitmap = BitmapFactory.decodeFile(images[index].path)
                    imageViews[index].setImageBitmap(bitmap)
                }
            }
        }
    }

    private var urls = mutableListOf<String>()
    private fun uploadPicture(filePart: MultipartBody.Part) {
        // A separate Retrofit with the scalars converter is built for each upload, so the reply
        // body is read as a plain String and stored in urls.
        val retrofit = Retrofit.Builder()
                .baseUrl(Config.url("https://admin.shop.example/"))
                .addConverterFactory(ScalarsConverterFactory.create())
                .build()
        val uploadApi = retrofit.create(DataService::class.java)
        // This is the pick number at the time of enqueueing. The callbacks compare it with picks
        // to tell whether their pick is still the latest.
        val pick = picks
        uploadApi.uploadImage(filePart).enqueue(object : Callback<String> {
            override fun onFailure(call: Call<String>, t: Throwable) {
                UtilLog.log(t.localizedMessage)
                // For an outdated pick, a failure is only logged. A failed upload never raises
                // uploadedCount, so imageUrl stays empty for the current pick.
                if (pick == picks) UtilUi.showToast(this@ReturnAllActivity, "图片上传失败")
            }

            override fun onResponse(call: Call<String>, response: Response<String>) {
                if (pick != picks) return
                // A non-2xx reply has no body: the picture was not uploaded.
                val url = response.body()
                if (url == null) {
                    UtilUi.showToast(this@ReturnAllActivity, "图片上传失败")
                    return
                }
                // urls fills in the order the replies arrive, which need not match the preview
                // order. For example, with picCount 3 the join runs after the third success.
                urls.add(url)
                uploadedCount++
                if (uploadedCount == picCount) {
                    joinImageUrls()
                }
            }

        })
    }

    private var imageUrl = ""
    private fun joinImageUrls() {
        // Joins urls with ';' separators. For example, [a, b] builds "a;b;", and removing the
        // trailing ';' gives "a;b". urls must not be empty, or deleteCharAt(-1) throws; the only
        // caller runs this after at least one success.
        val builder = StringBuilder()
        for (url in urls) {
            builder.append("$url;")
        }
        builder.deleteCharAt(builder.length - 1)
        imageUrl = builder.toString()
    }
}

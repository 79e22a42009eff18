/*
 * Collects a refund request for one order line: it shows the product passed in the launching
 * intent, lets the user pick photos and a refund reason, uploads each photo as its own multipart
 * request, and posts the reason, the joined image urls and the order detail id to the refund
 * endpoint. Pictures flow from the picker result through uploadPic, whose callbacks collect urls
 * until the successful answers match picCount, and then joinImageUrls fills imageUrls. The fields
 * picCount, uploadedCount, picks, imageUrlList and imageUrls are shared between the picker result
 * and those callbacks. Submit reads imageUrls as it stands at tap time, so it is empty if the
 * latest pick's uploads have not all succeeded.
 */
package com.alvaVan.cultism.pages.afterSale

import android.content.Intent
import com.alvaVan.cultism.Config
import android.graphics.BitmapFactory
import android.text.TextUtils
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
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
import com.alvaVan.cultism.view.TitleBar
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.scalars.ScalarsConverterFactory
import java.io.File

class ReturnMoneyActivity : BaseActivity() {

    override fun setLayoutId(): Int {
        return R.layout.activity_return_money
    }

    /**
     * picCount is the size of the latest non-empty pick, and uploadedCount counts that pick's
     * successful uploads; when they become equal, the url string is built.
     */
    private var picCount = 0
    private var uploadedCount = 0
    // Counts the picks, so that uploads of an earlier pick that answer late are ignored.
    private var picks = 0

    /**
     * Index into the reason array, reused as the checked row when the popup reopens; it starts at
     * 0, but reasonText stays empty until the user actually selects a reason.
     */
    private var reasonIndex = 0

    /**
     * Stays empty if the bundle holds no OrderListDetailProductData, and is sent as it is either
     * way.
     */
    private var orderDetailId = ""
    private var imageUrlList = mutableListOf<String>()

    /**
     * The three preview slots, added in order by initView; the preview loops index them by the
     * picture's position in the pick.
     */
    private val imageViews = ArrayList<ImageView>()
    /**
     * Passed to the picker and compared in onActivityResult, so only the picker's answer is
     * handled there.
     */
    private var requestCode = 100

    override fun initView() {
        findViewById<TitleBar>(R.id.return_money_title).setTitle("退款")
        val bundle = intent.getBundleExtra("bundle")
        val data = bundle.getSerializable("product")
        if (data is OrderListDetailProductData) {
            findViewById<TextView>(R.id.return_money_name).text = data.productName
            val pic = findViewById<ImageView>(R.id.return_money_pic)
            pic.loadUrlBig(data.productImage)
            findViewById<TextView>(R.id.return_money_format).text = "已选[" + data.productStyle + "]"
            findViewById<TextView>(R.id.return_money_num).text = "X" + data.productCount
            orderDetailId = data.orderDetailId
        }
        imageViews.add(findViewById<ImageView>(R.id.return_money_iv1))
        imageViews.add(findViewById<ImageView>(R.id.return_money_iv2))
        imageViews.add(findViewById<ImageView>(R.id.return_money_iv3))
    }

    override fun initData() {
        findViewById<ImageView>(R.id.return_money_choose_iv).clickWithTrigger {
            val intent = Intent(this@ReturnMoneyActivity, ImageGridActivity::class.java)
            startActivityForResult(intent, requestCode)
        }

        findViewById<TextView>(R.id.return_money_choose_thyy).clickWithTrigger {
            val pop = ChooseBottomListPopupView(this@ReturnMoneyActivity)
                .setStringData(
                    "请选择退款原因",
                    arrayOf("个人原因",  "发货错误", "买家原因", "发货时间问题", "商品选择错误",  "商品降价", "质量问题", "其他"),
                    null
                )
                .setCheckedPosition(reasonIndex)
                .setOnSelectListener { position, text ->
                    reasonIndex = position
                    // reasonText is what the submit button checks and what is sent as the refund
                    // content.
                    reasonText = text!!
                    findViewById<TextView>(R.id.return_money_choose_thyy).text = text
                }
            XPopup.Builder(this@ReturnMoneyActivity).asCustom(pop).show()
        }

        findViewById<Button>(R.id.return_money_submit).clickWithTrigger {
            // Only an empty reason blocks submission; images are optional, so imageUrls may be
            // sent empty.
            if (TextUtils.isEmpty(reasonText)) {
                UtilUi.showToast(this@ReturnMoneyActivity, "请选择退款原因")
            } else {
                submitRefund()
            }
        }
    }

    private var reasonText = ""
    private var imageUrls = ""

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 1004: image picker returned the selected items
        if (resultCode == 1004) {
            data?.let {
                if (requestCode == this.requestCode) {
                    // A new pick discards the previous upload results, so the submitted images
                    // always come from the latest pick only; a cancelled pick keeps them.
                    imageUrlList.clear()
                    imageUrls = ""
                    uploadedCount = 0
                    picks++
                    for (i in 0 until picCount)
                        // picCount still holds the previous pick's size here, so exactly the slots
                        // filled last time are blanked before picCount is replaced.
                        imageViews[i].setImageBitmap(null)

                    val result =
                        it.getSerializableExtra("extra_result_items") as ArrayList<ImageItem>
                    // An empty pick returns after clearing, leaving picCount at its old value, the
                    // previews blank and nothing uploaded.
                    if (result.size == 0) return

                    picCount = result.size
                    for (imageItem in result) {
                        val file = File(imageItem.path)
                        // Each file is sent as a part named "file" with the filename pic.jpg and
                        // an image/png media type, whatever the file's real format.
                        val requestBody = RequestBody.create(MediaType.parse("image/png"), file)
                        val body = MultipartBody.Part.createFormData(
                            "file",
                            "pic.jpg",
                            requestBody
                        )
                        // One request per image: picking 3 images starts 3 uploads, and imageUrls
                        // is set only when the third success arrives.
                        uploadPic(body)
                    }

                    for (i in 0 until picCount)
                        // Previews are decoded from the local paths at once, without waiting for
                        // the uploads.
                        imageViews[i].setImageBitmap(BitmapFactory.decodeFile(result[i].path))
                }
            }
        }
    }

    private fun uploadPic(body: MultipartBody.Part) {

        // A new Retrofit instance is built for each upload with the scalars converter, so the
        // reply body arrives as a raw String url; submitRefund uses mShopRetrofit instead.
        val retrofit = Retrofit.Builder()
            .baseUrl(Config.url("https://admin.shop.example/"))
            .addConverterFactory(ScalarsConverterFactory.create())
            .build()

        val dataService = retrofit.create(DataService::class.java)
        val call = dataService.uploadImage(body)

        // Uploads finish in any order, so imageUrlList follows response arrival rather than
        // selection order. A failed upload never increments uploadedCount, so imageUrls stays
        // empty for that pick. Answers for an earlier pick are ignored.
        val pick = picks
        call.enqueue(object : Callback<String> {
            override fun onResponse(call: Call<String>, response: Response<String>) {
                if (pick != picks) return
                // A non-2xx reply has no body: the picture was not uploaded.
                val result = response.body()
                if (result == null) {
                    UtilUi.showToast(this@ReturnMoneyActivity, "图片上传失败")
                    return
                }
                // Example: with a pick of a then b, and b's answer arriving first, imageUrls
                // becomes "b;a".
                imageUrlList.add(result)
                uploadedCount++
                if (uploadedCount == picCount) {
                    joinImageUrls()
                }
            }

            override fun onFailure(call: Call<String>, t: Throwable) {
                UtilLog.log(t.localizedMessage)
                if (pick == picks) UtilUi.showToast(this@ReturnMoneyActivity, "图片上传失败")
            }
        })
    }

    // Joins the uploaded image urls with ';' separators
    private fun joinImageUrls() {
        val sb = StringBuilder()
        for (i in imageUrlList) {
            sb.append("$i;")
        }
        // Drops the trailing ';': ["u1", "u2"] builds "u1;u2;" and ends as "u1;u2". It is only
        // reached when uploadedCount equals a picCount of at least 1, so the list is not empty.
        sb.deleteCharAt(sb.length - 1)
        imageUrls = sb.toString()
    }

    private fun submitRefund() {
        val dataService = mShopRetrofit.create(DataService::class.java)
        val map = HashMap<String, String>()
        // type and status are fixed values, sent unchanged with every submission.
        map["type"] = "2"
        map["status"] = "0"
        map["content"] = reasonText
        map["image"] = imageUrls
        map["orderDetailId"] = orderDetailId

        val call = dataService.refund(map)
        call.enqueue(object : Callback<BasicBean> {
            override fun onResponse(call: Call<BasicBean>, response: Response<BasicBean>) {
                val result = response.body()
                result?.let {
                    // A code of 10000 counts as success and closes the screen; any other code
                    // shows the server's message, and a missing body shows nothing.
                    if (it.code == 10000) {
                        UtilUi.showToast(this@ReturnMoneyActivity, "提交成功")
                        finish()
                    } else {
                        UtilUi.showToast(this@ReturnMoneyActivity, it.message.toString())
                    }
                }
            }

            override fun onFailure(call: Call<BasicBean>, t: Throwable) {
            }
        })
    }
}

/*
 * Shows a rating form for one ordered product, in which four rows of five star images set four
 * scores from 1 to 5 and an optional photo pick is uploaded image by image before a submit button
 * posts everything. initView must run before any click, because it builds the four star lists and
 * the ivs slots that onClick, renderStars and onActivityResult index into. Photos flow from
 * openImagePicker to onActivityResult, then through uploadPicture once per image, and finally to
 * joinUrls when every upload of the current pick has answered. joinUrls leaves the joined string
 * in imageUrl, which submitComments reads. A post whose reply code is 10000 finishes the activity.
 */
package com.alvaVan.cultism.pages.score

import android.content.Intent
import com.alvaVan.cultism.Config
import android.graphics.BitmapFactory
import android.util.Log
import android.view.View
import android.widget.ImageView

import com.lzy.imagepicker.bean.ImageItem
import com.lzy.imagepicker.ui.ImageGridActivity
import com.alvaVan.cultism.BaseActivity
import com.alvaVan.cultism.R
import com.alvaVan.cultism.bean.BasicBean
import com.alvaVan.cultism.netServices.DataService
import com.alvaVan.cultism.singleton.RetrofitInstance
import com.alvaVan.cultism.utils.UtilImg
import com.alvaVan.cultism.utils.UtilLog
import com.alvaVan.cultism.utils.UtilSp
import com.alvaVan.cultism.utils.UtilUi

import java.io.File

import kotlinx.android.synthetic.main.activity_score.*

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.scalars.ScalarsConverterFactory

class ScoreActivity : BaseActivity(), View.OnClickListener {

    lateinit var productId: String
    lateinit var orderDetailId:String
    lateinit var productImg:String
    lateinit var totalStars:ArrayList<ImageView>
    lateinit var postageStars:ArrayList<ImageView>
    lateinit var speedStars:ArrayList<ImageView>
    lateinit var mannerStars:ArrayList<ImageView>
    /**
     * Each score starts at 1, so a row the user never touches is submitted as 1, the same as
     * choosing its first star.
     */
    var productScore = 1
    var postageScore = 1
    var speedScore = 1
    var mannerScore = 1
    /**
     * Holds the size of the latest non-empty pick, which is also how many ivs slots are filled and
     * later cleared.
     */
    var picCount=0//选择图片的个数
    /**
     * Counts only successful uploads of the current pick, and joinUrls runs when this equals
     * picCount.
     */
    var uploadedCount = 0
    // Counts the picks, so that uploads of an earlier pick that answer late are ignored.
    var picks = 0
    private var imageUrl:String?=null
    lateinit var ivs: ArrayList<ImageView>//图片显示
    /**
     * Passed to startActivityForResult, and onActivityResult ignores results carrying any other
     * request code.
     */
    var mRequestCode = 200
    /**
     * URLs are appended in the order the responses arrive, which need not match the order the
     * images were picked.
     */
    var urls: MutableList<String> = ArrayList()


    override fun setLayoutId(): Int {
        return R.layout.activity_score
    }

    override fun initData() {
        // The !! throws if the starting Intent lacks any of these three extras, so callers must
        // supply all of them.
        productId = intent.getStringExtra("productId")!!
        orderDetailId = intent.getStringExtra("orderDetailId")!!
        productImg = intent.getStringExtra("productImg")!!

        UtilImg.loadImg(this,productImg,ivScore)
    }

    /**
     * Each star id maps to its 1-based position and its row list, while ivChooseImg11 opens the
     * picker; a null view or an unknown id does nothing.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivTotal1 -> {
                renderStars(1,totalStars)
            }
            R.id.ivTotal2 -> {
                renderStars(2,totalStars)
            }
            R.id.ivTotal3 -> {
                renderStars(3,totalStars)
            }
            R.id.ivTotal4 -> {
                renderStars(4,totalStars)
            }
            R.id.ivTotal5 -> {
                renderStars(5,totalStars)
            }
            R.id.ivScore11 -> {
                renderStars(1,postageStars)
            }
            R.id.ivScore12 -> {
                renderStars(2,postageStars)
            }
            R.id.ivScore13 -> {
                renderStars(3,postageStars)
            }
            R.id.ivScore14 -> {
                renderStars(4,postageStars)
            }
            R.id.ivScore15 -> {
                renderStars(5,postageStars)
            }
            R.id.ivScore21 -> {
                renderStars(1,speedStars)
            }
            R.id.ivScore22-> {
                renderStars(2,speedStars)
            }
            R.id.ivScore23 -> {
                renderStars(3,speedStars)
            }
            R.id.ivScore24 -> {
                renderStars(4,speedStars)
            }
            R.id.ivScore25 -> {
                renderStars(5,speedStars)
            }
            R.id.ivScore31 -> {
                renderStars(1,mannerStars)
            }
            R.id.ivScore32-> {
                renderStars(2,mannerStars)
            }
            R.id.ivScore33 -> {
                renderStars(3,mannerStars)
            }
            R.id.ivScore34 -> {
                renderStars(4,mannerStars)
            }
            R.id.ivScore35 -> {
                renderStars(5,mannerStars)
            }
            R.id.ivChooseImg11-> {
                openImagePicker()
            }
        }
    }

    ///初始化视图
    override fun initView() {
        tvScore.setTitle("评价")
        btnSubmitGoodsComment.setOnClickListener {
            submitComments()
        }
        ivTotal1.setOnClickListener(this)
        ivTotal2.setOnClickListener(this)
        ivTotal3.setOnClickListener(this)
        ivTotal4.setOnClickListener(this)
        ivTotal5.setOnClickListener(this)

        ivScore11.setOnClickListener(this)
        ivScore12.setOnClickListener(this)
        ivScore13.setOnClickListener(this)
        ivScore14.setOnClickListener(this)
        ivScore15.setOnClickListener(this)

        ivScore21.setOnClickListener(this)
        ivScore22.setOnClickListener(this)
        ivScore23.setOnClickListener(this)
        ivScore24.setOnClickListener(this)
        ivScore25.setOnClickListener(this)

        ivScore31.setOnClickListener(this)
        ivScore32.setOnClickListener(this)
        ivScore33.setOnClickListener(this)
        ivScore34.setOnClickListener(this)
        ivScore35.setOnClickListener(this)

        // Each list must be added in left-to-right order, since renderStars lights a prefix of the
        // list by index.
        totalStars = ArrayList()
        totalStars.add(ivTotal1)
        totalStars.add(ivTotal2)
        totalStars.add(ivTotal3)
        totalStars.add(ivTotal4)
        totalStars.add(ivTotal5)

        postageStars = ArrayList()
        postageStars.add(ivScore11)
        postageStars.add(ivScore12)
        postageStars.add(ivScore13)
        postageStars.add(ivScore14)
        postageStars.add(ivScore15)

        speedStars = ArrayList()
        speedStars.add(ivScore21)
        speedStars.add(ivScore22)
        speedStars.add(ivScore23)
        speedStars.add(ivScore24)
        speedStars.add(ivScore25)

        mannerStars = ArrayList()
        mannerStars.add(ivScore31)
        mannerStars.add(ivScore32)
        mannerStars.add(ivScore33)
        mannerStars.add(ivScore34)
        mannerStars.add(ivScore35)


        // There are three preview slots, and onActivityResult writes images[i] into ivs[i].
        ivs = arrayListOf(iv11,iv12,iv13)
        ivChooseImg11.setOnClickListener(this)
    }

    /**
     * For example, index 3 on a five-star list sets positions 0, 1 and 2 to selected and 3 and 4
     * to unselected, then records 3 as that row's score.
     */
    private fun renderStars(index:Int,list:ArrayList<ImageView>){
        for (i in 0 until list.size){
            if (i<index){
                list[i].setImageResource(R.mipmap.star_selected)
            }else{
                list[i].setImageResource(R.mipmap.star_unselected)
            }
        }
        saveScore(index,list)
    }

    /**
     * Finds the row by list equality, and since the four lists hold different views, at most one
     * branch matches.
     */
    private fun saveScore(index:Int,list:ArrayList<ImageView>){
        if (list==totalStars){
            productScore = index
        }
        else if (list==postageStars) {
            postageScore =index
        }
        else if (list==speedStars) {
            speedScore =index
        }
        else if (list==mannerStars) {
            mannerScore =index
        }
    }

    private fun submitComments(){
        var map = HashMap<String,String>()
        map["productId"]=productId
        map["userId"] = UtilSp.getInstance(this).getSP("userId")
        map["orderDetailId"]=orderDetailId
        // Sends an empty imageUrl when nothing was picked; otherwise it sends the joined URLs, or
        // an empty string while imageUrl is still null because uploads are unfinished or one of
        // them failed.
        if (picCount==0){
            map["imageUrl"]=""
        }else{
            map["imageUrl"]=imageUrl?:""
        }
        map["productScore"]=productScore.toString()
        map["postageScore"]=postageScore.toString()
        map["speedScore"]=speedScore.toString()
        map["mannerScore"]=mannerScore.toString()
        map["content"]= etScore.text.toString().trim()
        postComments(map)
    }

    private fun postComments(map:HashMap<String,String>){
        // Only a body with code 10000 closes the screen; any other code, a missing body or a
        // network failure leaves the user on the form with no message.
        RetrofitInstance.getSingleton4Shop().create(DataService::class.java)
            .submitGoodsComments(map)
            .enqueue(object :Callback<BasicBean>{
                override fun onResponse(call: Call<BasicBean>, response: Response<BasicBean>) {
                    var body = response.body()
                    if (body!=null){
                        if (body.code==10000){
                            finish()
                        }
                    }
                }

                override fun onFailure(call: Call<BasicBean>, t: Throwable) {

                }

            })
    }

    /**--------------------上传图片---------------------------------*/
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Goes on only for result code 1004 with data and the request code from openImagePicker;
        // anything else leaves the earlier pick and its URLs untouched.
        if (resultCode != 1004 || data == null || requestCode != mRequestCode) {
            return
        }
        // This reset runs after the result checks, so a cancelled pick keeps the uploaded URLs; a
        // new pick discards them.
        urls.clear()
        uploadedCount = 0
        imageUrl = null
        picks++
        if (picCount>0){
            for (i in 0 until picCount) { //这里之所以要置空图片，是因为采取的是添加上传，所以每次要重新显示的时候，需要将原来的置空啊~~
                ivs[i].setImageBitmap(null)
            }
        }
        var images = data.getSerializableExtra("extra_result_items") as ArrayList<ImageItem>
        // For an empty pick the reset above has already run, but picCount keeps its old value.
        if (images.size == 0) {
            return
        }
        picCount = images.size
        for (image in images) {
            //根据文件路径创建文件
            val file = File(image.path)
            // Each image file becomes one multipart part under the form field "file", sent in its
            // own request.
            val photoRequestBody = RequestBody.create(MediaType.parse("image/png"), file)
            val photo = MultipartBody.Part.createFormData("file", "pic.jpg", photoRequestBody)
            uploadPicture(photo)
        }

        //这里根据照片的数量来显示对应的照片~~
        for (i in 0 until picCount) {
            // Decodes each picked file from its path and shows it in the matching slot.
            val bitmap = BitmapFactory.decodeFile(images[i].path)
            ivs[i].setImageBitmap(bitmap)
        }
    }

    private fun uploadPicture(photo: MultipartBody.Part) {
        // Builds a separate Retrofit per upload, with the scalars converter so the reply body
        // arrives as a plain String, which is the uploaded URL.
        val retrofit = Retrofit.Builder()
            .baseUrl(Config.url("https://upload.example/"))//这里的URL我们随需求定
            .addConverterFactory(ScalarsConverterFactory.create())//将返回的字符串转换回来
            .build()//初始化

        val service = retrofit.create(DataService::class.java)
        val call = service.uploadImage(photo)
        // Captures the pick number at send time so the callbacks can tell whether a newer pick has
        // replaced this one.
        val pick = picks
        call.enqueue(object : Callback<String> {
            override fun onResponse(call: Call<String>, response: retrofit2.Response<String>) {
                if (pick != picks) return
                var url = response.body()
                Log.e("测试测试", "$url")
                // A non-2xx reply has no body: the picture was not uploaded.
                if (url == null) {
                    UtilUi.showToast(this@ScoreActivity, "图片上传失败")
                    return
                }
                urls.add(url)
                uploadedCount++
                if (uploadedCount==picCount){
                    joinUrls()
                }
            }

            override fun onFailure(call: Call<String>, t: Throwable) {
                UtilLog.log("${t.localizedMessage}上传图片错了。。。")
                Log.e("上传图片错了","${t.localizedMessage}上传图片错了。。。")
                // A failure is always logged, but the toast appears only if it belongs to the
                // current pick; either way the count never reaches picCount, so imageUrl stays
                // null.
                if (pick == picks) UtilUi.showToast(this@ScoreActivity, "图片上传失败")
            }
        })
    }

    /**
     * Only called once uploadedCount equals picCount, so urls is non-empty when this runs.
     */
    private fun joinUrls(){
        var sb = StringBuilder()
        for (url in urls){
            sb.append("$url;")
        }
        // Drops the trailing separator, so ["a","b"] becomes "a;b;" and then "a;b".
        sb.deleteCharAt(sb.length-1)
        imageUrl = sb.toString()
    }

    //打开相册
    private fun openImagePicker() {
        // The result of the picker comes back through onActivityResult with mRequestCode.
        val intent = Intent(this, ImageGridActivity::class.java)
        startActivityForResult(intent,mRequestCode)

    }
}

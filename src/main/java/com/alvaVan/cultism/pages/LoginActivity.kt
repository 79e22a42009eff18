/*
 * Signs the user in with a phone number and SMS code. Tapping the code button sends the trimmed
 * phone with smsType "1" through a Retrofit client built just for that call, and a reply with code
 * 10000 starts a 60-second countdown that keeps the button disabled. Tapping login runs
 * checkInput, which builds loginParams only when both fields are filled, then sends them through
 * myDataService. A reply with code 10000 stores the token, picture, nickname and userId through
 * UtilSp, removes the "add" entry and closes the screen. utilSp is assigned in initData before any
 * listener can fire.
 */
package com.alvaVan.cultism.pages

import android.os.CountDownTimer
import com.alvaVan.cultism.Config
import android.text.TextUtils
import com.google.gson.Gson
import com.alvaVan.cultism.BaseActivity
import com.alvaVan.cultism.R
import com.alvaVan.cultism.RetrofitRelated.LenientGsonConverterFactory
import com.alvaVan.cultism.bean.BasicBean
import com.alvaVan.cultism.bean.LoginBean
import com.alvaVan.cultism.netServices.DataService
import com.alvaVan.cultism.pages.register.RegisterActivity
import com.alvaVan.cultism.utils.UtilRoute
import com.alvaVan.cultism.utils.UtilSp
import com.alvaVan.cultism.utils.UtilUi
import kotlinx.android.synthetic.main.activity_login.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit

class LoginActivity : BaseActivity() {
    /**
     * Holds the mobile and smsCode pair built by the most recent successful checkInput, and null
     * otherwise.
     */
    var loginParams: HashMap<String, String>? = null
    /**
     * Set to the string form of the reply code, "10000", after a successful code request.
     */
    var smsResultCode="";
    /**
     * Not private, because LoginResponseCallback reads it as activity.utilSp; it must be assigned
     * in initData before any login reply arrives.
     */
    lateinit var utilSp:UtilSp;


    override fun setLayoutId(): Int = R.layout.activity_login

    override fun initView() {
        setStatusBarColor(this)

    }

    override fun initData() {
        utilSp = UtilSp.getInstance(this)
        btnLogin.setOnClickListener {
            if (checkInput()) {
                // loginParams is non-null here because checkInput sets it just before returning true.
                login(loginParams!!)


            }
        }

        tvToReg.setOnClickListener { UtilRoute.go(this, RegisterActivity::class.java) }
        ivBackLogin.setOnClickListener { finish() }

        btnGetLoginCode.setOnClickListener {
            var phone = etPhoneLogin.text.toString().trim()
            if (TextUtils.isEmpty(phone)) {
                UtilUi.showToast(this,"请输入手机号")
                return@setOnClickListener
            }
            // Only the phone is checked here; the code field may still be empty when a code is
            // requested.
            var params = HashMap<String, String>()
            params.put("mobile",phone)
            params.put("smsType","1")
            requestSmsCode(params)
        }

    }

    private fun checkInput(): Boolean {
        // Cleared first so a failed check never leaves params from an earlier tap.
        loginParams = null
        var phone = etPhoneLogin.text.toString().trim()
        var smsCode = etPwdLogin.text.toString().trim()
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(smsCode)) {
            UtilUi.showToast(this,"请完整填写参数")
            return false
        }
        var params = HashMap<String, String>()
        params.put("mobile",phone)
        params.put("smsCode",smsCode)
        loginParams = params
        return true
    }

    private fun login(params: HashMap<String, String>) {
        myDataService.login(params).enqueue(object : Callback<LoginBean> {
            // A network failure is silent, with no toast and no state change.
            override fun onFailure(call: Call<LoginBean>, t: Throwable) {
            }
            override fun onResponse(call: Call<LoginBean>, response: Response<LoginBean>) {
                val bean = response.body()
                // A null body, for example an unparsed or error reply, does nothing.
                if(bean!=null){
                    // Only code 10000 counts as success; any other code shows the server's
                    // message.
                    if(bean.code==10000){
                        utilSp.putSP("token",bean.token)
                        utilSp.putSP("pic",bean.userPicture)
                        utilSp.putSP("name",bean.nickname)
                        // userId is stored as its string form.
                        utilSp.putSP("userId",bean.userId.toString())
                        utilSp.removeSP("add")
                        finish()
                    }else{
                        UtilUi.showToast(this@LoginActivity,bean.message )
                    }
                }

            }
        })
    }

    private fun requestSmsCode(params: HashMap<String, String>) {
        // Uses a fresh client with the Config.url base and the lenient converter instead of
        // myDataService, so each tap builds a new Retrofit.
        Retrofit.Builder()
            .baseUrl(Config.url("https://admin.backend.example/"))
            .addConverterFactory(LenientGsonConverterFactory.create(Gson()))
            .build()
            .create(DataService::class.java)
            .getSmsCode(params).enqueue(object : Callback<BasicBean> {
                override fun onFailure(call: Call<BasicBean>, t: Throwable) {
                    UtilUi.showToast(this@LoginActivity, "获取验证码失败，请稍后重试")
                }
                override fun onResponse(call: Call<BasicBean>, response: Response<BasicBean>) {
                    val bean = response.body()
                    if(bean!=null){
                        if(bean.code!=10000){
                            UtilUi.showToast(this@LoginActivity, bean.message)
                            return
                        }
                        smsResultCode = bean.code.toString()
                        UtilUi.showToast(this@LoginActivity, "成功")
                        // Runs only when a body with code 10000 was parsed; any other code, a null
                        // body or a failure leaves the button clickable.
                        startCountDown()
                    }
                }
            })
    }

    private fun startCountDown(){
        // totalTime is decremented before it is shown, so the first tick reads "59s", the next
        // "58s", and so on.
        var totalTime = 60;
        object :CountDownTimer(totalTime*1000L, 1000L) {
            /**
             * Restores the label and clickability once the 60 seconds have elapsed.
             */
            override fun onFinish() {
                btnGetLoginCode.text = "获取验证码";
                btnGetLoginCode.isClickable =true
            }

            override fun onTick(millisUntilFinished: Long) {
                totalTime--
                btnGetLoginCode.text = "${totalTime}s";
                // Set false on every tick so the button stays disabled for the whole countdown.
                btnGetLoginCode.isClickable =false
            }

        }.start()

    }
}

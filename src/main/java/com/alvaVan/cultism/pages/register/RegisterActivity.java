/*
 * Runs the registration screen: it collects nickname, SMS code, real name and phone number, then
 * posts them through the inherited myDataService and closes the screen when the server answers
 * with code 10000. Tapping the avatar opens an image-picker grid. The first image that comes back
 * is uploaded as a multipart file through a separately built Retrofit, and the returned text is
 * kept in avatarUrl. validateForm copies avatarUrl into the form only when it is non-empty, so an
 * avatar counts only if its upload has answered before Register is tapped. The code button
 * requests an SMS for an 11-character phone number and, on success, locks itself for a 60-second
 * countdown.
 */
package com.alvaVan.cultism.pages.register;

import android.content.Intent;
import com.alvaVan.cultism.Config;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.view.CropImageView;
import com.alvaVan.cultism.BaseActivity;
import com.alvaVan.cultism.R;
import com.alvaVan.cultism.RetrofitRelated.LenientGsonConverterFactory;
import com.alvaVan.cultism.bean.BasicBean;
import com.alvaVan.cultism.netServices.DataService;
import com.alvaVan.cultism.utils.PicassoImageLoader;
import com.alvaVan.cultism.utils.UtilLog;
import com.alvaVan.cultism.utils.UtilUi;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    ImageView backImage;
    CircleImageView avatarView;
    EditText nickInput;
    EditText smsCodeInput;
    EditText nameInput;
    EditText phoneInput;
    Button getCodeButton;
    Button registerButton;

    /**
     * Stays empty until an avatar upload answers, then holds the response body as text; a null
     * body leaves it null, which TextUtils.isEmpty also treats as empty.
     */
    String avatarUrl = "";
    /**
     * The same value is passed to startActivityForResult and checked in onActivityResult, pairing
     * each picker result with its request.
     */
    int requestCode = 100;
    /**
     * Rebuilt from scratch on each successful validateForm, so values from an earlier attempt
     * never leak into a new one.
     */
    HashMap<String,String> formData;
    String smsResultCode = "";//短信发送结果
    @Override
    public int setLayoutId() {
        return R.layout.activity_register;
    }

    /**
     * A response whose body could not be read gives a null bean and shows nothing; code 10000
     * means success and closes the screen, and any other code shows the server's message.
     */
    private void register(HashMap<String, String> param) {
        myDataService.register(param).enqueue(new Callback<BasicBean>() {
            @Override
            public void onResponse(Call<BasicBean> call, Response<BasicBean> response) {
                BasicBean basicBean=response.body();
                if(basicBean!=null){
                    if(basicBean.getCode()==10000){
                        UtilUi.showToast(RegisterActivity.this,"注册成功");
                        finish();
                    }else{
                        UtilUi.showToast(RegisterActivity.this,basicBean.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<BasicBean> call, Throwable t) {
                UtilUi.showToast(RegisterActivity.this,"注册失败");
            }
        });
    }

    @Override
    public void initView() {
        setStatusBarColor(this);
        backImage=findViewById(R.id.ivBackReg);
        backImage.setOnClickListener(this);
        avatarView =findViewById(R.id.ivRegisterImg);
        avatarView.setOnClickListener(this);
        nickInput=findViewById(R.id.etRegsterNick);
        smsCodeInput=findViewById(R.id.etRegisterPsd);
        nameInput=findViewById(R.id.etRegisterName);
        phoneInput=findViewById(R.id.etRegisterPhone);
        registerButton=findViewById(R.id.btnRegister);
        registerButton.setOnClickListener(this);
        getCodeButton=findViewById(R.id.btnGetRegCode);
        getCodeButton.setOnClickListener(this);
    }

    @Override
    public void initData() {
        initImagePicker();
    }


    /**
     * All four fields are trimmed before the emptiness check, so a nickname of only spaces fails.
     * On failure the form is left unbuilt and false is returned.
     */
    private boolean validateForm(){
        String nickName=nickInput.getText().toString().trim();
        String smsCode=smsCodeInput.getText().toString().trim();
        String name=nameInput.getText().toString().trim();
        String mobile=phoneInput.getText().toString().trim();
        boolean validate=(!TextUtils.isEmpty(nickName))&& (!TextUtils.isEmpty(smsCode))&&(!TextUtils.isEmpty(name))&&(!TextUtils.isEmpty(mobile));
        if(!validate) return false;
        formData=new HashMap<>();
        formData.put("smsCode",smsCode);
        formData.put("mobile",mobile);
        formData.put("nickName",nickName);
        formData.put("name",name);
        UtilLog.log(name+","+mobile+","+nickName);
        // The avatar key is sent only after an upload has produced a link; without one the request
        // carries just the four text fields.
        if(!TextUtils.isEmpty(avatarUrl)){
            formData.put("profilePictureUrl",avatarUrl);
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ivBackReg:
                finish();
                break;
            case R.id.ivRegisterImg:
                openImagePicker();
                break;
            case R.id.btnRegister:
                // register runs only on a freshly built formData, because validateForm fills it
                // just before returning true.
                boolean couldPost=validateForm();
                if(couldPost){
                    register(formData);
                }else{
                    UtilUi.showToast(this,"请先完整填写表单数据");
                }

                break;
            case R.id.btnGetRegCode:
                String phoneStr = phoneInput.getText().toString().trim();
                // Only emptiness and a length of exactly 11 are checked; for example a
                // 10-character entry is rejected here, before any request is made.
                if(TextUtils.isEmpty(phoneStr)||phoneStr.length()!=11){
                    UtilUi.showToast(this,"请输入正确的手机号");
                    return;
                }
                HashMap<String,String> param=new HashMap<>();
                param.put("mobile",phoneInput.getText().toString().trim());
                // smsType "0" is sent with every request made from this screen.
                param.put("smsType","0");
                requestSmsCode(param);
                break;
        }
    }

    private void openImagePicker(){
        Intent intent=new Intent(this, ImageGridActivity.class);
        startActivityForResult(intent,requestCode);
    }

    private void initImagePicker() {
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new PicassoImageLoader());   //设置图片加载器
        imagePicker.setShowCamera(true);                        //显示拍照按钮
        imagePicker.setCrop(false);                              //允许裁剪（单选才有效）
        imagePicker.setMultiMode(true);                        //多选模式
        imagePicker.setSaveRectangle(true);                     //裁剪后是否保存最终的高宽给返回值
        imagePicker.setSelectLimit(3);                          //选中数量限制
        imagePicker.setStyle(CropImageView.Style.CIRCLE);       //裁剪框的形状
        imagePicker.setFocusWidth(800);                         //裁剪框(为圆形的时候两者相等)的宽度，单位像素(圆形自动取宽高最小值)
        imagePicker.setFocusHeight(800);                        //裁剪框的高度。单位像素
        imagePicker.setOutPutX(800);                            //保存文件的宽度。单位像素
        imagePicker.setOutPutY(800);                            //保存文件的高度。单位像素
    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        // Continues only for result code 1004, a non-null intent and this screen's own request
        // code; any other result, such as backing out of the picker, leaves the current avatar as
        // it was.
        if(resultCode == 1004 && data!=null && reqCode==requestCode){
            // The old avatar is cleared first, so an empty selection leaves the view blank.
            avatarView.setImageBitmap(null);
            //获取返回的数据集
            ArrayList<ImageItem> selectedPicList= (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
            if(selectedPicList.size()==0){
                return;
            }
            // Up to three images can be selected, but only the first one's path is uploaded and
            // previewed.
            File avatarFile=new File(selectedPicList.get(0).path);
            RequestBody requestFile=RequestBody.create(MediaType.parse("image/png"),avatarFile);
            // The part is sent under the form name "file" with the file name "pic.jpg", declared
            // as image/png.
            MultipartBody.Part body=MultipartBody.Part.createFormData("file","pic.jpg",requestFile);
            // The upload is queued before the local preview is decoded; both read the same file
            // path.
            uploadAvatar(body);
            Bitmap bitmap= BitmapFactory.decodeFile(selectedPicList.get(0).path);
            avatarView.setImageBitmap(bitmap);
        }
    }

    private void uploadAvatar(MultipartBody.Part avatarImgData) {
        // A separate Retrofit with the scalars converter is built so that the upload response
        // arrives as a plain String instead of a parsed bean.
        Retrofit.Builder builder=new Retrofit.Builder()
                .baseUrl(Config.url("https://admin.app.example/"))
                .addConverterFactory(ScalarsConverterFactory.create());
        Retrofit retrofit =builder.build();
        DataService avatarService = retrofit.create(DataService.class);
        Call<String> call=avatarService.uploadImage(avatarImgData);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                String link=response.body();
                UtilUi.showToast(RegisterActivity.this,link);
                // Written on the main thread by the callback; register only sees it if this has
                // run before validateForm is called.
                avatarUrl = link;
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                UtilLog.log(t.getLocalizedMessage());
            }
        });
    }

    private void requestSmsCode(HashMap<String, String> param) {
        // This request needs a Gson-based converter, because its response is parsed into a
        // BasicBean rather than read as raw text.
        Retrofit.Builder builder=new Retrofit.Builder()
                .baseUrl(Config.url("https://admin.app.example/"))
                .addConverterFactory(LenientGsonConverterFactory.create(new Gson()));
        Retrofit retrofit = builder.build();
        DataService smsService = retrofit.create(DataService.class);
        Call<BasicBean> call = smsService.getSmsCode(param);
        call.enqueue(new Callback<BasicBean>() {
            @Override
            public void onResponse(Call<BasicBean> call, Response<BasicBean> response) {
                BasicBean basicBean=response.body();
                if(basicBean!=null){
                    // Only code 10000 starts the countdown. Another code, a null body or a
                    // failure does not.
                    smsResultCode=basicBean.getCode()+"";
                    UtilLog.log(""+basicBean.getCode()+basicBean.getMessage());
                    UtilUi.showToast(RegisterActivity.this,basicBean.getMessage());
                    if(basicBean.getCode()==10000) startCountdown();
                }
            }

            @Override
            public void onFailure(Call<BasicBean> call, Throwable t) {
                UtilUi.showToast(RegisterActivity.this,"获取验证码失败");
            }
        });
    }

    private void startCountdown(){
        // Lasts 60000 ms in total and ticks every 1000 ms.
        CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
            // Decremented before it is shown, so the first tick displays "59s".
            int times=60;
            @Override
            public void onTick(long millisUntilFinished) {
                times--;
                getCodeButton.setText(times+"s");
                // Set on every tick to keep the button locked while the countdown runs.
                getCodeButton.setClickable(false);
            }

            @Override
            public void onFinish() {
                // At the end the label is reset and the button can be clicked again.
                getCodeButton.setText("获取验证码");
                getCodeButton.setClickable(true);
            }
        };
        countDownTimer.start();
    }
}

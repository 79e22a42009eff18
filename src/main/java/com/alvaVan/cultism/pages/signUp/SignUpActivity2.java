/*
 * Shows an activity detail passed in through the intent and submits a sign-up form for it without
 * first checking for a stored user id. onCreate styles the status bar, inflates the shared sign-up
 * layout, binds the views and then loads the activity, which must come after binding because
 * showActivity writes into those views. The button builds a parameter map with collectFormData,
 * and a null result stops the request. submitSignUp sends the map asynchronously and treats only
 * result code 10000 as success.
 */
package com.alvaVan.cultism.pages.signUp;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alvaVan.cultism.R;
import com.alvaVan.cultism.bean.ActDetailBean;
import com.alvaVan.cultism.bean.ResultBean;
import com.alvaVan.cultism.netServices.DataService;
import com.alvaVan.cultism.singleton.RetrofitInstance;
import com.alvaVan.cultism.utils.UtilSp;
import com.alvaVan.cultism.utils.UtilUi;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/*
此页面为文化活动报名页面
 */
@SuppressWarnings("ALL")
public class SignUpActivity2 extends AppCompatActivity implements View.OnClickListener {
    EditText nameEdit, idNoEdit, phoneEdit, addressEdit;            //表单中的各个输入框
    TextView nameText, timeText, deadlineText;               //活动信息中的各个展示区
    Button submitButton;
    ImageView backButton;
    /**
     * Set only when the intent carries the "actBundle" extra. Its id is read when the form is
     * submitted.
     */
    ActDetailBean activity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //改变状态栏颜色
        SignUpActivity2.setStatusBarColor(SignUpActivity2.this);

        // Uses the same layout as SignUpActivity, so the view ids bound below must exist in it.
        setContentView(R.layout.activity_sign_up);
        initViews();
        loadActivityFromIntent();
    }

    private void loadActivityFromIntent() {
        // Without this extra nothing is displayed and the activity field stays null.
        Bundle bundle = getIntent().getBundleExtra("actBundle");         //取出页面跳转传来的活动信息（展示时备用）
        if (bundle != null) {
            //取出传递过来的活动信息
            activity = (ActDetailBean) bundle.getSerializable("act");
            showActivity(activity);
        }
    }

    //将活动相关活动的信息展示在页面
    private void showActivity(ActDetailBean activity) {
        nameText.setText(activity.getActName());

        timeText.setText("活动时间：" + activity.getActDate());

        //这里获取活动截止时间，要注意由于截止时间可以为空，故应先进行判空操作
        String actEntTime = activity.getActEnrollEndTime();
        // TextUtils.isEmpty covers both null and "", so the label is cleared instead of showing
        // the prefix with "null".
        if (!TextUtils.isEmpty(actEntTime)) {
            deadlineText.setText("截止时间：" + actEntTime);
        } else {
            deadlineText.setText("");
        }
    }

    private void initViews() {
        //返回键功能
        backButton = findViewById(R.id.ivBack);
        backButton.setOnClickListener(this);

        //获取活动信息展示区与表单中各个输入框
        nameText = findViewById(R.id.tvSignUpName);
        timeText = findViewById(R.id.tvSignUpTime);
        deadlineText = findViewById(R.id.tvSignUpDeadline);
        nameEdit = findViewById(R.id.etSignUpName);
        idNoEdit = findViewById(R.id.etIdNo);
        phoneEdit = findViewById(R.id.etSighUpPhone);
        addressEdit = findViewById(R.id.etSignUpAdd);
        //报名按钮功能
        submitButton = findViewById(R.id.btnSignUp);
        submitButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // The shared listener uses the view id to tell the back icon from the submit button.
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.btnSignUp:
                HashMap<String, String> formData = collectFormData();

                //若试图放回的报名表单不为null，则向服务器发送报名请求，若表单为null则报名失败
                if (formData != null) {
                    submitSignUp(formData);
                }
                break;
        }
    }

    /**
     * Returns the parameters to send, or shows a toast and returns null when any of the four
     * trimmed fields is empty. Input made only of spaces counts as empty.
     */
    HashMap<String, String> collectFormData() {
        //获取用户完整填写了的表单信息
        String name = nameEdit.getText().toString().trim();
        String idNo = idNoEdit.getText().toString().trim();
        String phone = phoneEdit.getText().toString().trim();
        String add = addressEdit.getText().toString().trim();

        //只有在用户将所有表单都输入了信息之后才返回非null的报名表单
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(idNo) && !TextUtils.isEmpty(phone) && !TextUtils.isEmpty(add)) {
            //由于完成报名需要用户身份验证，这里从SP中取token出来
            String token = UtilSp.getInstance(this).getSP("token");

            //将这些信息准备发往服务器
            HashMap<String, String> signUpInfo = new HashMap<>();
            //姓名
            signUpInfo.put("userName", name);

            //身份证号
            signUpInfo.put("cardId", idNo);

            //电话
            signUpInfo.put("mobile", phone);

            //活动ID
            signUpInfo.put("actId", "" + activity.getActId());

            //token用于身份验证
            signUpInfo.put("token", token);

            // The map holds five entries: userName, cardId, mobile, actId and token. actId is
            // turned into a string by concatenation, so an id of 12 becomes "12".
            return signUpInfo;

        } else {
            UtilUi.showToast(this, "请先填写完成表单数据");
            return null;
        }

    }

    //提交报名：参数为用户身份信息、活动id、token，成功返回码为10000
    private void submitSignUp(HashMap<String, String> userInfo) {
        //创建DataService的实例对象
        DataService dataService = RetrofitInstance.getSingleton().create(DataService.class);

        //使用该实例访问接口
        dataService.signUp(userInfo).enqueue(new Callback<ResultBean>() {
            @Override
            public void onResponse(Call<ResultBean> call, Response<ResultBean> response) {
                ResultBean body = response.body();
                // Code 10000 means success, and finish closes the page. Every other code, and a
                // null body from a non-success HTTP status, falls to the failure toast with no
                // redirect to login.
                if (body != null && body.getCode() == 10000) {
                    UtilUi.showToast(SignUpActivity2.this, "报名成功");
                    finish();
                } else {
                    UtilUi.showToast(SignUpActivity2.this, "报名失败");
                }
            }

            @Override
            public void onFailure(Call<ResultBean> call, Throwable t) {
                // Runs when no response arrived or it could not be parsed, and shows the same
                // message as a rejected sign-up.
                UtilUi.showToast(SignUpActivity2.this, "报名失败");
            }
        });

    }

    //沉浸式状态栏实现
    public static void setStatusBarColor(Activity activity) {
        // On API 21 and above the translucent flags are cleared so the status bar color set next
        // takes effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            activity.getWindow().setStatusBarColor(Color.parseColor("#8BC0EC"));
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // API 19 and 20 lack setStatusBarColor, so the bars are made translucent instead.
            // Older versions are left unchanged.
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }
}

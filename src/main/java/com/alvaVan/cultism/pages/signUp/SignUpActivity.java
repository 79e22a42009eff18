/*
 * Shows one cultural activity passed in through the intent and lets a logged-in user submit a
 * sign-up form for it. onCreate styles the status bar, inflates the layout, binds the views and
 * only then loads the activity, because showActivity writes into the text views bound by
 * initViews. Tapping the sign-up button runs collectFormData, which returns null when the user is
 * not logged in or a field is empty. Only a non-null map goes to submitSignUp, whose asynchronous
 * Retrofit callback uses the result code to finish, open the login page, or report failure.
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
import com.alvaVan.cultism.bean.ArtActivities;
import com.alvaVan.cultism.bean.ResultBean;
import com.alvaVan.cultism.netServices.DataService;
import com.alvaVan.cultism.pages.LoginActivity;
import com.alvaVan.cultism.singleton.RetrofitInstance;
import com.alvaVan.cultism.utils.UtilRoute;
import com.alvaVan.cultism.utils.UtilSp;
import com.alvaVan.cultism.utils.UtilUi;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/*
此页面为文化活动报名页面，提交报名前需用户登录
 */
@SuppressWarnings("ALL")
public class SignUpActivity extends AppCompatActivity implements View.OnClickListener {
    EditText nameEdit, idNoEdit, phoneEdit, addressEdit;            //表单中的各个输入框
    TextView nameText, timeText, deadlineText;               //活动信息中的各个展示区
    Button submitButton;
    ImageView backButton;
    /**
     * The activity being signed up for. It is set only in loadActivityFromIntent when the intent
     * carries the "actBundle" extra, and collectFormData later reads its id.
     */
    ArtActivities.DataBean activity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //改变状态栏颜色
        SignUpActivity.setStatusBarColor(SignUpActivity.this);
        // The layout must be inflated before initViews, or findViewById finds none of the views.
        setContentView(R.layout.activity_sign_up);
        initViews();
        // Must run after initViews because showActivity writes into the text views bound there.
        loadActivityFromIntent();
    }

    private void loadActivityFromIntent() {
        // Without an "actBundle" extra nothing is displayed and the activity field stays null.
        Bundle bundle = getIntent().getBundleExtra("actBundle");         //取出页面跳转传来的活动信息（展示时备用）
        if (bundle != null) {
            //取出传递过来的活动信息
            activity = (ArtActivities.DataBean) bundle.getSerializable("act");
            showActivity(activity);
        }
    }

    //将当前活动相关活动的信息展示在页面
    private void showActivity(ArtActivities.DataBean activity) {
        nameText.setText(activity.getActName());
        timeText.setText("活动时间：" + activity.getActDate());

        //获取活动截止时间，注意由于截止时间可以为空，故应先进行判空操作
        String actEntTime = activity.getActEnrollEndTime();
        // TextUtils.isEmpty treats both null and "" as empty, so the deadline label is cleared
        // instead of showing the prefix followed by "null".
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

        //活动信息展示区与表单各输入框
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
        // One listener serves both the back icon and the submit button, so the clicked view's id
        // picks the action.
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.btnSignUp:
                //获取表单中的内容
                HashMap<String, String> formData = collectFormData();

                //若试图放回的报名表单不为null，则向服务器发送报名请求，若表单为null则报名失败
                if (formData != null) {
                    submitSignUp(formData);
                }
                break;
        }
    }

    /**
     * Builds the request parameters, or shows a toast and returns null. The login check runs
     * first, so a user who is not logged in is sent to LoginActivity before any field is read.
     */
    HashMap<String, String> collectFormData() {
        //在SP中获取用户id
        String userId = UtilSp.getInstance(this).getSP("userId");
        // A missing or empty stored user id counts as not logged in.
        if (userId == null || userId.isEmpty()) {
            UtilUi.showToast(this, "请先登录");
            UtilRoute.go(this, LoginActivity.class);
            // Returning null makes onClick skip the request.
            return null;
        } else {
            //获取用户完整填写了的表单信息
            String name = nameEdit.getText().toString().trim();
            // Each value is trimmed, so a field holding only spaces fails the completeness check
            // below.
            String idNo = idNoEdit.getText().toString().trim();
            String phone = phoneEdit.getText().toString().trim();
            String add = addressEdit.getText().toString().trim();

            //只有在用户将所有需要填写的表单信息输入完整的情况下才返回非null的报名表单
            if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(idNo) && !TextUtils.isEmpty(phone) && !TextUtils.isEmpty(add)) {
                //由于完成报名需要用户身份验证，这里从SP中取token出来
                String token = UtilSp.getInstance(this).getSP("token");

                //所有用户都应有的唯一id
                String openId = UtilSp.getInstance(this).getSP("userId");

                //将这些信息准备发往服务器
                HashMap<String, String> signUpInfo = new HashMap<>();
                //id
                signUpInfo.put("userId", openId);

                //姓名
                signUpInfo.put("name", name);

                //电话
                signUpInfo.put("mobile", phone);

                //身份证号
                signUpInfo.put("cardId", idNo);

                //地址
                signUpInfo.put("address", add);

                //活动ID
                signUpInfo.put("actId", "" + activity.getActId());

                //token用于身份验证
                signUpInfo.put("token", token);

                // The map holds seven entries: userId, name, mobile, cardId, address, actId and
                // token. actId becomes a string by concatenation, so an id of 5 is sent as "5".
                return signUpInfo;

            } else {
                // Any one empty field blocks the submission.
                UtilUi.showToast(this, "请先填写完成表单数据");
                return null;
            }
        }
    }

    //提交报名：参数为完整（名字，id，电话，地址）的用户身份信息、活动id、token，成功返回码为10000，token失效则为10003
    private void submitSignUp(HashMap<String, String> userInfo) {
        //创建DataService的实例对象
        DataService dataService = RetrofitInstance.getSingleton().create(DataService.class);

        //使用该实例访问接口
        dataService.signUp(userInfo).enqueue(new Callback<ResultBean>() {
            @Override
            public void onResponse(Call<ResultBean> call, Response<ResultBean> response) {
                // Retrofit returns a null body for a non-success HTTP status, so that case falls
                // through to the failure toast.
                ResultBean body = response.body();
                // Code 10000 means success, and finish closes this page.
                if (body != null && body.getCode() == 10000) {
                    UtilUi.showToast(SignUpActivity.this, "报名成功");
                    finish();
                } else if (body != null && body.getCode() == 10003) {
                    // Code 10003 means the stored token is no longer accepted, so the user is sent
                    // to log in again.
                    UtilRoute.go(SignUpActivity.this, LoginActivity.class);
                    UtilUi.showToast(SignUpActivity.this, "token过期，请先登录");
                } else {
                    UtilUi.showToast(SignUpActivity.this, "报名失败");
                }
            }

            @Override
            public void onFailure(Call<ResultBean> call, Throwable t) {
                // Runs when no response could be obtained or parsed, for example on a network
                // error. It shows the same message as a rejected sign-up.
                UtilUi.showToast(SignUpActivity.this, "报名失败");
            }
        });

    }

    //沉浸式状态栏实现
    public static void setStatusBarColor(Activity activity) {
        // From API 21 the translucent flags are cleared first, because a window with a translucent
        // status bar does not take a color through setStatusBarColor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            activity.getWindow().setStatusBarColor(Color.parseColor("#8BC0EC"));
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // API 19 and 20 have no status bar color setter, so the bars are made translucent
            // instead. Below API 19 nothing changes.
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }
}

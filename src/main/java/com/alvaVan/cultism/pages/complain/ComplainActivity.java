/*
 * A tap on the submit button runs collectFormData, which checks the three fields and the login
 * state and returns the request parameters or null. Only a non-null result reaches submitComplain,
 * which sends the request and closes the screen when the server answers with code 10000. The
 * screen keeps no state besides its views.
 */
package com.alvaVan.cultism.pages.complain;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alvaVan.cultism.BaseActivity;
import com.alvaVan.cultism.R;
import com.alvaVan.cultism.bean.BasicBean;
import com.alvaVan.cultism.pages.LoginActivity;
import com.alvaVan.cultism.utils.UtilRoute;
import com.alvaVan.cultism.utils.UtilSp;
import com.alvaVan.cultism.utils.UtilUi;
import com.alvaVan.cultism.view.TitleBar;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 投诉建议页面：提交前需用户登录，所有输入框都需填写，提交成功后关闭页面
 */
public class ComplainActivity extends BaseActivity implements View.OnClickListener {
    TitleBar titleBar;
    EditText nameEdit, phoneEdit, contentEdit;
    Button submitButton;

    @Override
    public int setLayoutId() {
        return R.layout.activity_complain;
    }

    @Override
    public void initView() {
        titleBar = findViewById(R.id.tbComplain);
        titleBar.setTitle("投诉建议");
        nameEdit = findViewById(R.id.etComplainName);
        phoneEdit = findViewById(R.id.etComplainPhone);
        contentEdit = findViewById(R.id.etComplainContent);
        submitButton = findViewById(R.id.btnComplain);
        submitButton.setOnClickListener(this);
    }

    @Override
    public void initData() {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnComplain) {
            // null means a toast or a login redirect has already happened, so nothing more is
            // done.
            HashMap<String, String> formData = collectFormData();
            if (formData != null) {
                submitComplain(formData);
            }
        }
    }

    /**
     * Returns null after a toast when a field is blank, or after sending the user to log in.
     */
    private HashMap<String, String> collectFormData() {
        String name = nameEdit.getText().toString().trim();
        String phone = phoneEdit.getText().toString().trim();
        String content = contentEdit.getText().toString().trim();
        // Because the input is trimmed, a field of only spaces counts as blank. The phone is only
        // checked for being non-empty, not for its format.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(phone) || TextUtils.isEmpty(content)) {
            UtilUi.showToast(this, "请先填写完成表单数据");
            return null;
        }
        // Login is checked only once the form is full, so an incomplete form never triggers the
        // redirect.
        if (!isLogin()) {
            UtilUi.showToast(this, "请先登录");
            UtilRoute.go(this, LoginActivity.class);
            return null;
        }
        // The phone goes under the key mobile. Token and userId are read from preferences at
        // submit time.
        HashMap<String, String> params = new HashMap<>();
        params.put("token", UtilSp.getInstance(this).getSP("token"));
        params.put("userId", UtilSp.getInstance(this).getSP("userId"));
        params.put("name", name);
        params.put("mobile", phone);
        params.put("content", content);
        return params;
    }

    private void submitComplain(HashMap<String, String> params) {
        myDataService.userComplain(params).enqueue(new Callback<BasicBean>() {
            @Override
            public void onResponse(Call<BasicBean> call, Response<BasicBean> response) {
                BasicBean body = response.body();
                // A response without a body, as Retrofit gives for an HTTP error, shows nothing
                // and leaves the form open.
                if (body != null) {
                    if (body.getCode() == 10000) {
                        UtilUi.showToast(ComplainActivity.this, "提交成功");
                        finish();
                    } else {
                        // Any code other than 10000 shows the server's message text and keeps the
                        // form, so it can be resubmitted.
                        UtilUi.showToast(ComplainActivity.this, body.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<BasicBean> call, Throwable t) {
                // On a network failure the form keeps what was typed.
                UtilUi.showToast(ComplainActivity.this, "提交失败");
            }
        });
    }
}

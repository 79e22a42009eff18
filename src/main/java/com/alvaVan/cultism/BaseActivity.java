/*
 * Base for app screens. onCreate tints the status bar on API 23 and above, inflates the subclass's
 * layout, and then calls initView, initRetrofit and initData in that order. Subclasses supply the
 * three hooks. Login state is read from a stored user id, and canOpenMall sends users who are not
 * logged in to the login screen.
 */
package com.alvaVan.cultism;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.alvaVan.cultism.netServices.DataService;
import com.alvaVan.cultism.pages.LoginActivity;
import com.alvaVan.cultism.singleton.RetrofitInstance;
import com.alvaVan.cultism.utils.UtilRoute;
import com.alvaVan.cultism.utils.UtilSp;
import com.alvaVan.cultism.utils.UtilUi;

import retrofit2.Retrofit;

public abstract class BaseActivity extends AppCompatActivity {

    public Retrofit mRetrofit;
    /**
     * Three Retrofit instances come from separate singleton getters. Only the main one gets a
     * DataService here, so shop and chat calls must create their own service from these fields.
     */
    public Retrofit mShopRetrofit;
    public Retrofit mChatRetrofit;

    public DataService myDataService;

    protected abstract int setLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            UtilUi.setStatusBarColor(this);
        View inflate = LayoutInflater.from(this).inflate(setLayoutId(), null);
        setContentView(inflate);
        // initView runs before initRetrofit, so views can be bound there but myDataService is
        // still null. initData runs after it and may use the service.
        initView();
        initRetrofit();
        initData();
    }

    public void initRetrofit(){
        mRetrofit = RetrofitInstance.getSingleton();
        myDataService = mRetrofit.create(DataService.class);
        mShopRetrofit = RetrofitInstance.getSingleton4Shop();
        mChatRetrofit = RetrofitInstance.getSingleton4liaotian();
    }

    /**
     * Static helper for any Activity; onCreate calls UtilUi's version, not this one. From Lollipop
     * on it sets the status bar color. On KitKat it only adds the translucent navigation flag.
     */
    public static void setStatusBarColor(Activity activity){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.setStatusBarColor(Color.parseColor("#8BC0EC"));
        }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    /**
     * When not logged in, it shows a login prompt, starts LoginActivity and returns false. Callers
     * should go on only when it returns true.
     */
    public boolean canOpenMall(){
        if (!isLogin()){
            UtilUi.showToast(this, "请登录后使用");
            UtilRoute.go(this, LoginActivity.class);
            return false;
        }
        return true;
    }

    public boolean isLogin(){
        // Logged in means the stored "userId" value is non-empty, so an empty stored id counts as
        // logged out.
        return !UtilSp.getInstance(this).getSP("userId").isEmpty();
    }

}

/*
 * Runs the same create sequence as BaseActivity but without tinting the status bar: inflate the
 * layout, initView, Retrofit setup, then initData. It keeps only the main Retrofit client and its
 * DataService. goMall opens the mall screen for a stored user id; otherwise it shows a login
 * prompt and opens the login screen.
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
import com.alvaVan.cultism.shop.Mall2Activity;
import com.alvaVan.cultism.singleton.RetrofitInstance;
import com.alvaVan.cultism.utils.UtilRoute;
import com.alvaVan.cultism.utils.UtilSp;
import com.alvaVan.cultism.utils.UtilUi;

import retrofit2.Retrofit;

public abstract class BaseActivity4Home extends AppCompatActivity {

    public Retrofit mRetrofit;

    public DataService myDataService;

    protected abstract int setLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View inflate = LayoutInflater.from(this).inflate(setLayoutId(), null);
        setContentView(inflate);
        initView();
        // The same ordering rule applies here: myDataService is null during initView and ready by
        // initData.
        initRetrofit();
        initData();
    }

    public void initRetrofit(){
        mRetrofit = RetrofitInstance.getSingleton();
        myDataService = mRetrofit.create(DataService.class);
    }

    /**
     * Static and not called by onCreate. From Lollipop on it sets the status bar color; on KitKat
     * it adds only the translucent navigation flag.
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
     * Returns early after routing to login, so the mall screen starts only for a logged-in user.
     */
    public void goMall(){
        if (!isLogin()){
            UtilUi.showToast(this, "请登录后使用");
            UtilRoute.go(this, LoginActivity.class);
            return;
        }
        UtilRoute.go(this, Mall2Activity.class);
    }

    public boolean isLogin(){
        // The login test is a non-empty "userId" value in shared preferences.
        return !UtilSp.getInstance(this).getSP("userId").isEmpty();
    }
}

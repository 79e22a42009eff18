/*
 * Home screen built on BaseActivity4Home. At creation it asks for fine location and takes one
 * high-accuracy fix into the static lat and lng, then refreshes the page. A worker thread checks
 * connectivity, attaches a fresh adapter, and loads attractions over OkHttp and marquee text over
 * Retrofit, posting every view change to the UI thread. Attraction results become wrapped rows in
 * the adapter. The dataLoaded flag and a 15-second timer decide when pull-to-refresh gets a
 * timeout toast. Clicks route to feature pages or the mall, and a navigation bar appears once
 * scrolling passes 2500 pixels.
 */
package com.alvaVan.cultism;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.google.gson.Gson;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.enums.PopupAnimation;
import com.alvaVan.cultism.bean.Attraction;
import com.alvaVan.cultism.bean.HomeBeanWrapper;
import com.alvaVan.cultism.bean.MarqueeBean;
import com.alvaVan.cultism.help.pop.AdvisoryPop;
import com.alvaVan.cultism.pages.MineActivity;
import com.alvaVan.cultism.pages.entertainment.EntertainmentActivity;
import com.alvaVan.cultism.pages.home.HomeRvAdapter;
import com.alvaVan.cultism.pages.introduce.IntroduceActivity;
import com.alvaVan.cultism.pages.legacy.LegacyActivity;
import com.alvaVan.cultism.pages.live.LiveActivity;
import com.alvaVan.cultism.pages.news.NewsActivity;
import com.alvaVan.cultism.pages.pubService.PubServiceActivity;
import com.alvaVan.cultism.pages.video.VideoActivity;
import com.alvaVan.cultism.singleton.OkHttpInstance;
import com.alvaVan.cultism.utils.UtilLog;
import com.alvaVan.cultism.utils.UtilNet;
import com.alvaVan.cultism.utils.UtilRoute;
import com.alvaVan.cultism.utils.UtilUi;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends BaseActivity4Home implements View.OnClickListener, NestedScrollView.OnScrollChangeListener, SwipeRefreshLayout.OnRefreshListener {

    LinearLayout navLayout;
    TextView mineText;
    TextView mallText;
    ImageView topImage;
    NestedScrollView scrollView;
    SwipeRefreshLayout refreshLayout;
    TextView msgText;
    RecyclerView homeList;
    //引用依赖的三方库：AMap
    AMapLocationClient locationClient;
    /**
     * setupAdapter replaces this with a new instance on each refresh, and the attraction loader
     * fills whichever instance is current.
     */
    HomeRvAdapter homeAdapter;
    LinearLayout newsLayout;
    LinearLayout entertainLayout;
    LinearLayout accommodationLayout;
    LinearLayout pubFacilityLayout;
    LinearLayout liveLayout;
    LinearLayout mallLayout;
    LinearLayout videoLayout;
    TextView homeText;
    TextView consultText;
    TextView nameText;
    /**
     * Starts true, so the first pull-to-refresh starts no timeout. It becomes false only when an
     * attraction load fails (no answer, or an answer without data).
     */
    boolean dataLoaded = true;
    /**
     * Shown by the timer's onFinish, by failed attraction loads, and when no connection is found.
     */
    String networkErrorMsg = "网络异常，请检查网络连接后刷新";
    /**
     * Time of the last back press that showed the exit hint. It starts at 0, so the first press
     * always shows the hint.
     */
    private long lastBackPressTime;

    /**
     * Static and shared across instances. Both stay 0 until a successful fix; "lng" holds the
     * longitude.
     */
    public static double lat = 0;
    public static double lng = 0;

    //定位回调
    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation location) {
            // A null location is ignored and leaves the previous coordinates in place.
            if (null != location) {
                //errCode等于0代表定位成功，其他的为定位失败
                if (location.getErrorCode() == 0) {
                    lat = location.getLatitude();//获取纬度
                    lng = location.getLongitude();//获取经度
                    UtilLog.log(lat+"VVVSSS"+lng);
                } else {
                    //定位失败
                    UtilLog.log("location Error, ErrCode:"
                            + location.getErrorCode() + ", errInfo:"
                            + location.getErrorInfo());
                }
            }
        }
    };

    /**
     * Fires once after 15 s, and onTick does nothing. It is started by a pull after a failed load
     * or when no connection is found. A successful attraction load and onDestroy cancel it. When
     * it finishes it stops the spinner and shows the network error toast.
     */
    CountDownTimer refreshTimer = new CountDownTimer(15000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            refreshLayout.setRefreshing(false);
            UtilUi.showToast(MainActivity.this,networkErrorMsg);
        }
    };

    @Override
    protected int setLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView() {
        // Every listener here is this Activity, so all clicks go through onClick and all scrolls
        // go through onScrollChange.
        refreshLayout = findViewById(R.id.refreshHome);
        refreshLayout.setOnRefreshListener(this);
        scrollView = findViewById(R.id.nsView);
        scrollView.setOnScrollChangeListener(this);
        navLayout = findViewById(R.id.llNav);
        // The navigation bar starts hidden, and onScrollChange toggles it.
        navLayout.setVisibility(View.GONE);
        msgText = findViewById(R.id.tvMsg);
        topImage = findViewById(R.id.ivTop);
        homeList = findViewById(R.id.rvHome);
        homeText = findViewById(R.id.tvHome);
        homeText.setOnClickListener(this);
        consultText = findViewById(R.id.tvConsult);
        consultText.setOnClickListener(this);
        nameText = findViewById(R.id.tvName);
        nameText.setOnClickListener(this);
        newsLayout = findViewById(R.id.llNews);
        newsLayout.setOnClickListener(this);
        entertainLayout = findViewById(R.id.llEntertain);
        entertainLayout.setOnClickListener(this);
        accommodationLayout = findViewById(R.id.llAccommodation);
        accommodationLayout.setOnClickListener(this);
        pubFacilityLayout = findViewById(R.id.llPubFacility);
        pubFacilityLayout.setOnClickListener(this);
        mallLayout = findViewById(R.id.llMall);
        mallLayout.setOnClickListener(this);
        liveLayout = findViewById(R.id.llLive);
        liveLayout.setOnClickListener(this);
        videoLayout = findViewById(R.id.llVideo);
        videoLayout.setOnClickListener(this);
        mineText = findViewById(R.id.tvMine);
        mineText.setOnClickListener(this);
        mallText = findViewById(R.id.tvMall);
        mallText.setOnClickListener(this);
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    protected void initData() {
        // The refresh does not wait for the location fix, so lat and lng may still be 0 while data
        // loads.
        checkLocationPermission();
        refreshData();
    }

    private void loadAll(){
        // The two loads run side by side: attractions on their own thread, the marquee through
        // Retrofit's async enqueue. Neither waits for the other, and only the attraction result
        // stops the refresh spinner.
        loadAttractions();
        loadMarquee();
    }

    private void loadAttractions(){
        // getJson is called synchronously and returns the response string, so it runs on a
        // separate thread rather than the UI thread.
        new Thread(new AttractionLoader()).start();
    }

    //设置适配器
    private void setupAdapter(){
        // The adapter is created on the calling refresh worker, but binding it to the RecyclerView
        // is posted to the UI thread, since views may only be touched there. This post is queued
        // before the attraction loader starts, so the adapter is attached before rows arrive.
        homeAdapter = new HomeRvAdapter(this);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                homeList.setLayoutManager(new LinearLayoutManager(MainActivity.this));
                homeList.setAdapter(homeAdapter);
            }
        });
    }

    @Override
    public void onBackPressed() {
        long currentTime = System.currentTimeMillis();
        // Exits only when two presses come within 2000 ms. Example: the hint shows at t=10000. A
        // press at 11500 gives 1500 and exits. A press at 12500 gives 2500, so the hint shows
        // again and the clock restarts from 12500.
        if (currentTime - lastBackPressTime > 2000) {
            // 只有在两次按下返回键的时间间隔超过 2 秒时才显示 Toast 提示框
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            lastBackPressTime = currentTime;
        } else {
            // 退出程序
            finish();
            System.exit(0);
        }
    }

    private void loadMarquee(){
        myDataService.getMarqueeMsg().enqueue(new Callback<MarqueeBean>() {
            @Override
            public void onResponse(Call<MarqueeBean> call, Response<MarqueeBean> response) {
                // Retrofit on Android delivers this callback on the main thread, so showMarquee
                // may update msgText directly. An error status gives a null body, which
                // showMarquee ignores.
                MarqueeBean bean = response.body();
                showMarquee(bean);
            }

            @Override
            public void onFailure(Call<MarqueeBean> call, Throwable t) {
            }
        });
    }

    private void showMarquee(MarqueeBean bean){
        // A missing level at any point, or an empty item list, leaves the current text unchanged.
        if (bean==null || bean.getData()==null || bean.getData().getItems()==null || bean.getData().getItems().size()<=0){
            return;
        }
        List<MarqueeBean.DataBean.ItemsBean> items = bean.getData().getItems();
        StringBuilder sb = new StringBuilder();
        for (MarqueeBean.DataBean.ItemsBean msg : items) {
            // Every message, including the last, is followed by five spaces, so the scrolling text
            // keeps a gap between messages. Example: "A" and "B" give "A     B     ".
            sb.append(msg.getInfo() + "     ");
        }
        msgText.setText(sb);
        // A TextView runs its marquee animation only while selected, so this call starts the
        // scrolling.
        msgText.setSelected(true);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tvHome:
                scrollView.smoothScrollTo(0,0);
                break;
            case R.id.tvConsult:
                AdvisoryPop pop = new AdvisoryPop(this);
                // This is a static setter, so the shadow color also applies to popups shown later.
                XPopup.setShadowBgColor(Color.parseColor("#e6eeeeee"));
                new XPopup.Builder(this)
                        .popupAnimation(PopupAnimation.TranslateAlphaFromBottom)
                        .asCustom(pop)
                        .show();
                break;
            case R.id.tvMine:
                UtilRoute.go(this, MineActivity.class);
                break;
            case R.id.llNews:
                UtilRoute.go(this, NewsActivity.class);
                break;
            case R.id.llEntertain:
                UtilRoute.go(this, EntertainmentActivity.class);
                break;
            case R.id.llAccommodation:
                UtilRoute.go(this, PubServiceActivity.class);
                break;
            case R.id.llPubFacility:
                UtilRoute.go(this, LegacyActivity.class);
                break;
            case R.id.llMall:
                // Both mall entries go through goMall's login check.
                goMall();
                break;
            case R.id.llLive:
                UtilRoute.go(this, LiveActivity.class);
                break;
            case R.id.llVideo:
                UtilRoute.go(this, VideoActivity.class);
                break;
            case R.id.tvName:
                UtilRoute.go(this, IntroduceActivity.class);
                break;
            case R.id.tvMall:
                goMall();
                break;
        }
    }

    //开始定位
    public void startLocation(){
        //初始化定位
        locationClient = new AMapLocationClient(getApplicationContext());
        //设置定位回调监听
        locationClient.setLocationListener(mLocationListener);
        //初始化AMapLocationClientOption对象
        AMapLocationClientOption locationOption = new AMapLocationClientOption();
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置是否返回地址信息（默认返回地址信息）
        locationOption.setNeedAddress(true);
        //设置是否只定位一次,默认为false
        locationOption.setOnceLocation(true);
        //设置是否允许模拟位置,默认为false，不允许模拟位置
        locationOption.setMockEnable(false);
        //给定位客户端对象设置定位参数
        locationClient.setLocationOption(locationOption);
        //启动定位
        locationClient.startLocation();
    }

    @Override
    public void onRefresh() {
        // A pull arms the 15 s timeout only after a failed load, but the refresh itself always
        // runs.
        if (!dataLoaded){
            refreshTimer.start();
        }
        refreshData();
    }

    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // The threshold is strict: at scrollY 2500 the bar is hidden, and at 2501 it shows. It is
        // re-checked on every scroll change.
        if (scrollY>2500){
            navLayout.setVisibility(View.VISIBLE);
        }else {
            navLayout.setVisibility(View.GONE);
        }
    }

    private void checkLocationPermission(){
        // Without the permission, the fix waits for onRequestPermissionsResult. With it, one fix
        // is requested at once.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            requestLocationPermission();
        }else {
            startLocation();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is read, which matches the single-entry array sent by
        // requestLocationPermission. A denial does nothing, so lat and lng stay 0.
        for (String str:permissions){
            if (str.equals("android.permission.ACCESS_FINE_LOCATION") &&
                    grantResults[0] == PackageManager.PERMISSION_GRANTED){
                startLocation();
                UtilUi.showToast(this, "定位权限已打开");
            }
        }
    }

    private void refreshData(){
        new Thread(){
            @Override
            public void run() {
                super.run();
                // Connectivity is checked on this worker thread before any view work, and both
                // branches post their UI parts with runOnUiThread.
                if (UtilNet.connectionAvailable()){
                    setupAdapter();
                    loadAll();
                }else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // With no connection, the spinner is stopped 15 s later by the timer's
                            // onFinish, which shows the message again unless a successful load
                            // cancels it first.
                            refreshTimer.start();
                            UtilUi.showToast(MainActivity.this, networkErrorMsg);
                        }
                    });
                }
            }
        }.start();
    }

    //请求定位权限
    private void requestLocationPermission() {
        // Uses request code 1. onRequestPermissionsResult does not check the code and matches by
        // permission name instead.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling keeps onFinish from touching refreshLayout after the Activity is destroyed.
        refreshTimer.cancel();
    }

    /**
     * Being an inner class, it reads and writes the Activity's fields. run executes on the thread
     * that loadAttractions starts and posts each view change to the UI thread.
     */
    class AttractionLoader implements Runnable{

        @Override
        public void run() {
            try {
                String response = OkHttpInstance.getJson("sapi/v1/attraction/attractions/", 1);
                // A null result counts as a failed request.
                if (response==null){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Set on the UI thread so the next pull-to-refresh starts the timeout.
                            dataLoaded = false;
                            refreshLayout.setRefreshing(false);
                            UtilUi.showToast(MainActivity.this,networkErrorMsg);
                        }
                    });
                    return;
                }
                // Set on the worker thread before parsing; an answer without data sets it false
                // again on the UI thread.
                dataLoaded = true;
                UtilLog.log(response);
                // Parsing happens on the worker thread. The posted Runnable captures attraction,
                // so the variable must stay effectively final.
                Attraction attraction = new Gson().fromJson(response, Attraction.class);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // An error status (empty body) or an error answer carries no attractions:
                        // a failed load, as above.
                        if (attraction == null || attraction.getData() == null) {
                            dataLoaded = false;
                            refreshLayout.setRefreshing(false);
                            UtilUi.showToast(MainActivity.this,networkErrorMsg);
                            return;
                        }
                        // A load that succeeds ends the timeout a pull may have started.
                        refreshTimer.cancel();
                        // Existing rows are cleared first, so a refresh replaces the list rather
                        // than appending to it.
                        homeAdapter.clearData();
                        ArrayList<HomeBeanWrapper> beans = new ArrayList<>();
                        // Each attraction becomes a type-0 row. One whose attrIndex is 10 is
                        // followed by a type-55 row with an empty DataBean. A single type-2 row
                        // with an empty DataBean closes the list. Example: indexes 9, 10, 11 give
                        // types 0, 0, 55, 0, 2; an empty list gives only the type-2 row.
                        for (int i = 0; i < attraction.getData().size(); i++) {
                            beans.add(new HomeBeanWrapper(0,attraction.getData().get(i)));
                            if (attraction.getData().get(i).getAttrIndex()==10){
                                beans.add(new HomeBeanWrapper(55,new Attraction.DataBean()));
                            }
                        }
                        beans.add(new HomeBeanWrapper(2,new Attraction.DataBean()));
                        homeAdapter.addData(beans);
                        // The spinner stops here on success; on failure the branch above stops it.
                        refreshLayout.setRefreshing(false);
                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

}

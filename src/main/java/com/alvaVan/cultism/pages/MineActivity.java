/*
 * Builds the user's profile screen. A header shows the name and avatar from shared preferences,
 * and shortcut rows open collection, messages, cart, order lists, address and mall screens,
 * alongside buttons for joining as a merchant and logging out. initView finds the views and opens
 * a Room database, initData fetches the UtilSp instance, and onResume refreshes the header from it
 * each time the screen returns. Most mall shortcuts pass through canOpenMall() first. The join
 * button leads either to a service-phone lookup or to a leave-a-message form, both sent through
 * the inherited mShopRetrofit and shown in XPopup dialogs.
 */
package com.alvaVan.cultism.pages;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.room.Room;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.enums.PopupAnimation;
import com.alvaVan.cultism.BaseActivity;
import com.alvaVan.cultism.Config;
import com.alvaVan.cultism.R;
import com.alvaVan.cultism.bean.Apply4JoinBean;
import com.alvaVan.cultism.bean.BasicBean;
import com.alvaVan.cultism.help.db.BaseDB;
import com.alvaVan.cultism.help.pop.AddShopPop;
import com.alvaVan.cultism.help.pop.AdvisoryPop;
import com.alvaVan.cultism.help.pop.CallPop;
import com.alvaVan.cultism.help.pop.EditLeaveMsgPop;
import com.alvaVan.cultism.netServices.DataService;
import com.alvaVan.cultism.pages.address.ActivityAddress;
import com.alvaVan.cultism.pages.collection.CollectionActivity;
import com.alvaVan.cultism.pages.comment.CommentActivity;
import com.alvaVan.cultism.pages.complain.ComplainActivity;
import com.alvaVan.cultism.pages.huodong.HuodongActivity;
import com.alvaVan.cultism.pages.kart.KartActivity;
import com.alvaVan.cultism.pages.notification.NotifyActivity;
import com.alvaVan.cultism.pages.order.OrderActivity;
import com.alvaVan.cultism.pages.pano.PanoActivity;
import com.alvaVan.cultism.shop.Mall2Activity;
import com.alvaVan.cultism.utils.UtilImg;
import com.alvaVan.cultism.utils.UtilRoute;
import com.alvaVan.cultism.utils.UtilSp;
import com.alvaVan.cultism.utils.UtilUi;

import de.hdodenhof.circleimageview.CircleImageView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MineActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Assigned in initData and read by onResume and the logout branch, so both need initData to
     * have run already.
     */
    UtilSp prefs;
    TextView policyText;
    LinearLayout chatLayout;
    LinearLayout complainLayout;
    CircleImageView avatarImage;
    TextView nameText;
    CardView activitiesCard;


    ImageView backImage;
    LinearLayout backLayout;
    TextView loginText;
    LinearLayout advisoryLayout;
    LinearLayout collectionLayout;
    LinearLayout msgLayout;
    LinearLayout shopLayout;
    LinearLayout huodongLayout;
    LinearLayout kartLayout;
    LinearLayout buyLayout;
    LinearLayout receiveLayout;
    LinearLayout completeLayout;
    LinearLayout serviceLayout;
    LinearLayout addressLayout;

    Button signUpButton;
    Button loginOutButton;
    /**
     * Holds the chat table that the logout branch empties.
     */
    BaseDB db;


    @Override
    public void initView() {
        setStatusBarColor(this);
        policyText = findViewById(R.id.tvPolicy);
        policyText.setOnClickListener(this);
        collectionLayout = findViewById(R.id.llMineCollection);
        collectionLayout.setOnClickListener(this);

        avatarImage = findViewById(R.id.ivMyAvatar);
        nameText = findViewById(R.id.tvMyName);
        loginText = findViewById(R.id.tvLogin);
        loginText.setOnClickListener(this);
        backImage = findViewById(R.id.ivBackMine);
        backImage.setOnClickListener(this);
        activitiesCard = findViewById(R.id.cardMyActivities);

        msgLayout = findViewById(R.id.llMsg);
        msgLayout.setOnClickListener(this);
        kartLayout = findViewById(R.id.llKart);
        kartLayout.setOnClickListener(this);

        buyLayout = findViewById(R.id.ll2Buy);
        buyLayout.setOnClickListener(this);
        receiveLayout = findViewById(R.id.ll2Receive);
        receiveLayout.setOnClickListener(this);
        completeLayout = findViewById(R.id.ll2Complete);
        completeLayout.setOnClickListener(this);
        serviceLayout = findViewById(R.id.ll2Service);
        serviceLayout.setOnClickListener(this);
        addressLayout = findViewById(R.id.ll2Address);
        addressLayout.setOnClickListener(this);

        backLayout = findViewById(R.id.llBack);
        backLayout.setOnClickListener(this);
        shopLayout = findViewById(R.id.llGoShop);
        shopLayout.setOnClickListener(this);

        advisoryLayout = findViewById(R.id.llAdvisory);
        advisoryLayout.setOnClickListener(this);

        signUpButton = findViewById(R.id.mine_btnSignUp);
        loginOutButton = findViewById(R.id.mine_btnLoginOut);
        signUpButton.setOnClickListener(this);
        loginOutButton.setOnClickListener(this);

        huodongLayout = findViewById(R.id.llHuodong);
        huodongLayout.setOnClickListener(this);

        chatLayout = findViewById(R.id.mine_chat);
        chatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UtilRoute.go(MineActivity.this, CommentActivity.class);


            }
        });

        complainLayout = findViewById(R.id.mine_complainActivity);
        complainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MineActivity.this, ComplainActivity.class);
                startActivity(intent);

            }
        });
        // allowMainThreadQueries lets the logout branch call deleteAll straight from onClick on
        // the UI thread.
        db = Room.databaseBuilder(MineActivity.this, BaseDB.class, "chat_db").
                allowMainThreadQueries().
                build();
    }

    @Override
    public void initData() {
        prefs = UtilSp.getInstance(MineActivity.this);
    }

    @Override
    public int setLayoutId() {
        return R.layout.activity_mine;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.llBack:
            case R.id.ivBackMine:
                finish();
                break;
            case R.id.llMineCollection:
                // Each mall shortcut navigates only when canOpenMall() returns true; otherwise the
                // tap does nothing here.
                if (canOpenMall()) {
                    UtilRoute.go(this, CollectionActivity.class);
                }
                break;
            case R.id.llMsg:
                if (canOpenMall()) {
                    UtilRoute.go(this, NotifyActivity.class);
                }
                break;
            case R.id.llKart:
                if (canOpenMall()) {
                    UtilRoute.go(this, KartActivity.class);
                }
                break;
            case R.id.ll2Buy:
                if (canOpenMall()) {
                    Intent buyIntent = new Intent(this, OrderActivity.class);
                    // The type extra picks the OrderActivity list by tapped row: 0 for ll2Buy, 1
                    // for ll2Receive, 2 for ll2Complete, 3 for ll2Service.
                    buyIntent.putExtra("type", 0);
                    startActivity(buyIntent);
                }
                break;
            case R.id.ll2Receive:
                if (canOpenMall()) {
                    Intent receiveIntent = new Intent(this, OrderActivity.class);
                    receiveIntent.putExtra("type", 1);
                    startActivity(receiveIntent);
                }
                break;
            case R.id.ll2Complete:
                if (canOpenMall()) {
                    Intent completeIntent = new Intent(this, OrderActivity.class);
                    completeIntent.putExtra("type", 2);
                    startActivity(completeIntent);
                }
                break;
            case R.id.ll2Service:
                if (canOpenMall()) {
                    Intent serviceIntent = new Intent(this, OrderActivity.class);
                    serviceIntent.putExtra("type", 3);
                    startActivity(serviceIntent);
                }
                break;
            case R.id.ll2Address:
                if (canOpenMall()) {
                    UtilRoute.go(this, ActivityAddress.class);
                }
                break;
            case R.id.llGoShop:
                if (canOpenMall()) {
                    UtilRoute.go(this, Mall2Activity.class);
                    // This screen closes after opening the mall, so it is not left beneath it in
                    // the back stack.
                    finish();
                }
                break;
            case R.id.llHuodong:
                UtilRoute.go(this, HuodongActivity.class);
                break;
            case R.id.llAdvisory:
                AdvisoryPop pop = new AdvisoryPop(this);
                // Set before the builder so this popup's backdrop uses it; as a static XPopup
                // setting it is not limited to this one popup.
                XPopup.setShadowBgColor(Color.parseColor("#e6eeeeee"));
                new XPopup.Builder(MineActivity.this)
                        .popupAnimation(PopupAnimation.TranslateAlphaFromBottom)
                        .asCustom(pop)
                        .show();


                break;
            case R.id.tvLogin:
                UtilRoute.go(MineActivity.this, LoginActivity.class);
                break;
            case R.id.tvPolicy:
                openWebPage(Config.url("http://app.example/policy"));
                break;


            case R.id.mine_btnSignUp:
                AddShopPop addShopPop = new AddShopPop(this);
                addShopPop.setOnAddShopPopDataClickListener(new AddShopPop.AddShopPopDataClickListener() {
                    @Override
                    public void onAddShopPopSubmitClick(int number) {
                        // A choice of 1 looks up the service phone and any other value opens the
                        // leave-message form; in both cases the choice popup is dismissed before
                        // the next one is shown.
                        if (number == 1) {
                            addShopPop.dismiss();
                            showServicePhone();
                        } else {
                            addShopPop.dismiss();
                            showLeaveMessagePop();
                        }
                    }
                });
                // atView(v) anchors the choice popup to the tapped button.
                new XPopup.Builder(this)
                        .atView(v)
                        .asCustom(addShopPop)
                        .show();
                break;

            case R.id.mine_btnLoginOut:


                // An empty or missing token means nobody is logged in, and the return below leaves
                // every view and stored value unchanged.
                String token = prefs.getSP("token");
                // Logs only whether a token exists, masking its value.
                Log.e("tagg", (TextUtils.isEmpty(token) ? "" : "***") + "<<<");
                if (TextUtils.isEmpty(token)) {
                    return;
                }
                UtilSp.getInstance(MineActivity.this).loginOutSp();
                // onResume fills the header only from non-empty stored values and never clears it,
                // so the logged-out name, login link and default avatar are restored here by hand.
                nameText.setText("未登录");
                loginText.setVisibility(View.VISIBLE);
                avatarImage.setImageResource(R.mipmap.mrtx);
                if (db != null) {
                    // Removes every stored chat row along with the session, synchronously on the
                    // UI thread.
                    db.chatDao().deleteAll();
                }
                UtilUi.showToast(this, "退出登录");
                break;
            default:
                break;

        }
    }

    /**
     * Routes a web address through PanoActivity, passing it as the url extra together with back
     * set to true.
     */
    private void openWebPage(String url) {
        Intent intent = new Intent(this, PanoActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("back", true);
        startActivity(intent);

    }

    private void showServicePhone(){
        // Builds the service from the inherited mShopRetrofit and fetches asynchronously; on
        // Android Retrofit delivers these callbacks on the main thread, so toasts and popups can
        // be shown directly.
        DataService apiService = mShopRetrofit.create(DataService.class);
        Call<Apply4JoinBean> call = apiService.getCallPhoneNo();
        call.enqueue(new Callback<Apply4JoinBean>() {
            @Override
            public void onResponse(Call<Apply4JoinBean> call, final Response<Apply4JoinBean> response) {
                //加载数据方法
                if(response.body() != null && response.body().getCode()==10000){
                    String phoneNumber = response.body().getData();
                    // A success without a number shows the not-found toast, while an empty string
                    // shows nothing at all.
                    if(phoneNumber==null){
                        UtilUi.showToast(getApplicationContext(),"未获取到电话号码");
                        return;
                    }
                    if(!phoneNumber.isEmpty()){

                        CallPop callPop = new CallPop(MineActivity.this, "是否拨打服务热线", phoneNumber);

                        new XPopup.Builder(MineActivity.this).asCustom(callPop).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<Apply4JoinBean> call, Throwable t) {
                // Network or conversion failures show the same not-found toast as a null number.
                UtilUi.showToast(MineActivity.this,"未获取到电话号码");
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-read on every resume, so a login completed in LoginActivity appears when the user
        // returns.
        String name = prefs.getSP("name");
        String pic = prefs.getSP("pic");

        // Empty values leave the current text and login link as they are rather than resetting
        // them.
        if (!TextUtils.isEmpty(name)) {
            nameText.setText(name);
            loginText.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(pic)) {
            UtilImg.loadImg(this, pic, avatarImage);
        }
    }

    private void showLeaveMessagePop(){
        EditLeaveMsgPop editLeaveMsgPop = new EditLeaveMsgPop(MineActivity.this);
        editLeaveMsgPop.setOnEditLeaveMsgPopDataClickListener(new EditLeaveMsgPop.EditLeaveMsgPopDataClickListener() {
            @Override
            public void onEditLeaveMsgPopSubmitClick(String editName, String editPhoneNumber, String editMessage) {


                // userId is read from preferences at submit time; the other three fields are the
                // form inputs as typed, with no checks here.
                ArrayMap<String,String > arrayMap = new ArrayMap<>();
                arrayMap.put("userId", UtilSp.getInstance(MineActivity.this).getSP("userId"));
                arrayMap.put("userName",editName);
                arrayMap.put("mobile", editPhoneNumber);
                arrayMap.put("content", editMessage);

                DataService apiService = mShopRetrofit.create(DataService.class);
                Call<BasicBean> call = apiService.getLeavingMessage(arrayMap);
                call.enqueue(new Callback<BasicBean>() {
                    @Override
                    public void onResponse(Call<BasicBean> call, final Response<BasicBean> response) {
                        //加载数据方法

                        if(response.body() != null && response.body().getCode()==10000){
                            editLeaveMsgPop.dismiss();
                            UtilUi.showToast(MineActivity.this,"留言成功");
                        }

                    }

                    @Override
                    public void onFailure(Call<BasicBean> call, Throwable t) {

                        // Failure keeps the popup open, so the message can be sent again.
                        UtilUi.showToast(MineActivity.this,"留言失败");

                    }
                });
            }
        });

        // Touching outside does not dismiss the form, so typed text is not lost to a stray tap,
        // and the keyboard opens as the form appears.
        new XPopup.Builder(this)
                .dismissOnTouchOutside(false)
                .autoOpenSoftInput(true)
                .asCustom(editLeaveMsgPop)
                .show();
    }
}

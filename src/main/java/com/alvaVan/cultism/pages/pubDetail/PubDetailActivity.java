/*
 * Shows one public facility's detail: its id arrives as the long extra "id", is sent to
 * getPubDetail as a decimal string, and the response fills the title, text rows, cards and a photo
 * pager. The response handlers write into the views found in initView, so those lookups must
 * happen before the request completes. An empty optional field hides its whole row or card. The
 * phone number from the response is stored in a field, and both dial paths read it from there. A
 * failed request or an empty body leaves the screen unchanged.
 */
package com.alvaVan.cultism.pages.pubDetail;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.ViewPager;

import com.alvaVan.cultism.BaseActivity;
import com.alvaVan.cultism.R;
import com.alvaVan.cultism.bean.PubDetailBean;
import com.alvaVan.cultism.utils.UtilImg;
import com.alvaVan.cultism.utils.UtilUi;
import com.alvaVan.cultism.view.TitleBar;

import java.util.ArrayList;
import java.util.List;

import me.codeboy.android.aligntextview.AlignTextView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PubDetailActivity extends BaseActivity {

    TitleBar titleBar;
    TextView nameText;
    TextView locationText;
    TextView addressText;
    TextView phoneText;
    TextView timeText;
    TextView introNameText;
    TextView recNameText;
    ViewPager viewPager;
    AlignTextView introText;
    TextView recText;
    CardView introCard;
    CardView recCard;
    LinearLayout addressLayout;
    LinearLayout phoneLayout;

    /**
     * Read from the "id" extra. It is 0 when the extra is absent.
     */
    long pubId;
    List<View> pageViews;
    PubDetailAdapter pagerAdapter;

    /**
     * Empty until a response carries a phone number. It is set only in showDetail.
     */
    String phoneNumber = "";

    @Override
    public int setLayoutId() {
        return R.layout.activity_pub_detail;
    }

    @Override
    public void initView() {
        titleBar = findViewById(R.id.tbPubDetail);
        nameText = findViewById(R.id.tvDetailName);
        locationText = findViewById(R.id.tvPubDetailLoc);
        addressText = findViewById(R.id.tvPubDetailAdd);
        phoneText = findViewById(R.id.tvPubDetailPhone);
        timeText = findViewById(R.id.tvPubDetailTime);
        addressLayout = findViewById(R.id.llDetailAdd);
        phoneLayout = findViewById(R.id.llDetailPhone);
        introCard = findViewById(R.id.cardIntroduce);
        recCard = findViewById(R.id.cardRecommend);
        introText = findViewById(R.id.tvIntroduce);
        recText = findViewById(R.id.tvRecommend);
        introNameText = findViewById(R.id.tvIntroName);
        recNameText = findViewById(R.id.tvRecName);
        initPager();
        // ACTION_DIAL opens the dialer with the number filled in and does not place the call.
        phoneText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + phoneNumber);
                intent.setData(data);
                startActivity(intent);
            }
        });
    }

    @Override
    public void initData() {
        pubId = getIntent().getLongExtra("id", 0);
        loadDetail();
    }

    private void loadDetail() {
        // The string concatenation turns the long into decimal text, so an id of 42 is sent as
        // "42".
        myDataService.getPubDetail("" + pubId)
                .enqueue(new Callback<PubDetailBean>() {
                    @Override
                    public void onResponse(@NonNull Call<PubDetailBean> call,
                                           @NonNull Response<PubDetailBean> response) {
                        PubDetailBean bean = response.body();
                        // Retrofit gives a null body for unsuccessful responses, and in that case
                        // nothing on screen is changed.
                        if (bean == null) return;
                        showDetail(bean);
                        // Photos are built after the text fields. The URL list must be non-null,
                        // because showPhotos reads its size.
                        showPhotos(bean.getFacPhotoUrls());
                    }

                    // Failures are ignored, so the layout keeps its initial values.
                    @Override
                    public void onFailure(@NonNull Call<PubDetailBean> call,
                                          @NonNull Throwable t) {
                    }
                });
    }

    /**
     * Builds one page per URL in list order and then replaces the pager's adapter. For example,
     * three URLs give a three-page pager.
     */
    private void showPhotos(List<String> urls) {
        pageViews = new ArrayList<>();
        for (int i = 0; i < urls.size(); i++) {
            // Inflated without a parent. PubDetailAdapter attaches the page to the pager later, in
            // instantiateItem.
            View view = LayoutInflater.from(this).inflate(R.layout.item_layout_pub_detail, null);
            ImageView picView = view.findViewById(R.id.ivDetailPic);
            UtilImg.loadImg(this, urls.get(i), picView);
            pageViews.add(view);
        }
        pagerAdapter = new PubDetailAdapter(pageViews);
        viewPager.setAdapter(pagerAdapter);
    }

    private void showDetail(PubDetailBean bean) {
        // The numeric facility type becomes the title through facTypeName. For example, type 6
        // gives the station label.
        titleBar.setTitle(facTypeName(bean.getFacType()));
        nameText.setText(bean.getFacName());
        timeText.setText(bean.getFacBusinessTime());
        // Only type 6 relabels the introduction heading and only type 3 relabels the
        // recommendation heading. Every other type keeps the headings from the layout.
        if (bean.getFacType() == 6) {
            introNameText.setText("车站简介");
        }
        if (bean.getFacType() == 3) {
            recNameText.setText("设施");
        }

        // TextUtils.isEmpty treats null the same as an empty string, so a missing address hides
        // the whole address row.
        if (TextUtils.isEmpty(bean.getFacAddr())) {
            addressLayout.setVisibility(View.GONE);
        } else {
            addressText.setText(bean.getFacAddr());
        }
        if (TextUtils.isEmpty(bean.getFacPhone())) {
            phoneLayout.setVisibility(View.GONE);
        } else {
            phoneText.setText(bean.getFacPhone());
            // Kept so that the tap listener and callPhone dial the number that is currently shown.
            phoneNumber = bean.getFacPhone();
        }
        if (TextUtils.isEmpty(bean.getFacBrief())) {
            introCard.setVisibility(View.GONE);
        } else {
            introText.setText(bean.getFacBrief());
        }
        if (TextUtils.isEmpty(bean.getFacRecommendation())) {
            recCard.setVisibility(View.GONE);
        } else {
            recText.setText(bean.getFacRecommendation());
        }
    }

    private void initPager() {
        viewPager = findViewById(R.id.vpDetail);
        // A 3dp gap between photo pages, converted to pixels for the current screen density.
        viewPager.setPageMargin(UtilUi.dip2px(PubDetailActivity.this, 3));
        // Keeps up to three pages on each side of the current one alive, so swiping back and forth
        // over a few photos does not rebuild their views.
        viewPager.setOffscreenPageLimit(3);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (String permission : permissions) {
            // Acts when CALL_PHONE is among the returned permissions and the first grant result is
            // granted. It then dials the stored number.
            if (permission.equals(Manifest.permission.CALL_PHONE) && grantResults[0]
                    == PackageManager.PERMISSION_GRANTED) {
                callPhone(phoneNumber);
            }
        }

    }

    /**
     * Builds the same dial intent as the phone tap listener, using whatever number it is given.
     */
    private void callPhone(String phone) {
        Intent intent = new Intent();
        intent.setData(Uri.parse("tel:" + phone));
        intent.setAction(Intent.ACTION_DIAL);
        startActivity(intent);
    }

    /**
     * Maps type codes 1 to 7 to category labels: shopping, dining, lodging, parking, gas station,
     * station and restroom. Any other code, such as 0 or 8, falls to "other".
     */
    private String facTypeName(int type) {
        String name;
        switch (type) {
            case 1:
                name = "购物";
                break;
            case 2:
                name = "餐饮";
                break;
            case 3:
                name = "住宿";
                break;
            case 4:
                name = "停车场";
                break;
            case 5:
                name = "加油站";
                break;
            case 6:
                name = "车站";
                break;
            case 7:
                name = "卫生间";
                break;
            default:
                name = "其它";
                break;
        }
        return name;
    }
}

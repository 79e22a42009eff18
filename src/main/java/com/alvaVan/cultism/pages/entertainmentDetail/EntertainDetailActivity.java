/*
 * Shows one art activity passed in by the previous screen and hides or reveals a bottom sheet that
 * leads to sign-up. initView finds the views, wires clicks to onClick and registers a sheet
 * callback that keeps the expanded flag and the dim mask in step with the sheet. initData then
 * reads the serialized activity from the intent and bindData fills the views. Because bindData
 * writes to the views found in initView, initView must run first. hideSheet and showSheet both set
 * the flag before asking BottomSheetBehavior to move, and the sign-up click forwards the same
 * entity to SignUpActivity.
 */
package com.alvaVan.cultism.pages.entertainmentDetail;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.alvaVan.cultism.BaseActivity;
import com.alvaVan.cultism.R;
import com.alvaVan.cultism.bean.ArtActivities;
import com.alvaVan.cultism.pages.signUp.SignUpActivity;
import com.alvaVan.cultism.utils.UtilImg;
import com.alvaVan.cultism.view.TitleBar;

public class EntertainDetailActivity extends BaseActivity implements View.OnClickListener {

    // 标题栏
    TitleBar     titleBar;
    // 底部滑动栏
    NestedScrollView bottomSheet;
    /**
     * These three layouts are the click targets that onClick tells apart by view id.
     */
    LinearLayout activityLayout;
    LinearLayout signUpLayout;
    LinearLayout toggleLayout;
    /**
     * This is a dim overlay whose alpha follows the sheet's slide offset. It starts fully
     * transparent.
     */
    View         maskView;
    // 活动名
    TextView    nameText;
    // 地址
    TextView    addrText;
    // 时间
    TextView    timeText;
    // 截止时间
    TextView    deadlineText;
    // 简介
    TextView    detailText;
    // deadLine layout
    LinearLayout deadlineLayout;
    // 底部栏layout
    LinearLayout      coordiBar;
    // 图片
    ImageView photoView;

    // 活动栏是否展开
    private Boolean expanded = false;

    // 活动实体
    ArtActivities.DataBean activity;

    // 底部滑动栏相关
    private BottomSheetBehavior sheetBehavior;

    /**
     * 初始化视图和绑定监听器
     */
    @Override
    public void initView() {
        titleBar = findViewById(R.id.tbEnterDetail);
        titleBar.setTitle("活动详情");
        deadlineLayout = findViewById(R.id.llDeadLine);
        photoView = findViewById(R.id.ivActPhoto);
        detailText = findViewById(R.id.tvEnterDetail);
        nameText = findViewById(R.id.tvEnterName);
        addrText = findViewById(R.id.tvEnterAddr);
        timeText = findViewById(R.id.tvEnterTime);
        deadlineText = findViewById(R.id.tvEnterDeadline);
        activityLayout = findViewById(R.id.llActivity);
        activityLayout.setOnClickListener(this);
        signUpLayout = findViewById(R.id.llSignUp);
        signUpLayout.setOnClickListener(this);
        toggleLayout = findViewById(R.id.llToggle);
        toggleLayout.setOnClickListener(this);
        coordiBar = findViewById(R.id.llCoordiBar);
        maskView = findViewById(R.id.blackMask);
        maskView.setAlpha(0);
        bottomSheet = findViewById(R.id.bottom_sheet);
        sheetBehavior = BottomSheetBehavior.from(bottomSheet);

        // Keeps the expanded flag true for every sheet state except hidden. This covers drags by
        // the user as well as calls to hideSheet and showSheet.
        sheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                expanded = !(newState == BottomSheetBehavior.STATE_HIDDEN);
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                // The slide offset is -1 when the sheet is hidden and 0 when it is collapsed, so
                // the mask goes from alpha 0 at hidden to alpha 1 at collapsed.
                maskView.setAlpha(slideOffset + 1);
            }
        });
    }

    @Override
    public int setLayoutId() {
        return R.layout.activity_entertain_detail;
    }

    /**
     * 隐藏底部弹窗
     */
    private void hideSheet() {
        // The flag is set right away, so onClick sees the new state before the behavior's callback
        // fires.
        expanded = false;
        sheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
    }

    private void showSheet() {
        expanded = true;
        sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    /**
     * 初始化数据
     */
    @Override
    public void initData() {
        // If the bundle is missing, nothing is bound and the activity field stays null, which is
        // then what the sign-up click forwards.
        Bundle actBundle = getIntent().getBundleExtra("actBundle");
        ArtActivities.DataBean act = null;
        if (actBundle != null) {
            // The sender must have stored an ArtActivities.DataBean under "act". Any other type
            // fails this cast.
            act = (ArtActivities.DataBean) actBundle.getSerializable("act");
            this.activity = act;
            bindData(act);
        }
    }

    /**
     * 进行数据绑定
     */
    private void bindData(ArtActivities.DataBean act) {
        // 隐藏底部视图
        hideSheet();
        nameText.setText(act.getActName());
        addrText.setText("活动地点：" + act.getActAddr());
        timeText.setText("活动时间：" + act.getActDate());
        // The upper limit shown here is replaced by the end-time text below whenever the
        // enrollment end time is non-empty.
        deadlineText.setText(act.getUpperLimit() + "");
        if (!TextUtils.isEmpty(act.getActEnrollEndTime())) {
            deadlineText.setText("截止时间：" + act.getActEnrollEndTime());
            deadlineLayout.setVisibility(View.VISIBLE);
        } else {
            deadlineLayout.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(act.getActDetail())) {
            detailText.setText(act.getActDetail());
        } else {
            detailText.setVisibility(View.GONE);
        }
        // 不需要报名的情况
        if (act.getNeedEnroll() == 0) {
            // For activities with no enrollment, the bottom bar is removed and the sign-up row is
            // greyed out.
            hideSheet();
            coordiBar.setVisibility(View.GONE);
            // Once the sign-up row is not clickable, its onClick branch no longer runs.
            signUpLayout.setClickable(false);
            signUpLayout.setBackgroundColor(Color.GRAY);
        }
        if (!TextUtils.isEmpty(act.getActPhotoUrl())) {
            // The photo is loaded from its URL through UtilImg. With no URL, the image view is
            // removed from the layout.
            UtilImg.loadImg(this, act.getActPhotoUrl(), photoView);
        } else {
            photoView.setVisibility(View.GONE);
        }
    }

    /**
     * 针对点击事件，以及布局切换（展开、收起）
     */
    @Override
    public void onClick(View view) {
        // The llActivity row toggles the sheet, the sign-up row closes it and opens sign-up, and
        // the toggle row only closes it.
        switch (view.getId()) {
            case R.id.llActivity:
                // 如果是展开的，更改状态为折叠
                if (expanded) {
                    hideSheet();
                    break;
                } else {
                    // 如果是折叠的
                    showSheet();
                }
                if (!expanded) {
                    showSheet();
                }
                break;
            case R.id.llSignUp:
                if (expanded) {
                    hideSheet();
                }
                Intent intent = new Intent(this, SignUpActivity.class);
                Bundle bundle = new Bundle();
                // The entity goes out under the same "actBundle" and "act" keys that initData
                // reads.
                bundle.putSerializable("act", activity);
                intent.putExtra("actBundle", bundle);
                startActivity(intent);
                break;
            case R.id.llToggle:
                if (expanded) {
                    hideSheet();
                }
                break;
            default:
                break;
        }
    }
}

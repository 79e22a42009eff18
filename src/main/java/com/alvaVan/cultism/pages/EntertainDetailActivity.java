/*
 * Shows an activity-detail screen with a bottom sheet. Tapping the llActivity row toggles the
 * sheet, tapping llClose hides it, and another row opens SignUpActivity. initView wires the clicks
 * and attaches a BottomSheetCallback that keeps isExpanded in step with the sheet state and fades
 * blackMask as the sheet slides. It then starts with the sheet hidden. isExpanded is written both
 * by hideSheet/showSheet and by the callback, and onClick reads it to choose the toggle direction.
 */
package com.alvaVan.cultism.pages;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.alvaVan.cultism.BaseActivity;
import com.alvaVan.cultism.R;
import com.alvaVan.cultism.pages.signUp.SignUpActivity;
import com.alvaVan.cultism.view.TitleBar;

public class EntertainDetailActivity extends BaseActivity implements View.OnClickListener {
    TitleBar titleBar;

    private BottomSheetBehavior bottomSheetBehavior;
    /**
     * Shared by the click handler and the sheet callback; hideSheet and showSheet set it before
     * changing state so the next tap sees the new value at once.
     */
    private Boolean isExpanded = false;

    View blackMask;
    NestedScrollView bottomSheet;
    LinearLayout activityLayout;
    LinearLayout signUpLayout;
    LinearLayout closeLayout;


    @Override
    public int setLayoutId() {
        return R.layout.activity_entertain_detail;
    }

    @Override
    public void initView() {
        titleBar = findViewById(R.id.tbEnterDetail);
        titleBar.setTitle("活动详情");
        bottomSheet = findViewById(R.id.bottom_sheet);
        activityLayout = findViewById(R.id.llActivity);
        activityLayout.setOnClickListener(this);
        signUpLayout = findViewById(R.id.llSignUp);
        signUpLayout.setOnClickListener(this);

        closeLayout = findViewById(R.id.llClose);
        closeLayout.setOnClickListener(this);


        blackMask = findViewById(R.id.blackMask);
        // Starts fully transparent to match the hidden sheet that initView ends with.
        blackMask.setAlpha(0);

        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // Any state other than hidden counts as open, including collapsed, dragging and
                // settling.
                isExpanded = newState != BottomSheetBehavior.STATE_HIDDEN;
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                // slideOffset runs from -1 when hidden through 0 at collapsed to 1 when expanded,
                // so adding 1 maps hidden to alpha 0 and collapsed to 1; e.g. an offset of -0.5
                // gives alpha 0.5.
                EntertainDetailActivity.this.blackMask.setAlpha(slideOffset + 1);
            }
        });

        // Called after the callback is attached, so the sheet begins hidden and isExpanded begins
        // false.
        hideSheet();
    }

    @Override
    public void initData() {

    }

    private void hideSheet() {
        isExpanded = false;
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
    }

    private void showSheet() {
        isExpanded = true;
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llActivity:
                if(isExpanded){
                    hideSheet();
                }else {
                    showSheet();
                }
                break;
            case R.id.llClose:
                // Close acts only while the sheet is open, so tapping it on a hidden sheet does
                // nothing.
                if(isExpanded){
                    hideSheet();
                }
                break;
            case R.id.llSignUp:
                Intent intent = new Intent(this,SignUpActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

}

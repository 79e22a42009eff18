/*
 * Shows a fixed introduction screen from activity_introduce; the only runtime work is setting the
 * title bar text, and initData loads nothing.
 */
package com.alvaVan.cultism.pages.introduce;

import com.alvaVan.cultism.BaseActivity;
import com.alvaVan.cultism.R;
import com.alvaVan.cultism.view.TitleBar;

public class IntroduceActivity extends BaseActivity {
    TitleBar titleBar;

    @Override
    public void initView() {
        titleBar = findViewById(R.id.tbIntroduce);
        titleBar.setTitle("宁阳简介");
    }

    @Override
    public void initData() {

    }

    @Override
    public int setLayoutId() {
        return R.layout.activity_introduce;
    }
}

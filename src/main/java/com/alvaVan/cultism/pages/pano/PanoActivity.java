/*
 * A screen that shows one web page in a WebView, with the title bar shown or hidden by an intent
 * extra. initView finds the views and enables JavaScript. initData loads the "url" extra, so it
 * needs initView to have set webView first.
 */
package com.alvaVan.cultism.pages.pano;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alvaVan.cultism.BaseActivity;
import com.alvaVan.cultism.R;
import com.alvaVan.cultism.view.TitleBar;

/**
 * 全景及网页展示页面：加载Intent中"url"的地址。"back"为true时显示带返回键的标题栏，点击关闭页面。
 */
public class PanoActivity extends BaseActivity {
    TitleBar titleBar;
    WebView webView;

    @Override
    public int setLayoutId() {
        return R.layout.activity_pano;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void initView() {
        titleBar = findViewById(R.id.tbPano);
        // A missing "back" extra counts as false, so the title bar is hidden by default.
        titleBar.setVisibility(getIntent().getBooleanExtra("back", false) ? View.VISIBLE : View.GONE);
        webView = findViewById(R.id.wvPano);
        webView.getSettings().setJavaScriptEnabled(true);
        // 页面内的链接仍在本页面打开
        webView.setWebViewClient(new WebViewClient());
    }

    @Override
    public void initData() {
        String url = getIntent().getStringExtra("url");
        // With a missing or empty "url" nothing is loaded and the WebView stays blank.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }
}

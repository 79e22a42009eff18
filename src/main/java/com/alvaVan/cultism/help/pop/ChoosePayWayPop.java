/*
 * Bottom sheet for choosing between two payment options; submit hands the chosen key to a
 * listener. payWay holds the selection and starts as "weApp", so submitting without any tap
 * returns that value. Tapping a row swaps the checked and unchecked icons. The first row only
 * selects when CommonUtils.isWeixinAvailable passes, and shows a toast otherwise. The handlers are
 * wired in initPopupContent rather than onCreate.
 */
package com.alvaVan.cultism.help.pop;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.BottomPopupView;
import com.alvaVan.cultism.R;
import com.alvaVan.cultism.utils.CommonUtils;
import com.alvaVan.cultism.utils.UtilUi;

/**
 * Title:ChoosePayWayPop
 * description:微信支付宝支付方式选择对话框
 */
public class ChoosePayWayPop extends BottomPopupView {
    private Context context;

    /**
     * Shared by all three click handlers: the two rows write it and submit reads it.
     */
    private String payWay = "weApp";

    /**
     * 确定点击事件
     */
    public interface WebPayWayDataClickListener {
        void onWebPayWayDataClick(String payWay);
    }

    public WebPayWayDataClickListener listener = null;

    public ChoosePayWayPop(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    public void setOnWebPayWayDataClickListener(WebPayWayDataClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.web_pay_way_pop;
    }

    @Override
    public void initPopupContent() {
        super.initPopupContent();
        // 微信支付
        ImageView ivWx = findViewById(R.id.web_pop_pay_iv_wx);
        ImageView ivAlipay = findViewById(R.id.web_pop_pay_iv_alipay);
        //微信点击事件
        findViewById(R.id.web_pop_pay_ll_wx).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the check fails, payWay and both icons stay as they were, so an earlier
                // "ali" choice is kept.
                if (CommonUtils.isWeixinAvailable(context)) {
                    payWay = "weApp";
                    ivWx.setImageResource(R.mipmap.ic_ck_gx_icon);
                    ivAlipay.setImageResource(R.mipmap.ic_ck_wgx_icon);
                } else {
                    UtilUi.showToast(context, "请安装微信");
                }
            }
        });
        //支付宝点击事件
        findViewById(R.id.web_pop_pay_ll_alipay).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // This row has no availability check, so it switches to "ali" on every tap.
                payWay = "ali";
                ivAlipay.setImageResource(R.mipmap.ic_ck_gx_icon);
                ivWx.setImageResource(R.mipmap.ic_ck_wgx_icon);
            }
        });
        //结算点击事件
        findViewById(R.id.web_pop_pay_tv_submit).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(payWay)) {
                    return;
                }
                // The sheet is dismissed before the listener is called, so the listener receives
                // the key while the sheet is already closing.
                dismiss();
                if (listener != null) {
                    listener.onWebPayWayDataClick(payWay);
                }
            }
        });
    }
}

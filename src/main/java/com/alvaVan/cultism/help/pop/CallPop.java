/*
 * Centered confirm dialog that shows a title and a phone number. Confirming dismisses it and opens
 * the system dialer with the number filled in, without placing the call. Callers pass the text
 * through the three-argument constructor; the one-argument form keeps the layout's own text.
 * Dismissing also resets XPopup's global shadow colour.
 */
package com.alvaVan.cultism.help.pop;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.CenterPopupView;
import com.alvaVan.cultism.R;

public class CallPop extends CenterPopupView {

    private Context context;

    private TextView titleView;
    private TextView phoneView;
    private TextView cancelView;
    private TextView callView;
    private String title;
    private String phone;

    public CallPop(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    public CallPop(@NonNull Context context, String title, String phone) {
        super(context);
        this.context = context;
        this.title = title;
        this.phone = phone;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        titleView = findViewById(R.id.call_pop_title);
        phoneView = findViewById(R.id.call_pop_phone);
        cancelView = findViewById(R.id.call_pop_cancel);
        callView = findViewById(R.id.call_pop_call);
        // A null or empty title or phone leaves the layout's default text in place instead of
        // blanking the view.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        if (!TextUtils.isEmpty(phone)) {
            phoneView.setText(phone);
        }
        //取消
        cancelView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        callView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                //跳转拨号
                Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+phone));
                context.startActivity(dialIntent);
            }
        });
    }

    @Override
    public void dismiss() {
        // The shadow colour set here is global to XPopup and stays in effect for any popup shown
        // afterwards.
        super.dismiss();
        //将背景阴影改变
        XPopup.setShadowBgColor(Color.parseColor("#9F000000"));
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.call_pop;
    }
}

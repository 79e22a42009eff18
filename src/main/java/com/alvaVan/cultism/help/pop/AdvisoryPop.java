/*
 * Centered dialog with three entry rows and a close icon. The comment and complaint rows open
 * activities through UtilRoute. The call row replaces this dialog with a CallPop carrying a fixed
 * title and number. Each row dismisses this dialog before moving on. The context given to the
 * constructor must be an Activity, because the route calls cast it.
 */
package com.alvaVan.cultism.help.pop;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.CenterPopupView;
import com.alvaVan.cultism.R;
import com.alvaVan.cultism.pages.comment.CommentActivity;
import com.alvaVan.cultism.pages.complain.ComplainActivity;
import com.alvaVan.cultism.utils.UtilRoute;

public class AdvisoryPop extends CenterPopupView {

    /**
     * Kept so the click handlers can cast it to Activity for routing and can build the follow-up
     * CallPop with it.
     */
    private Context mContext;

    private RelativeLayout commentLayout;
    private RelativeLayout complainLayout;
    private RelativeLayout callLayout;
    private ImageView closeImage;

    public AdvisoryPop(@NonNull Context context) {
        super(context);
        mContext = context;
    }

    public interface AdvisoryPopDataClickListener {
        void onAdvisoryPopSubmitClick(int position);
    }

    public AdvisoryPopDataClickListener listener = null;

    public void setOnAdvisoryPopDataClickListener(AdvisoryPopDataClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        commentLayout = findViewById(R.id.advisory_pop_comment);
        callLayout = findViewById(R.id.advisory_pop_call);
        complainLayout = findViewById(R.id.advisory_pop_complain);
        closeImage = findViewById(R.id.advisory_pop_close);
        commentLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The dialog is dismissed first, then the activity is opened, so no dialog is left
                // showing when routing starts.
                UtilRoute.go((Activity) mContext, CommentActivity.class);
            }
        });
        callLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // A fresh CallPop is built on every tap and shown through its own XPopup builder
                // once this dialog has started to close.
                CallPop callPop = new CallPop(mContext, "是否拨打服务热线", "0123-4567890");
                new XPopup.Builder(mContext)
                        .asCustom(callPop)
                        .show();
            }
        });
        complainLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // 进入投诉界面
                UtilRoute.go((Activity) mContext, ComplainActivity.class);
            }
        });
        closeImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissal is posted 100 ms after the tap and only happens when this popup's
                // popupInfo has autoDismiss set.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (popupInfo.autoDismiss) {
                            dismiss();
                        }
                    }
                }, 100);
            }
        });
    }

    @Override
    public void dismiss() {
        // After the base dismissal, the shadow colour is set on XPopup globally, so it applies to
        // every popup shown later, not only this one.
        super.dismiss();
        //将背景阴影改变
        XPopup.setShadowBgColor(Color.parseColor("#9F000000"));
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.advisory_pop;
    }
}

/*
 * Centered dialog that reuses the call_pop view ids inside its own discount_pop layout. One button
 * forwards an add-to-cart request to an OnAdd2KartListener, and the other only closes the dialog.
 * Like the other centre popups here, dismissing resets XPopup's global shadow colour, which
 * affects every popup shown after it.
 */
package com.alvaVan.cultism.help.pop;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.CenterPopupView;
import com.alvaVan.cultism.R;
import com.alvaVan.cultism.interfaces.OnAdd2KartListener;

public class DiscountPop extends CenterPopupView {

    private Context context;

    private TextView titleView;
    private TextView phoneView;
    private TextView addToCartView;
    private TextView closeView;
    private String title;
    private String phone;
    private OnAdd2KartListener add2KartListener;

    public DiscountPop(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    public DiscountPop(@NonNull Context context, String title, String phone) {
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
        // The view under call_pop_cancel carries the add-to-cart action in this dialog.
        addToCartView = findViewById(R.id.call_pop_cancel);
        closeView = findViewById(R.id.call_pop_call);
        //加入购物车
        addToCartView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, the tap does nothing and the dialog stays open. With a
                // listener, the cart callback runs first and then the dialog is dismissed.
                if (add2KartListener != null) {
                    add2KartListener.onAdd2Cart();
                    dismiss();
                }
            }
        });
        // The close button, under the call_pop_call id, only closes the popup.
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void dismiss() {
        // The shadow colour is set on XPopup globally, not only for this dialog.
        super.dismiss();
        //将背景阴影改变
        XPopup.setShadowBgColor(Color.parseColor("#9F000000"));
    }

    /**
     * Can be called before or after the dialog is shown, because the click handler reads the field
     * at tap time.
     */
    public void setOnAdd2KartListener(OnAdd2KartListener add2KartListener) {
        this.add2KartListener = add2KartListener;
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.discount_pop;
    }
}

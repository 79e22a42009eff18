/*
 * Bottom sheet that offers two actions from its layout and reports which one was tapped through a
 * single optional listener. onCreate wires both rows. A tap does not close the sheet, so the
 * listener decides when it goes away.
 */
package com.alvaVan.cultism.help.pop;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.BottomPopupView;
import com.alvaVan.cultism.R;

public class AddShopPop extends BottomPopupView {

    /**
     * Public and nullable; a tap made before any listener is set does nothing.
     */
    public AddShopPopDataClickListener listener = null;

    public AddShopPop(@NonNull Context context) {
        super(context);
    }

    public void setOnAddShopPopDataClickListener(AddShopPopDataClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LinearLayout mCallLayout = findViewById(R.id.add_shop_call);
        LinearLayout mSendMsgLayout = findViewById(R.id.add_shop_send_msg);
        mCallLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The call row reports code 1 and the message row reports 2, and the listener
                    // branches on this number.
                    listener.onAddShopPopSubmitClick(1);
                }
            }
        });
        mSendMsgLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAddShopPopSubmitClick(2);
                }
            }
        });
    }

    @Override
    public int getImplLayoutId() {
        // XPopup inflates this layout as the sheet's content before onCreate runs, so the row
        // lookups there find their views.
        return R.layout.add_shop_pop;
    }

    public interface AddShopPopDataClickListener {
        void onAddShopPopSubmitClick(int type);
    }
}

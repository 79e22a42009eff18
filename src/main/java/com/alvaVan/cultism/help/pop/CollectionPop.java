/*
 * Bottom sheet that shows the collect_pop layout and closes when its close icon is tapped; it
 * takes no data and has no listener.
 */
package com.alvaVan.cultism.help.pop;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.BottomPopupView;
import com.alvaVan.cultism.R;

public class CollectionPop extends BottomPopupView {
    public CollectionPop(@NonNull Context context) {
        super(context);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Looked up in onCreate because XPopup has inflated the layout by that point.
        ImageView mClose = findViewById(R.id.collect_close);
        mClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.collect_pop;
    }
}

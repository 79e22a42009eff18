/*
 * Event payload holding one view; SubFragment posts it with its RecyclerView.
 */
package com.alvaVan.cultism.shopHome;

import android.view.View;

public class EventBusChildList {
    private View view;

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }
}

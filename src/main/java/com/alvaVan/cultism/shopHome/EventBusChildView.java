/*
 * Event payload wrapping a single view, set and read through its accessors.
 */
package com.alvaVan.cultism.shopHome;

import android.view.View;

public class EventBusChildView {
    private View view;

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }
}

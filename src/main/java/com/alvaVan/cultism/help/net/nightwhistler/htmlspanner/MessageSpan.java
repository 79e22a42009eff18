/*
 * Holder pairing a TextView with an arbitrary object, offering plain getters and setters and no
 * logic.
 */
package com.alvaVan.cultism.help.net.nightwhistler.htmlspanner;

import android.widget.TextView;

public class MessageSpan {
    private TextView view;
    private Object obj;

    public Object getObj() {
        return obj;
    }

    public void setObj(Object obj) {
        this.obj = obj;
    }

    public TextView getView() {
        return view;
    }

    public void setView(TextView view) {
        this.view = view;
    }
}

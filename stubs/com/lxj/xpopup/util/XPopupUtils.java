// Stand-in for XPopup's XPopupUtils (com.lxj.xpopup.util), which no registry serves: the window
// size the app's popups measure themselves by.
package com.lxj.xpopup.util;

import android.content.Context;

public class XPopupUtils {

    /** Height of the display in pixels. */
    public static int getWindowHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}

/*
 * Reads the system status bar height so screens can size or pad content under it.
 */
package com.alvaVan.cultism.utils;

import android.app.Activity;

/**
 * 状态栏工具
 */
public class UtilBar {

    /**
     * The system's status_bar_height dimension in pixels, or 0 when the system has none.
     */
    public static int getStatusBarHeight(Activity activity) {
        // getIdentifier returns 0 when the platform has no such resource, which is the case the 0
        // result covers.
        int resId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? activity.getResources().getDimensionPixelSize(resId) : 0;
    }
}

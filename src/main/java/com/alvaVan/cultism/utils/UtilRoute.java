/*
 * A navigation helper that starts an activity from another one.
 */
package com.alvaVan.cultism.utils;

import android.app.Activity;
import android.content.Intent;

/**
 * 页面跳转
 */
public class UtilRoute {

    /**
     * Opens cls with no extras; the calling screen stays on the back stack.
     */
    public static void go(Activity activity, Class<?> cls) {
        // The Intent carries only the target class; callers that need extras build their own
        // Intent.
        activity.startActivity(new Intent(activity, cls));
    }
}

/*
 * UI helpers for showing toasts, styling the status bar, converting dp to pixels, checking
 * phone-number format and checking whether a SIM is present.
 */
package com.alvaVan.cultism.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

/**
 * 界面工具
 */
public class UtilUi {

    public static void showToast(Context context, String msg) {
        // Toast.makeText needs a thread with a Looper, normally the main thread.
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * White status bar with dark icons. The light-icon flag needs API 23, which is why
     * BaseActivity calls this only from API 23 on.
     */
    public static void setStatusBarColor(Activity activity) {
        Window window = activity.getWindow();
        window.setStatusBarColor(Color.WHITE);
        // setSystemUiVisibility replaces every flag with this one, so any earlier flags such as
        // fullscreen are cleared.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /**
     * dp to pixels for the screen's density, rounded to the nearest pixel.
     */
    public static int dip2px(Context context, int dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds: with density 1.5, 3 dp gives 4.5 + 0.5 = 5.0, so
        // 5 px; with density 3.0, 10 dp gives 30.5, which the cast cuts to 30.
        return (int) (dp * scale + 0.5f);
    }

    /**
     * A mainland mobile number: 11 digits starting with 1 and a second digit from 3 to 9.
     */
    public static boolean isPhoneNum(String phone) {
        // matches checks the whole string, so spaces, a leading "+86" or a 12th digit fail; "12…"
        // fails on its second digit.
        return !TextUtils.isEmpty(phone) && phone.matches("1[3-9]\\d{9}");
    }

    /**
     * False when the SIM is absent or its state is unknown.
     */
    public static boolean isHasSimCard(Context context) {
        // getSystemService can return null, for example on a device with no telephony service, so
        // that case counts as no SIM.
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (manager == null) {
            return false;
        }
        int state = manager.getSimState();
        // Every other state, such as ready, PIN-locked or not ready, counts as a SIM being
        // present.
        return state != TelephonyManager.SIM_STATE_ABSENT && state != TelephonyManager.SIM_STATE_UNKNOWN;
    }
}

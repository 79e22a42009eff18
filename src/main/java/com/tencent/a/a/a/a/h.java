/*
 * Static checks and device-value readers for the info record. It has no instances.
 */
package com.tencent.a.a.a.a;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * 校验与设备信息
 */
public final class h {
    private h() {
    }

    /**
     * A device value is usable: not blank and not the "unknown" Android gives for a value it lacks.
     */
    public static boolean a(String value) {
        // Checks the trimmed text, so null, "", "  " and " Unknown " all fail, and "abc" passes.
        return value != null && value.trim().length() > 0 && !"unknown".equalsIgnoreCase(value.trim());
    }

    /**
     * A record is valid when its channel id is 1 to 64 letters, digits, '.', '_' or '-'.
     */
    public static boolean c(String channelId) {
        // The whole string must match, so "store-01" passes, while "" and a 65-character id fail.
        return channelId != null && channelId.matches("[A-Za-z0-9._-]{1,64}");
    }

    /**
     * The device's Android id.
     */
    public static String a(Context context) {
        // Read from secure settings each time; nothing is cached.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * The device's maker and model.
     */
    public static String b(Context context) {
        // Joined with one space, so a MANUFACTURER of "Acme" and a MODEL of "X1" give "Acme X1".
        return Build.MANUFACTURER + " " + Build.MODEL;
    }
}

/*
 * Debug logging that writes every message under one tag at error level and stays silent in release
 * builds.
 */
package com.alvaVan.cultism.utils;

import android.util.Log;

import com.alvaVan.cultism.Config;

/**
 * 日志工具。Config.release 为 true 时不输出。
 */
public class UtilLog {

    /**
     * One tag for every message, so a single logcat filter shows all of them.
     */
    private static final String TAG = "cultism";

    /**
     * msg may be null (callers pass Throwable.getLocalizedMessage()), so it is logged as "null".
     */
    public static void log(String msg) {
        if (!Config.release) {
            Log.e(TAG, String.valueOf(msg));
        }
    }
}

/*
 * String-only access to the app's private "cultism_sp" preferences. Every getInstance call makes a
 * new wrapper, but all of them read and write the same store, so a value put through one is seen
 * by the others.
 */
package com.alvaVan.cultism.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 存取，所有值都按字符串保存
 */
public class UtilSp {

    private SharedPreferences sp;

    private UtilSp(Context context) {
        // Using the application context keeps the wrapper from holding onto an activity.
        sp = context.getApplicationContext().getSharedPreferences("cultism_sp", Context.MODE_PRIVATE);
    }

    /**
     * The app's store (the platform keeps one SharedPreferences per name).
     */
    public static UtilSp getInstance(Context context) {
        return new UtilSp(context);
    }

    /**
     * Returns "" for a missing key, never null.
     */
    public String getSP(String key) {
        return sp.getString(key, "");
    }

    public void putSP(String key, String value) {
        // apply changes memory at once and writes to disk later without reporting failure.
        sp.edit().putString(key, value).apply();
    }

    public void removeSP(String key) {
        sp.edit().remove(key).apply();
    }

    /**
     * 退出登录：removes what log-in writes (token, pic, name, userId) and the cached address "add".
     */
    public void loginOutSp() {
        // All five keys go in one edit, so they are removed together in one apply.
        sp.edit().remove("token").remove("pic").remove("name").remove("userId").remove("add").apply();
    }
}

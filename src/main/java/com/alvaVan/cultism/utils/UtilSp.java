package com.alvaVan.cultism.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 存取，所有值都按字符串保存
 */
public class UtilSp {

    private static UtilSp instance;

    private SharedPreferences sp;

    private UtilSp(Context context) {
        sp = context.getApplicationContext().getSharedPreferences("cultism_sp", Context.MODE_PRIVATE);
    }

    /**
     * One instance for the app, bound to the application context of the first caller.
     */
    public static synchronized UtilSp getInstance(Context context) {
        if (instance == null) {
            instance = new UtilSp(context);
        }
        return instance;
    }

    /**
     * Returns "" for a missing key, never null.
     */
    public String getSP(String key) {
        return sp.getString(key, "");
    }

    public void putSP(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public void removeSP(String key) {
        sp.edit().remove(key).apply();
    }

    /**
     * 退出登录：removes what log-in writes (token, pic, name, userId) and the cached address "add".
     */
    public void loginOutSp() {
        sp.edit().remove("token").remove("pic").remove("name").remove("userId").remove("add").apply();
    }
}

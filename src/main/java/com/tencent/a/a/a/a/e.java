/*
 * The SharedPreferences-backed f store. It keeps the record's JSON text under the key "info" in
 * the private "tencent_info" preferences.
 */
package com.tencent.a.a.a.a;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 首选存储：应用的 SharedPreferences
 */
public final class e implements f {
    private final SharedPreferences prefs;

    public e(Context context) {
        this.prefs = context.getApplicationContext().getSharedPreferences("tencent_info", Context.MODE_PRIVATE);
    }

    @Override
    public c o() {
        // A missing key gives null, and c.a(null) returns null, matching the contract's "no
        // record".
        return c.a(prefs.getString("info", null));
    }

    @Override
    public void a(c info) {
        // apply updates memory at once and writes to disk in the background.
        prefs.edit().putString("info", info.toString()).apply();
    }
}

/*
 * Keeps one process-wide instance holding three info providers keyed 1, 2 and 4. p() asks the
 * providers in that order and takes the first result whose c field passes h.c; if none passes, it
 * returns a new c. a(String) takes that result and sets the channel id. It fills a and b when h.a
 * rejects them, stamps the time, and hands the object to every provider.
 */
package com.tencent.a.a.a.a;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 信息收集器
 */
public final class g {
    private static g d = null;
    private Context c = null;
    private Map<Integer, f> a = null;
    private int b = 0;

    private g(Context context) {
        this.c = context.getApplicationContext();
        a = new HashMap<>(3);
        this.a.put(0x1, new e(context));
        this.a.put(0x2, new SecondaryInfoStore(context));
        this.a.put(0x4, new TertiaryInfoStore(context));
    }

    /**
     * Synchronized lazy creation means only the first caller's context is used. The stored field
     * keeps its application context, while the providers receive the context as passed.
     */
    public static synchronized g C(Context context) {
        if(null == d) {
            d = new g(context);
        }
        return d;
    }

    private c a(List<Integer> order){
        if(order.size() >= 0){
            for(int i = 0; i < order.size(); i++){
                f provider = a.get(order.get(i));
                if(provider != null){
                    c ret = provider.o();
                    if(ret != null && h.c(ret.c)){
                        return ret;
                    }
                }
            }
        }
        return new c();
    }

    public final void a(String channelId) {
        c info = this.p();

        info.c = channelId;
        if (!h.a(info.a)) {
            info.a = h.a(this.c);
        }
        if (!h.a(info.b)) {
            info.b = h.b(this.c);
        }
        info.d = System.currentTimeMillis();
        for(Map.Entry<Integer, f> entry : this.a.entrySet()) {
            entry.getValue().a(info);
        }
    }

    public final c p() {
        return a(new ArrayList<>(Arrays.asList(0x1, 0x2, 0x4)));
    }
}

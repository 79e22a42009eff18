/*
 * A record of device values, a channel id and a write time, with a JSON text form. toString writes
 * the fields under keys "a" to "d", and the static a parses that text back. The f stores use these
 * two methods to save and load a record.
 */
package com.tencent.a.a.a.a;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 信息记录
 */
public final class c {
    /** The device values (h.a(Context), h.b(Context)), the channel id and the write time in ms. */
    public String a = null;
    public String b = null;
    public String c = null;
    public long d = 0;

    /**
     * Reads a record from the text toString() wrote; null for null or unreadable text.
     */
    public static c a(String text) {
        if (text == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(text);
            c info = new c();
            // Android's put removes a key when given null, so a null field is left out by toString
            // and comes back null here through the null fallback.
            info.a = json.optString("a", null);
            info.b = json.optString("b", null);
            info.c = json.optString("c", null);
            // A missing "d" reads as 0.
            info.d = json.optLong("d");
            return info;
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public String toString() {
        try {
            // Round trip: a = "x", b = null, c = "y", d = 5 writes {"a":"x","c":"y","d":5}, and
            // a() rebuilds the same values.
            return new JSONObject().put("a", a).put("b", b).put("c", c).put("d", d).toString();
        } catch (JSONException e) {
            // put declares the checked JSONException, so it is rethrown unchecked to keep
            // toString's signature.
            throw new IllegalStateException(e);
        }
    }
}

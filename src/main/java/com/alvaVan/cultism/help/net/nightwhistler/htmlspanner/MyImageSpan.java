/*
 * An ImageSpan that also carries a url string. Each constructor passes straight to the matching
 * ImageSpan constructor, so drawing and alignment behave as in the platform class.
 * LinkMovementMethodExt recognises taps on it by type and posts the span itself, so whoever
 * receives the message can read the url back.
 */
package com.alvaVan.cultism.help.net.nightwhistler.htmlspanner;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.style.ImageSpan;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class MyImageSpan extends ImageSpan {
    public MyImageSpan(@NonNull Drawable b) {
        super(b);
    }

    /**
     * verticalAlignment takes ImageSpan's alignment constants, such as ALIGN_BOTTOM or
     * ALIGN_BASELINE.
     */
    public MyImageSpan(@NonNull Drawable b, int verticalAlignment) {
        super(b, verticalAlignment);
    }

    public MyImageSpan(@NonNull Drawable b, @Nullable String source) {
        super(b, source);
    }

    public MyImageSpan(@NonNull Drawable b, @Nullable String source, int verticalAlignment) {
        super(b, source, verticalAlignment);
    }

    public MyImageSpan(@NonNull Context context, @NonNull Bitmap b) {
        super(context, b);
    }

    public MyImageSpan(@NonNull Context context, @NonNull Bitmap b, int verticalAlignment) {
        super(context, b, verticalAlignment);
    }

    public MyImageSpan(@NonNull Context context, @NonNull Uri uri) {
        super(context, uri);
    }

    public MyImageSpan(@NonNull Context context, @NonNull Uri uri, int verticalAlignment) {
        super(context, uri, verticalAlignment);
    }

    public MyImageSpan(@NonNull Context context, @DrawableRes int resourceId) {
        super(context, resourceId);
    }

    public MyImageSpan(@NonNull Context context, @DrawableRes int resourceId, int verticalAlignment) {
        super(context, resourceId, verticalAlignment);
    }

    /**
     * No constructor sets this, so it stays null until setUrl is called.
     */
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}

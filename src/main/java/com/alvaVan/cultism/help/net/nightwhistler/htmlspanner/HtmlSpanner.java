/*
 * fromHtml runs Html.fromHtml with the imageGetter below, which fetches each picture synchronously
 * through GlideEngine and gives it fixed bounds. It then swaps every resulting ImageSpan for a
 * MyImageSpan over the same range and with the same flags. Context, width and handler are set once
 * and shared by all calls.
 */
package com.alvaVan.cultism.help.net.nightwhistler.htmlspanner;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;

import com.alvaVan.cultism.help.glide.GlideEngine;
import com.bumptech.glide.request.target.Target;

/**
 * Turns HTML into a Spannable for a TextView, handing the parsing on to android.text.Html.
 * Images are loaded while parsing, scaled to the given width, and come back as MyImageSpans that
 * carry their URL.
 */
public class HtmlSpanner {

    private final Context context;
    private final int width;
    private final Handler handler;

    /**
     * width is the pixel width images are scaled to; handler receives what 1 with each image URL.
     */
    public HtmlSpanner(Context context, int width, Handler handler) {
        this.context = context;
        this.width = width;
        this.handler = handler;
    }

    /**
     * Each img src is posted to the handler (what 1, obj the URL) in document order, then loaded on
     * the calling thread, so call this off the main thread. An image without src or one that fails
     * to load takes no space.
     */
    @SuppressWarnings("deprecation")
    public Spannable fromHtml(String html) {
        SpannableStringBuilder result = new SpannableStringBuilder(Html.fromHtml(html, imageGetter, null));
        // getSpans returns an array, so removing and adding spans inside the loop does not disturb
        // the iteration. Reusing start, end and flags puts each replacement exactly where the
        // original was.
        for (ImageSpan span : result.getSpans(0, result.length(), ImageSpan.class)) {
            MyImageSpan imageSpan = new MyImageSpan(span.getDrawable(), span.getSource());
            imageSpan.setUrl(span.getSource());
            int start = result.getSpanStart(span);
            int end = result.getSpanEnd(span);
            int flags = result.getSpanFlags(span);
            result.removeSpan(span);
            result.setSpan(imageSpan, start, end, flags);
        }
        return result;
    }

    private final Html.ImageGetter imageGetter = new Html.ImageGetter() {
        @Override
        public Drawable getDrawable(String source) {
            if (!TextUtils.isEmpty(source)) {
                // The message goes out before the load, so the handler learns of the URL even when
                // the load then fails.
                handler.obtainMessage(1, source).sendToTarget();
                try {
                    Bitmap bitmap = GlideEngine.getInstance()
                            .getCacheBitmap(context, source, Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
                    Drawable drawable = new BitmapDrawable(context.getResources(), bitmap);
                    // The height keeps the bitmap's aspect ratio at the target width: a width of
                    // 720 and a 1000×500 bitmap give bounds of 720 × 360.
                    drawable.setBounds(0, 0, width, width * bitmap.getHeight() / bitmap.getWidth());
                    return drawable;
                } catch (Exception e) {
                    // Any exception while loading or scaling is printed and falls through to the
                    // empty drawable below.
                    e.printStackTrace();
                }
            }
            Drawable empty = new ColorDrawable(Color.TRANSPARENT);
            // Zero bounds give the picture no size, yet Html still wraps it in an ImageSpan, which
            // the loop above converts like any other.
            empty.setBounds(0, 0, 0, 0);
            return empty;
        }
    };
}

/*
 * Lets super.onMeasure settle the width first, then replaces only the height, keeping the width
 * the parent's spec produced.
 */
package com.alvaVan.cultism.help;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * ImageView whose height follows its measured width by the image's aspect ratio, so a loaded
 * picture shows whole at full width. Without an image it measures as a plain ImageView.
 */
public class ScaleImageView extends AppCompatImageView {

    public ScaleImageView(Context context) {
        super(context);
    }

    public ScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScaleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Drawable drawable = getDrawable();
        // A drawable with no intrinsic size, such as a plain colour, reports -1 here and keeps the
        // normal measurement.
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        int width = getMeasuredWidth();
        // Integer math: a 1080-pixel width with an 800×600 drawable gives 1080 × 600 / 800 = 810.
        // The height spec is not consulted, so a fixed layout height is overridden.
        int height = width * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth();
        setMeasuredDimension(width, height);
    }
}

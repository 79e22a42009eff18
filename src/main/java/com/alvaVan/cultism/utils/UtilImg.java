/*
 * A helper that loads an image URL or path into an ImageView through Glide, using the app's shared
 * request options.
 */
package com.alvaVan.cultism.utils;

import android.content.Context;
import android.widget.ImageView;

import com.alvaVan.cultism.singleton.GlideReqOptionSingleton;
import com.bumptech.glide.Glide;

/**
 * 图片加载
 */
public class UtilImg {

    /**
     * Loads path into imageView with the shared Glide options. A null or empty path leaves the
     * placeholder in the view.
     */
    public static void loadImg(Context context, String path, ImageView imageView) {
        // Glide.with(context) ties the request to that context's lifecycle, so it is dropped when
        // that screen is destroyed.
        Glide.with(context).load(path).apply(GlideReqOptionSingleton.getInstance()).into(imageView);
    }
}

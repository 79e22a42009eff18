// Stand-in for Banner 1's ImageLoader (com.youth.banner.loader), which no registry serves: how a
// Banner puts one of its images (whatever object the app gave) into an ImageView.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

/**
 * There is no createImageView here, unlike Banner's loader, so every page is a plain ImageView
 * that Banner builds itself.
 */
public abstract class ImageLoader {
    public abstract void displayImage(Context context, Object path, ImageView imageView);
}

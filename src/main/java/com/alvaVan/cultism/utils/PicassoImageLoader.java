package com.alvaVan.cultism.utils;

import com.lzy.imagepicker.loader.ImageLoader;

/**
 * The image loader handed to ImagePicker. The picker in use shows its images itself and asks
 * nothing of the loader, so this has no members.
 */
public class PicassoImageLoader implements ImageLoader {
}

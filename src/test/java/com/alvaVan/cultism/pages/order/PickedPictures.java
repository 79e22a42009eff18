/*
 * Builds the result Intent the image picker returns. For each picture it writes an 8x8 red PNG
 * into the app's cache directory and wraps the file's absolute path in an ImageItem, and the list
 * goes under extra_result_items. Files are named picked0.png, picked1.png and so on, so a later
 * call overwrites earlier files; a count of 0 gives an empty list.
 */
package com.alvaVan.cultism.pages.order;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.lzy.imagepicker.bean.ImageItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/** What the image picker hands back (result 1004) for the given number of pictures, for the after-sale and rating tests. */
public final class PickedPictures {

    private PickedPictures() {
    }

    public static Intent of(Context context, int count) throws IOException {
        ArrayList<ImageItem> items = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            File file = new File(context.getCacheDir(), "picked" + i + ".png");
            Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.RED);
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            ImageItem item = new ImageItem();
            item.path = file.getAbsolutePath();
            items.add(item);
        }
        return new Intent().putExtra("extra_result_items", items);
    }
}

/*
 * Sets up process-wide libraries when the application starts. It begins the web engine's
 * environment initialization with a callback that only logs the result, installs multidex, and
 * configures the shared image picker, which other code reaches through the static field.
 */
package com.alvaVan.cultism;

import android.app.Application;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.view.CropImageView;
import com.alvaVan.cultism.utils.PicassoImageLoader;
import com.tencent.smtt.sdk.QbSdk;

public class APPAplication extends Application {

    /**
     * Static handle to the picker singleton. It is assigned in onCreate, so it stays null until
     * the application has been created.
     */
    public static ImagePicker imagePicker;
    @Override
    public void onCreate() {
        super.onCreate();
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {

            @Override
            public void onViewInitFinished(boolean result) {
                // The flag passed when view initialization finishes is only logged, and nothing
                // else reads it.
                Log.d("app", " onViewInitFinished is " + result);
            }

            @Override
            public void onCoreInitFinished() {
            }
        };
        QbSdk.initX5Environment(getApplicationContext(), cb);
        MultiDex.install(this);
        initImagePicker();
    }

    private void initImagePicker() {
        imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new PicassoImageLoader());   //设置图片加载器
        imagePicker.setShowCamera(true);  //显示拍照按钮
        imagePicker.setCrop(false);        //允许裁剪（单选才有效）
        // Multi-select is on and cropping is off, so up to three images can be picked without a
        // crop step.
        imagePicker.setMultiMode(true);
        imagePicker.setSaveRectangle(true); //是否按矩形区域保存
        imagePicker.setSelectLimit(3);    //选中数量限制
        imagePicker.setStyle(CropImageView.Style.CIRCLE);//裁剪框的形状
        imagePicker.setFocusWidth(800);   //裁剪框的宽度。单位像素（圆形自动取宽高最小值）
        imagePicker.setFocusHeight(800);  //裁剪框的高度。单位像素（圆形自动取宽高最小值）
        imagePicker.setOutPutX(800);//保存文件的宽度。单位像素
        imagePicker.setOutPutY(800);//保存文件的高度。单位像素
    }
}

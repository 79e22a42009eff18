// Stand-in for ImagePicker's ImagePicker (com.lzy.imagepicker), which no registry serves: the
// shared settings of ImageGridActivity. Picking is done by the device's own picker, so only
// multi-select and the selection limit take effect; its camera and crop settings have no
// counterpart there (the app turns cropping off).
package com.lzy.imagepicker;

import com.lzy.imagepicker.loader.ImageLoader;
import com.lzy.imagepicker.view.CropImageView;

public class ImagePicker {
    private static final ImagePicker instance = new ImagePicker();
    /**
     * In this stub, multi mode starts off and the limit starts at 1, while ImagePicker's starts in
     * multi mode with a limit of 9.
     */
    private boolean multiMode;
    private int selectLimit = 1;

    public static ImagePicker getInstance() {
        return instance;
    }

    public boolean isMultiMode() {
        return multiMode;
    }

    public void setMultiMode(boolean multiMode) {
        this.multiMode = multiMode;
    }

    public int getSelectLimit() {
        return selectLimit;
    }

    public void setSelectLimit(int selectLimit) {
        this.selectLimit = selectLimit;
    }

    public void setImageLoader(ImageLoader imageLoader) {
    }

    public void setShowCamera(boolean showCamera) {
    }

    public void setCrop(boolean crop) {
    }

    public void setSaveRectangle(boolean saveRectangle) {
    }

    public void setStyle(CropImageView.Style style) {
    }

    public void setFocusWidth(int focusWidth) {
    }

    public void setFocusHeight(int focusHeight) {
    }

    public void setOutPutX(int outPutX) {
    }

    public void setOutPutY(int outPutY) {
    }
}

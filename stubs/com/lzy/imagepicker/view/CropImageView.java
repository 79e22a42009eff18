// Stand-in for ImagePicker's CropImageView (com.lzy.imagepicker.view), which no registry serves:
// only its Style, the crop frame's shape the app configures (it turns cropping off).
package com.lzy.imagepicker.view;

public class CropImageView {
    public enum Style {
        /**
         * There is no RECTANGLE here, unlike ImagePicker's Style, which offers both shapes.
         */
        CIRCLE
    }
}

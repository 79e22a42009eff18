// Stand-in for ImagePicker's ImageItem (com.lzy.imagepicker.bean), which no registry serves: one
// picked image, as a file the app can read and upload.
package com.lzy.imagepicker.bean;

import java.io.Serializable;

public class ImageItem implements Serializable {
    public String path;
}

// Stand-in for ImagePicker's ImageLoader (com.lzy.imagepicker.loader), which no registry serves:
// the type of the loader the app hands to ImagePicker. The device's picker shows the images
// itself, so nothing is asked of a loader.
package com.lzy.imagepicker.loader;

public interface ImageLoader {
}

/*
 * Stand-in for the ImagePicker library (not served): the image loader the app hands to the picker;
 * the picker uses loadImage for its thumbnails.
 */
package com.lcw.library.imagepicker.utils;

import android.widget.ImageView;

public interface ImageLoader {

    /** Thumbnail of a picture or video file. */
    void loadImage(ImageView imageView, String imagePath);

    /** Full picture for preview. */
    void loadPreImage(ImageView imageView, String imagePath);

    /** Picture from a drawable resource. */
    void loadLocalImage(ImageView imageView, int resId);

    /** Picture of a file. */
    void loadFileImage(ImageView imageView, String imagePath);

    /** Avatar picture. */
    void loadPhotoImage(ImageView imageView, String imagePath);

    void clearMemoryCache();
}

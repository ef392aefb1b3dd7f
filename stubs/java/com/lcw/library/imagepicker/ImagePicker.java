/*
 * Stand-in for the ImagePicker library (not served): holds the picker's configuration and opens
 * ImagePickerActivity, which returns the picked files under "selectItems".
 */
package com.lcw.library.imagepicker;

import android.app.Activity;
import android.content.Intent;

import com.lcw.library.imagepicker.activity.ImagePickerActivity;
import com.lcw.library.imagepicker.data.MediaFile;
import com.lcw.library.imagepicker.utils.ImageLoader;

import java.util.ArrayList;

public class ImagePicker {

    /** Extra of the result (and of the files already picked when starting): ArrayList<MediaFile>. */
    public static final String EXTRA_SELECT_ITEMS = "selectItems";

    private static ImagePicker instance;

    private String title;
    private boolean showImage = true;
    private boolean showVideo = true;
    private int maxCount = 1;
    private ImageLoader imageLoader;

    private ImagePicker() {
    }

    public static synchronized ImagePicker getInstance() {
        if (instance == null) {
            instance = new ImagePicker();
        }
        return instance;
    }

    public ImagePicker setTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * The picker has no camera entry, so the value is not kept (the app always passes false).
     */
    public ImagePicker showCamera(boolean showCamera) {
        return this;
    }

    public ImagePicker showImage(boolean showImage) {
        this.showImage = showImage;
        return this;
    }

    public ImagePicker showVideo(boolean showVideo) {
        this.showVideo = showVideo;
        return this;
    }

    public ImagePicker setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        return this;
    }

    public ImagePicker setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    /**
     * Opens the picker; selected holds the files shown as already picked.
     */
    public void start(Activity activity, int requestCode, ArrayList<MediaFile> selected) {
        Intent intent = new Intent(activity, ImagePickerActivity.class);
        intent.putParcelableArrayListExtra(EXTRA_SELECT_ITEMS, selected);
        activity.startActivityForResult(intent, requestCode);
    }

    public String getTitle() {
        return title;
    }

    public boolean isShowImage() {
        return showImage;
    }

    public boolean isShowVideo() {
        return showVideo;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }
}

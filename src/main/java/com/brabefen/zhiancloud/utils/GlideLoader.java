/*
 * Adapts Glide to the image picker library's ImageLoader interface, so each load the picker asks
 * for becomes a Glide request tied to the target view's context. The methods differ only in crop
 * mode, placeholder and error images, and whether a low-resolution thumbnail is shown first.
 * clearMemoryCache empties Glide's in-memory cache through the application context.
 */
package com.brabefen.zhiancloud.utils;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.brabefen.zhiancloud.CustomApplication;
import com.brabefen.zhiancloud.R;
import com.lcw.library.imagepicker.utils.ImageLoader;

public class GlideLoader implements ImageLoader {

    @Override
    public void loadImage(ImageView imageView, String imagePath) {
        RequestOptions options = new RequestOptions();
        // Fills the view by center-cropping, skips the fade-in, and shows image_no_03 both while
        // loading and when loading fails.
        options.centerCrop()
                .dontAnimate()
                .placeholder(R.drawable.image_no_03)
                .error(R.drawable.image_no_03);
        // thumbnail(0.1f) first shows a copy at a tenth of full resolution while the full image
        // loads.
        Glide.with(imageView.getContext())
                .load(imagePath)
                .thumbnail(0.1f)
                .apply(options)
                .into(imageView);
    }

    @Override
    public void loadPreImage(ImageView imageView, String imagePath) {
        RequestOptions options = new RequestOptions();
        // fitCenter keeps the whole image visible instead of cropping it.
        options.fitCenter()
                .dontAnimate()
                .placeholder(R.drawable.image_no_03)
                .error(R.drawable.image_no_03);
        Glide.with(imageView.getContext())
                .load(imagePath)
                .apply(options)
                .into(imageView);
    }
    @Override
    public void loadLocalImage(ImageView imageView, int resId) {
        RequestOptions options = new RequestOptions();
        // Resource images get only a center crop, with no placeholder, error image or dontAnimate.
        options.centerCrop();
        Glide.with(imageView.getContext())
                .load(resId)
                .apply(options)
                .into(imageView);
    }

    @Override
    public void loadFileImage(ImageView imageView, String imagePath) {
        RequestOptions options = new RequestOptions();
        options.centerCrop()
                .dontAnimate()
                .placeholder(R.drawable.img_currency)
                .error(R.drawable.img_currency);
        Glide.with(imageView.getContext())
                .load(imagePath)
                .apply(options)
                .into(imageView);
    }

    @Override
    public void loadPhotoImage(ImageView imageView, String imagePath) {
        RequestOptions options = new RequestOptions();
        // Loading and failure both show the default avatar image instead of image_no_03.
        options.centerCrop()
                .dontAnimate()
                .placeholder(R.drawable.image_default_avatar)
                .error(R.drawable.image_default_avatar);
        Glide.with(imageView.getContext())
                .load(imagePath)
                .apply(options)
                .into(imageView);
    }

    @Override
    public void clearMemoryCache() {
        // No view is passed here, so the application context is used; Glide's clearMemory must run
        // on the main thread.
        Glide.get(CustomApplication.getContext()).clearMemory();
    }
}

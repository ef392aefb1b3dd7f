/*
 * Thin wrappers for framework calls added in later API levels. overridePendingTransition,
 * getThumbnail and getExternalCacheDir call straight through with only a TargetApi annotation.
 * recreate, setLayerType and setUiOptions check the running SDK first and do nothing on older
 * releases.
 */
package com.brabefen.zhiancloud.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.Build;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;

import java.io.File;

/**
 * 用于兼容不同api的方法
 */
public class MethodsCompat {

	@TargetApi(Build.VERSION_CODES.ECLAIR)
	public static void overridePendingTransition(Activity context, int resAnim1, int resAnim2) {
		context.overridePendingTransition(resAnim1, resAnim2);
	}

	@TargetApi(Build.VERSION_CODES.ECLAIR_MR1)
	public static Bitmap getThumbnail(ContentResolver cr, long origId, int kind, BitmapFactory.Options options) {
		// Returns the MediaStore thumbnail of the given kind for image origId, decoded with
		// options.
		return MediaStore.Images.Thumbnails.getThumbnail(cr, origId, kind, options);
	}

	@TargetApi(Build.VERSION_CODES.FROYO)
	public static File getExternalCacheDir(Context context) {
		return context.getExternalCacheDir();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static void recreate(Activity context) {
		// Below Honeycomb the activity is left as it is and not recreated.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			context.recreate();
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static void setLayerType(View view,int layerType,Paint paint) {
		// Below Honeycomb the view's layer type stays unchanged.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			view.setLayerType(layerType, paint);
		}
	}
	
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public static void setUiOptions(Window window,int uiOptions) {
		// Older releases skip the call.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			window.setUiOptions(uiOptions);
		}
	}
}

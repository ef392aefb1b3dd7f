/*
 * Binds the four views of the package preview activity to its fields and clears them again. The
 * one-argument constructor searches from the window's decor view, the two-argument one looks each
 * view up by id under the given root, and unbind nulls the same four fields once.
 */
package com.brabefen.zhiancloud.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brabefen.zhiancloud.R;
import com.brabefen.zhiancloud.view.TitleHeaderBar;

public class ResourcePackagePreviewActivity_ViewBinding implements Unbinder {
  private ResourcePackagePreviewActivity target;

  @UiThread
  public ResourcePackagePreviewActivity_ViewBinding(ResourcePackagePreviewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ResourcePackagePreviewActivity_ViewBinding(ResourcePackagePreviewActivity target,
      View source) {
    this.target = target;

    // Each lookup throws an IllegalStateException naming the field when the id is absent under the
    // root, so the layout must contain title_bar, web, h_progress and iv.
    target.titleHeaderBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleHeaderBar'", TitleHeaderBar.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.web, "field 'webView'", WebView.class);
    target.htmlProgress = Utils.findRequiredViewAsType(source, R.id.h_progress, "field 'htmlProgress'", ProgressBar.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.iv, "field 'imageView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ResourcePackagePreviewActivity target = this.target;
    // Nulling target before clearing the fields makes a second unbind fail here instead of
    // clearing them again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleHeaderBar = null;
    target.webView = null;
    target.htmlProgress = null;
    target.imageView = null;
  }
}

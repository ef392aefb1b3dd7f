/*
 * Fills MainActivity's three annotated view fields from a root view, failing if any is missing,
 * and clears them again on unbind.
 */
package com.brabefen.zhiancloud.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brabefen.zhiancloud.R;
import com.brabefen.zhiancloud.view.BaseWebView;
import com.brabefen.zhiancloud.view.TitleHeaderBar;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // Uses the window's decor view as the root, so the layout must already be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has another type, naming the
    // field in the message.
    target.webview = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webview'", BaseWebView.class);
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleBar'", TitleHeaderBar.class);
    target.hProgress = Utils.findRequiredViewAsType(source, R.id.h_progress, "field 'hProgress'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webview = null;
    target.titleBar = null;
    target.hProgress = null;
  }
}

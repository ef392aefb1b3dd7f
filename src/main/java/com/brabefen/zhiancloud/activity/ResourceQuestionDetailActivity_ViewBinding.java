/*
 * Binds the title bar, progress bar and BaseWebView of the question detail activity by id,
 * starting from the decor view when no root is given, and nulls them on unbind.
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

public class ResourceQuestionDetailActivity_ViewBinding implements Unbinder {
  private ResourceQuestionDetailActivity target;

  @UiThread
  public ResourceQuestionDetailActivity_ViewBinding(ResourceQuestionDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ResourceQuestionDetailActivity_ViewBinding(ResourceQuestionDetailActivity target,
      View source) {
    this.target = target;

    // A missing id throws an IllegalStateException that names the field, so the bound layout must
    // define title, h_progress and webview.
    target.titleHeaderBar = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleHeaderBar'", TitleHeaderBar.class);
    target.hProgress = Utils.findRequiredViewAsType(source, R.id.h_progress, "field 'hProgress'", ProgressBar.class);
    target.webview = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webview'", BaseWebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ResourceQuestionDetailActivity target = this.target;
    // A second unbind throws here because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleHeaderBar = null;
    target.hProgress = null;
    target.webview = null;
  }
}

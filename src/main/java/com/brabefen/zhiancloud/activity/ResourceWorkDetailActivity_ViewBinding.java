/*
 * Binds the title bar, WebView and progress bar of the homework detail activity by id, under the
 * decor view or a given root, and clears the same fields in unbind.
 */
package com.brabefen.zhiancloud.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brabefen.zhiancloud.R;
import com.brabefen.zhiancloud.view.TitleHeaderBar;

public class ResourceWorkDetailActivity_ViewBinding implements Unbinder {
  private ResourceWorkDetailActivity target;

  @UiThread
  public ResourceWorkDetailActivity_ViewBinding(ResourceWorkDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ResourceWorkDetailActivity_ViewBinding(ResourceWorkDetailActivity target, View source) {
    this.target = target;

    // A missing title_head_bar, webView_content or h_progress id throws an IllegalStateException
    // naming the field.
    target.titleHeaderBar = Utils.findRequiredViewAsType(source, R.id.title_head_bar, "field 'titleHeaderBar'", TitleHeaderBar.class);
    target.webView_content = Utils.findRequiredViewAsType(source, R.id.webView_content, "field 'webView_content'", WebView.class);
    target.htmlProgress = Utils.findRequiredViewAsType(source, R.id.h_progress, "field 'htmlProgress'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ResourceWorkDetailActivity target = this.target;
    // After the first unbind target is null, so a repeat call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleHeaderBar = null;
    target.webView_content = null;
    target.htmlProgress = null;
  }
}

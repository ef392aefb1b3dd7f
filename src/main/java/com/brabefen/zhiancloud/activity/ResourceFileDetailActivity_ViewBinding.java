/*
 * Binds ResourceFileDetailActivity's view fields to views looked up by id under a root view, and
 * nulls them all again on unbind. Each lookup is required and type-checked.
 */
package com.brabefen.zhiancloud.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brabefen.zhiancloud.R;
import com.brabefen.zhiancloud.view.TitleHeaderBar;

public class ResourceFileDetailActivity_ViewBinding implements Unbinder {
  private ResourceFileDetailActivity target;

  /**
   * Uses the window's decor view as the root, so the content view must already be set.
   */
  @UiThread
  public ResourceFileDetailActivity_ViewBinding(ResourceFileDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * findRequiredViewAsType throws with the quoted field name when an id is missing or has the
   * wrong view type.
   */
  @UiThread
  public ResourceFileDetailActivity_ViewBinding(ResourceFileDetailActivity target, View source) {
    this.target = target;

    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleHeaderBar.class);
    target.iv = Utils.findRequiredViewAsType(source, R.id.iv, "field 'iv'", ImageView.class);
    target.ivFile = Utils.findRequiredViewAsType(source, R.id.iv_file, "field 'ivFile'", ImageView.class);
    target.ivPlay = Utils.findRequiredViewAsType(source, R.id.iv_play, "field 'ivPlay'", ImageView.class);
    target.layoutFile = Utils.findRequiredViewAsType(source, R.id.layout_file, "field 'layoutFile'", LinearLayout.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.web, "field 'webView'", WebView.class);
    target.layoutDown = Utils.findRequiredViewAsType(source, R.id.layout_down, "field 'layoutDown'", LinearLayout.class);
    target.layoutShare = Utils.findRequiredViewAsType(source, R.id.layout_share, "field 'layoutShare'", LinearLayout.class);
    target.layoutPing = Utils.findRequiredViewAsType(source, R.id.layout_ping, "field 'layoutPing'", LinearLayout.class);
    target.layoutBelow = Utils.findRequiredViewAsType(source, R.id.layout_below, "field 'layoutBelow'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ResourceFileDetailActivity target = this.target;
    // Only the first unbind succeeds; the target is cleared before the fields, so any later call
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.iv = null;
    target.ivFile = null;
    target.ivPlay = null;
    target.layoutFile = null;
    target.webView = null;
    target.layoutDown = null;
    target.layoutShare = null;
    target.layoutPing = null;
    target.layoutBelow = null;
  }
}

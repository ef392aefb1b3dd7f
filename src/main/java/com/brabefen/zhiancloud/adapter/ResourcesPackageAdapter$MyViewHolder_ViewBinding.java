/*
 * Binds the four view fields of ResourcesPackageAdapter.MyViewHolder (file, title, fileSize and
 * layout) by id from an inflated row and nulls them on unbind. Unbind is valid once, after
 * construction.
 */
package com.brabefen.zhiancloud.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brabefen.zhiancloud.R;

public class ResourcesPackageAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private ResourcesPackageAdapter.MyViewHolder target;

  @UiThread
  public ResourcesPackageAdapter$MyViewHolder_ViewBinding(ResourcesPackageAdapter.MyViewHolder target, View source) {
    this.target = target;

    // Each required lookup throws, naming the field, if the id is missing or the view has the
    // wrong type.
    target.file = Utils.findRequiredViewAsType(source, R.id.item_iv_file, "field 'file'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.item_tv_title, "field 'title'", TextView.class);
    target.fileSize = Utils.findRequiredViewAsType(source, R.id.item_tv_file_size, "field 'fileSize'", TextView.class);
    target.layout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'layout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ResourcesPackageAdapter.MyViewHolder target = this.target;
    // Guards a repeat unbind, since the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.file = null;
    target.title = null;
    target.fileSize = null;
    target.layout = null;
  }
}

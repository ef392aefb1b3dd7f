/*
 * Binds the five view fields of ResourcesTeachPackageAdapter.MyViewHolder, including the download
 * text, by id from an inflated row, and nulls them again on unbind. Unbind may run once after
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

public class ResourcesTeachPackageAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private ResourcesTeachPackageAdapter.MyViewHolder target;

  @UiThread
  public ResourcesTeachPackageAdapter$MyViewHolder_ViewBinding(ResourcesTeachPackageAdapter.MyViewHolder target,
      View source) {
    this.target = target;

    target.file = Utils.findRequiredViewAsType(source, R.id.item_iv_file, "field 'file'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.item_tv_title, "field 'title'", TextView.class);
    target.fileSize = Utils.findRequiredViewAsType(source, R.id.item_tv_file_size, "field 'fileSize'", TextView.class);
    // The adapter inflates item_resources_package, so that layout must carry item_tv_download or
    // this required lookup throws.
    target.download = Utils.findRequiredViewAsType(source, R.id.item_tv_download, "field 'download'", TextView.class);
    target.layout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'layout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ResourcesTeachPackageAdapter.MyViewHolder target = this.target;
    // Guards a repeat unbind, since the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.file = null;
    target.title = null;
    target.fileSize = null;
    target.download = null;
    target.layout = null;
  }
}

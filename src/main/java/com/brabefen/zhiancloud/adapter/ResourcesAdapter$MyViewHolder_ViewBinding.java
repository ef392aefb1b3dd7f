/*
 * Connects the four views of one ResourcesAdapter row to a MyViewHolder. The constructor finds
 * each view by id in the row and stores it on the holder, throwing if an id is missing or the view
 * has another type, and unbind clears them again.
 */
package com.brabefen.zhiancloud.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brabefen.zhiancloud.R;

public class ResourcesAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private ResourcesAdapter.MyViewHolder target;

  @UiThread
  public ResourcesAdapter$MyViewHolder_ViewBinding(ResourcesAdapter.MyViewHolder target, View source) {
    this.target = target;

    target.file = Utils.findRequiredViewAsType(source, R.id.item_iv_file, "field 'file'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.item_tv_title, "field 'title'", TextView.class);
    target.itemSize = Utils.findRequiredViewAsType(source, R.id.item_size, "field 'itemSize'", TextView.class);
    target.itemDown = Utils.findRequiredViewAsType(source, R.id.item_down, "field 'itemDown'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ResourcesAdapter.MyViewHolder target = this.target;
    // unbind is allowed once; a second call sees target as null and throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.file = null;
    target.title = null;
    target.itemSize = null;
    target.itemDown = null;
  }
}

/*
 * Connects the five views of one comment row to a ResourcesCommentAdapter.ViewHolder. The
 * constructor looks up each view by id and stores it on the holder, and unbind clears them. A
 * lookup throws, naming the field, when the row layout lacks the id or the view has another type.
 */
package com.brabefen.zhiancloud.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brabefen.zhiancloud.R;
import com.brabefen.zhiancloud.view.CircleImageView;

public class ResourcesCommentAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ResourcesCommentAdapter.ViewHolder target;

  @UiThread
  public ResourcesCommentAdapter$ViewHolder_ViewBinding(ResourcesCommentAdapter.ViewHolder target, View source) {
    this.target = target;

    target.circleImageView = Utils.findRequiredViewAsType(source, R.id.item_civ_head, "field 'circleImageView'", CircleImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.item_tv_name, "field 'name'", TextView.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.item_tv_date, "field 'date'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.item_tv_time, "field 'time'", TextView.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.item_tv_content, "field 'content'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ResourcesCommentAdapter.ViewHolder target = this.target;
    // The target is dropped before the fields are cleared, so a second unbind throws instead of
    // clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.circleImageView = null;
    target.name = null;
    target.date = null;
    target.time = null;
    target.content = null;
  }
}

/*
 * Connects the views of one resource card to the fields of a
 * ResourceNewShowAdapter.ActionViewHolder. The constructor looks up each view by id in the
 * inflated card and stores it on the holder, and unbind later releases them. The constructor must
 * run before the holder's fields are read, and unbind may run only once per binding.
 */
package com.brabefen.zhiancloud.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brabefen.zhiancloud.R;

public class ResourceNewShowAdapter$ActionViewHolder_ViewBinding implements Unbinder {
  private ResourceNewShowAdapter.ActionViewHolder target;

  @UiThread
  public ResourceNewShowAdapter$ActionViewHolder_ViewBinding(ResourceNewShowAdapter.ActionViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the card layout lacks the id or the view
    // has a different type, so the layout and these ids must change together.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.rating_bar = Utils.findRequiredViewAsType(source, R.id.rating_bar, "field 'rating_bar'", RatingBar.class);
    target.commentScore = Utils.findRequiredViewAsType(source, R.id.commentScore, "field 'commentScore'", TextView.class);
    target.contributor_name = Utils.findRequiredViewAsType(source, R.id.contributor_name, "field 'contributor_name'", TextView.class);
    target.contributor_time = Utils.findRequiredViewAsType(source, R.id.contributor_time, "field 'contributor_time'", TextView.class);
    target.comment_num = Utils.findRequiredViewAsType(source, R.id.comment_num, "field 'comment_num'", TextView.class);
    target.collect_num = Utils.findRequiredViewAsType(source, R.id.collect_num, "field 'collect_num'", TextView.class);
    target.iv_action = Utils.findRequiredViewAsType(source, R.id.iv_action, "field 'iv_action'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ResourceNewShowAdapter.ActionViewHolder target = this.target;
    // A second unbind finds target already null and throws, so the release runs only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.rating_bar = null;
    target.commentScore = null;
    target.contributor_name = null;
    target.contributor_time = null;
    target.comment_num = null;
    target.collect_num = null;
    target.iv_action = null;
  }
}

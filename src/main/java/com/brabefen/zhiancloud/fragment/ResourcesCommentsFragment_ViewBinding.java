/*
 * Binds the comment fragment's count label, list, input field and send button to its fields, in
 * the style of ButterKnife-generated bindings. Utils throws if a view is missing or of the wrong
 * type. unbind nulls all four fields and may be called only once.
 */
package com.brabefen.zhiancloud.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brabefen.zhiancloud.R;
import com.brabefen.zhiancloud.view.ClearEditText;

public class ResourcesCommentsFragment_ViewBinding implements Unbinder {
  private ResourcesCommentsFragment target;

  @UiThread
  public ResourcesCommentsFragment_ViewBinding(ResourcesCommentsFragment target, View source) {
    this.target = target;

    target.commentNum = Utils.findRequiredViewAsType(source, R.id.tv_comment_num, "field 'commentNum'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv_comment, "field 'recyclerView'", RecyclerView.class);
    target.clearEditText = Utils.findRequiredViewAsType(source, R.id.et_comment, "field 'clearEditText'", ClearEditText.class);
    target.send = Utils.findRequiredViewAsType(source, R.id.tv_send, "field 'send'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ResourcesCommentsFragment target = this.target;
    // Nulling this.target right after the check makes a repeated unbind throw instead of clearing
    // the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.commentNum = null;
    target.recyclerView = null;
    target.clearEditText = null;
    target.send = null;
  }
}

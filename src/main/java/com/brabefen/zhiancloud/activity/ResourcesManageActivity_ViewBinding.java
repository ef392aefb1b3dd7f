/*
 * Connects the activity's annotated fields to views in a layout and detaches them again. The
 * constructor finds each required id in the source view, casts the view to the field's type and
 * assigns it to the target. It also routes clicks on the delete view through a debouncing listener
 * to the activity's onClick. unbind clears every field and that listener, and it may be called
 * only once.
 */
package com.brabefen.zhiancloud.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brabefen.zhiancloud.R;
import com.brabefen.zhiancloud.view.TitleHeaderBar;

public class ResourcesManageActivity_ViewBinding implements Unbinder {
  private ResourcesManageActivity target;

  /**
   * Kept only so unbind can remove the click listener from the delete view.
   */
  private View view7f09016b;

  @UiThread
  public ResourcesManageActivity_ViewBinding(ResourcesManageActivity target) {
    // Uses the window's decor view as the root for the lookups, so the content view must already
    // be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ResourcesManageActivity_ViewBinding(final ResourcesManageActivity target, View source) {
    this.target = target;

    View view;
    target.titleHeaderBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleHeaderBar'", TitleHeaderBar.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv, "field 'recyclerView'", RecyclerView.class);
    target.swipeContainer = Utils.findRequiredViewAsType(source, R.id.sp_layout, "field 'swipeContainer'", SwipeRefreshLayout.class);
    target.empty = Utils.findRequiredView(source, R.id.empty, "field 'empty'");
    target.rlBottom = Utils.findRequiredViewAsType(source, R.id.rl_bottom, "field 'rlBottom'", RelativeLayout.class);
    // One lookup serves both the delete field and the click handler, and the message names both
    // for the error raised when the id is missing.
    view = Utils.findRequiredView(source, R.id.tv_delete, "field 'delete' and method 'onClick'");
    target.delete = Utils.castView(view, R.id.tv_delete, "field 'delete'", TextView.class);
    view7f09016b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.selectAll = Utils.findRequiredViewAsType(source, R.id.cb_select_all, "field 'selectAll'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ResourcesManageActivity target = this.target;
    // A second unbind is rejected with an exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleHeaderBar = null;
    target.recyclerView = null;
    target.swipeContainer = null;
    target.empty = null;
    target.rlBottom = null;
    target.delete = null;
    target.selectAll = null;

    view7f09016b.setOnClickListener(null);
    view7f09016b = null;
  }
}

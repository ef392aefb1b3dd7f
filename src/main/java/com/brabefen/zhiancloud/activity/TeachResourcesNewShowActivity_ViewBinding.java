/*
 * Assigns the show activity's header, filter bar, list, refresh container and empty-state views
 * from a layout, and clears them again. The constructor finds each required id in the source view,
 * casts the view to the declared field type and stores it on the target. A missing id or a wrong
 * type fails at that point, and the error message carries the field name. No listeners are
 * attached, so unbind only sets the fields to null and rejects a second call.
 */
package com.brabefen.zhiancloud.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brabefen.zhiancloud.R;
import com.brabefen.zhiancloud.view.ImgTextView;
import com.brabefen.zhiancloud.view.TitleHeaderBar;

public class TeachResourcesNewShowActivity_ViewBinding implements Unbinder {
  private TeachResourcesNewShowActivity target;

  @UiThread
  public TeachResourcesNewShowActivity_ViewBinding(TeachResourcesNewShowActivity target) {
    // Uses the window's decor view as the lookup root, so the content view must be set first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TeachResourcesNewShowActivity_ViewBinding(TeachResourcesNewShowActivity target, View source) {
    this.target = target;

    target.headerTitle = Utils.findRequiredViewAsType(source, R.id.headerTitle, "field 'headerTitle'", TitleHeaderBar.class);
    target.itvAllAction = Utils.findRequiredViewAsType(source, R.id.itv_allAction, "field 'itvAllAction'", ImgTextView.class);
    target.itv_sort_type = Utils.findRequiredViewAsType(source, R.id.itv_sort_type, "field 'itv_sort_type'", ImgTextView.class);
    target.itvFilter = Utils.findRequiredViewAsType(source, R.id.itv_filter, "field 'itvFilter'", ImgTextView.class);
    target.itv_grad_section = Utils.findRequiredViewAsType(source, R.id.itv_grad_section, "field 'itv_grad_section'", ImgTextView.class);
    // The field llFilter is bound to the id ll_fliter exactly as it is spelled here, so renaming
    // either side means changing this lookup.
    target.llFilter = Utils.findRequiredViewAsType(source, R.id.ll_fliter, "field 'llFilter'", LinearLayout.class);
    target.show_gradation = Utils.findRequiredViewAsType(source, R.id.show_gradation, "field 'show_gradation'", TextView.class);
    // view_divider is taken as a plain View with no type check.
    target.view_divider = Utils.findRequiredView(source, R.id.view_divider, "field 'view_divider'");
    target.rlvAction = Utils.findRequiredViewAsType(source, R.id.rlv_action, "field 'rlvAction'", RecyclerView.class);
    target.swipeContainer = Utils.findRequiredViewAsType(source, R.id.srl_action, "field 'swipeContainer'", SwipeRefreshLayout.class);
    // empty is cast to LinearLayout here, so the layout's empty view must be of that type or
    // binding fails.
    target.empty = Utils.findRequiredViewAsType(source, R.id.empty, "field 'empty'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TeachResourcesNewShowActivity target = this.target;
    // A second unbind fails because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headerTitle = null;
    target.itvAllAction = null;
    target.itv_sort_type = null;
    target.itvFilter = null;
    target.itv_grad_section = null;
    target.llFilter = null;
    target.show_gradation = null;
    target.view_divider = null;
    target.rlvAction = null;
    target.swipeContainer = null;
    target.empty = null;
  }
}

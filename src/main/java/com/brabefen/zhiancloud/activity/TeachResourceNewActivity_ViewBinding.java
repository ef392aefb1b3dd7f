/*
 * Assigns the activity's annotated view fields from a layout and clears them again. The
 * constructor finds each required id in the source view, casts the view to the field type and
 * stores it on the target. unbind sets every field to null and throws if it is called twice.
 */
package com.brabefen.zhiancloud.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brabefen.zhiancloud.R;

public class TeachResourceNewActivity_ViewBinding implements Unbinder {
  private TeachResourceNewActivity target;

  @UiThread
  public TeachResourceNewActivity_ViewBinding(TeachResourceNewActivity target) {
    // Looks views up from the window's decor view, so the activity's content must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TeachResourceNewActivity_ViewBinding(TeachResourceNewActivity target, View source) {
    this.target = target;

    // status is taken as a plain View with no cast, while the other fields are checked against
    // their declared types.
    target.status = Utils.findRequiredView(source, R.id.status, "field 'status'");
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.rbRecommendResources = Utils.findRequiredViewAsType(source, R.id.rb_recommend_resources, "field 'rbRecommendResources'", RadioButton.class);
    target.rgResources = Utils.findRequiredViewAsType(source, R.id.rg_resources, "field 'rgResources'", RadioGroup.class);
    target.frame = Utils.findRequiredViewAsType(source, R.id.frame, "field 'frame'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TeachResourceNewActivity target = this.target;
    // Clearing target first makes a second unbind fail with an exception instead of repeating
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.status = null;
    target.ivBack = null;
    target.rbRecommendResources = null;
    target.rgResources = null;
    target.frame = null;
  }
}

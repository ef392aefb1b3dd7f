/*
 * Connects the views of the player screen's layout to the matching fields of a
 * TeachResourcesPlayerActivity, and later releases them. The constructor looks up each id under a
 * root view and writes the found view into the activity's field. The activity must therefore have
 * set its content view before this object is built. unbind() reverses the work by nulling the same
 * fields, and it can succeed only once per binding object.
 */
package com.brabefen.zhiancloud.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brabefen.zhiancloud.R;
import com.brabefen.zhiancloud.view.TouchableSeekbar;
import com.wang.avi.AVLoadingIndicatorView;

@SuppressWarnings("All")
public class TeachResourcesPlayerActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields this object fills; unbind() sets it to null to mark the binding as
   * cleared.
   */
  private TeachResourcesPlayerActivity target;

  @UiThread
  public TeachResourcesPlayerActivity_ViewBinding(TeachResourcesPlayerActivity target) {
    // Uses the window's decor view as the search root, which holds the layout's views only after
    // setContentView has run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TeachResourcesPlayerActivity_ViewBinding(TeachResourcesPlayerActivity target,
      View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is absent under source or the
    // view is not of the given class. A layout change therefore fails here at bind time instead of
    // leaving a null field for later.
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.surface = Utils.findRequiredViewAsType(source, R.id.surface, "field 'surface'", SurfaceView.class);
    target.play = Utils.findRequiredViewAsType(source, R.id.play, "field 'play'", RelativeLayout.class);
    target.startPlay = Utils.findRequiredViewAsType(source, R.id.start_play, "field 'startPlay'", ImageView.class);
    target.current = Utils.findRequiredViewAsType(source, R.id.current, "field 'current'", TextView.class);
    target.seek = Utils.findRequiredViewAsType(source, R.id.seek, "field 'seek'", TouchableSeekbar.class);
    target.total = Utils.findRequiredViewAsType(source, R.id.total, "field 'total'", TextView.class);
    target.fullScreen = Utils.findRequiredViewAsType(source, R.id.full_screen, "field 'fullScreen'", ImageView.class);
    target.controller = Utils.findRequiredViewAsType(source, R.id.controller, "field 'controller'", LinearLayout.class);
    target.avi = Utils.findRequiredViewAsType(source, R.id.avi, "field 'avi'", AVLoadingIndicatorView.class);
    target.viewFrame = Utils.findRequiredViewAsType(source, R.id.view_frame, "field 'viewFrame'", RelativeLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvDownNum = Utils.findRequiredViewAsType(source, R.id.tv_down_num, "field 'tvDownNum'", TextView.class);
    target.tvScore = Utils.findRequiredViewAsType(source, R.id.tv_score, "field 'tvScore'", TextView.class);
    target.layoutBelow = Utils.findRequiredViewAsType(source, R.id.layout_below, "field 'layoutBelow'", LinearLayout.class);
    target.layoutDown = Utils.findRequiredViewAsType(source, R.id.layout_down, "field 'layoutDown'", LinearLayout.class);
    target.layoutShare = Utils.findRequiredViewAsType(source, R.id.layout_share, "field 'layoutShare'", LinearLayout.class);
    target.layoutPing = Utils.findRequiredViewAsType(source, R.id.layout_ping, "field 'layoutPing'", LinearLayout.class);
    // The RecyclerView field is looked up by the id rv_introduction, which differs from the field
    // name, so renaming either side means keeping this pair in step.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv_introduction, "field 'recyclerView'", RecyclerView.class);
    // Bound as a plain View, so no class check is made for this id.
    target.status = Utils.findRequiredView(source, R.id.status, "field 'status'");
  }

  @Override
  @CallSuper
  public void unbind() {
    TeachResourcesPlayerActivity target = this.target;
    // A second call finds target already null and throws, so each binding can be unbound once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field drops the activity's references to its views, so the view tree can be
    // collected even if the activity object is still reachable.
    target.ivBack = null;
    target.surface = null;
    target.play = null;
    target.startPlay = null;
    target.current = null;
    target.seek = null;
    target.total = null;
    target.fullScreen = null;
    target.controller = null;
    target.avi = null;
    target.viewFrame = null;
    target.tvTitle = null;
    target.tvName = null;
    target.tvDownNum = null;
    target.tvScore = null;
    target.layoutBelow = null;
    target.layoutDown = null;
    target.layoutShare = null;
    target.layoutPing = null;
    target.recyclerView = null;
    target.status = null;
  }
}

/*
 * Fills the six view fields of a RecommendResourcesAdapter.ViewHolder from one list row view and
 * clears them on unbind(). The holder's constructor reaches this class through ButterKnife.bind.
 * Every row inflated from item_recommend_resources must therefore contain all six ids, or building
 * the holder throws.
 */
package com.brabefen.zhiancloud.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brabefen.zhiancloud.R;

@SuppressWarnings("All")
public class RecommendResourcesAdapter$ViewHolder_ViewBinding implements Unbinder {
  private RecommendResourcesAdapter.ViewHolder target;

  /**
   * The row view passed in is the only root searched for the ids.
   */
  @UiThread
  public RecommendResourcesAdapter$ViewHolder_ViewBinding(RecommendResourcesAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.imageView = Utils.findRequiredViewAsType(source, R.id.item_iv, "field 'imageView'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.item_tv_course_name, "field 'name'", TextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.item_tv_course_title, "field 'title'", TextView.class);
    target.ratingBar = Utils.findRequiredViewAsType(source, R.id.rating_bar, "field 'ratingBar'", RatingBar.class);
    target.score = Utils.findRequiredViewAsType(source, R.id.item_tv_comment_score, "field 'score'", TextView.class);
    // The clickable row container comes from layout_item; the adapter attaches its click listener
    // to this view.
    target.layout = Utils.findRequiredViewAsType(source, R.id.layout_item, "field 'layout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecommendResourcesAdapter.ViewHolder target = this.target;
    // Clearing target first makes a repeated unbind() throw instead of nulling the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.name = null;
    target.title = null;
    target.ratingBar = null;
    target.score = null;
    target.layout = null;
  }
}

/*
 * Binds the teaching-package fragment's layout views to its fields and later detaches them, in the
 * style of ButterKnife-generated bindings. The constructor looks up each required view by id in
 * the source view, and Utils throws if an id is missing or has the wrong type. The download and
 * share views also get debounced click listeners that forward to target.onClick. Those two views
 * are kept in this object so that unbind can remove the listeners. unbind nulls every bound field
 * and may run only once.
 */
package com.brabefen.zhiancloud.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brabefen.zhiancloud.R;
import com.brabefen.zhiancloud.view.CircleImageView;

public class ResourceTeachPackageFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment until unbind; null means the bindings were already cleared.
   */
  private ResourceTeachPackageFragment target;

  /**
   * The binding keeps its own reference to the clickable view so unbind can remove the listener
   * after the fragment's field has been nulled.
   */
  private View downloadView;

  private View shareView;

  @UiThread
  public ResourceTeachPackageFragment_ViewBinding(final ResourceTeachPackageFragment target,
      View source) {
    this.target = target;

    // Reused for the two clickable views, because each one needs both a field assignment and a
    // listener.
    View view;
    target.rvDesign = Utils.findRequiredViewAsType(source, R.id.rv_design, "field 'rvDesign'", RecyclerView.class);
    target.rvCase = Utils.findRequiredViewAsType(source, R.id.rv_case, "field 'rvCase'", RecyclerView.class);
    target.rvCourse = Utils.findRequiredViewAsType(source, R.id.rv_course, "field 'rvCourse'", RecyclerView.class);
    target.rvMateria = Utils.findRequiredViewAsType(source, R.id.rv_materia, "field 'rvMateria'", RecyclerView.class);
    target.rvQuestion = Utils.findRequiredViewAsType(source, R.id.rv_question, "field 'rvQuestion'", RecyclerView.class);
    target.rvExam = Utils.findRequiredViewAsType(source, R.id.rv_exam, "field 'rvExam'", RecyclerView.class);
    target.textView = Utils.findRequiredViewAsType(source, R.id.tv, "field 'textView'", TextView.class);
    // Looked up as a plain View first so the same instance can be cast into the field and also
    // given a listener. The description string only appears in the exception raised when the id is
    // missing.
    view = Utils.findRequiredView(source, R.id.tv_download, "field 'download' and method 'onClick'");
    target.download = Utils.castView(view, R.id.tv_download, "field 'download'", TextView.class);
    downloadView = view;
    // Suppresses rapid repeated taps. Download and share both call the same target.onClick, so
    // that method must tell them apart by the id of p0.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.downloadCount = Utils.findRequiredViewAsType(source, R.id.tv_download_count, "field 'downloadCount'", TextView.class);
    target.collectCount = Utils.findRequiredViewAsType(source, R.id.tv_collect_count, "field 'collectCount'", TextView.class);
    target.authorName = Utils.findRequiredViewAsType(source, R.id.tv_author_name, "field 'authorName'", TextView.class);
    target.head = Utils.findRequiredViewAsType(source, R.id.civ_head, "field 'head'", CircleImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_share, "field 'share' and method 'onClick'");
    target.share = Utils.castView(view, R.id.tv_share, "field 'share'", TextView.class);
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'title'", TextView.class);
    target.layout = Utils.findRequiredViewAsType(source, R.id.ll_layout, "field 'layout'", LinearLayout.class);
    // Bound as a plain View with no cast, so any view type with this id is accepted.
    target.line = Utils.findRequiredView(source, R.id.view_line, "field 'line'");
    target.tvDesign = Utils.findRequiredViewAsType(source, R.id.tv_design, "field 'tvDesign'", TextView.class);
    target.tvCase = Utils.findRequiredViewAsType(source, R.id.tv_case, "field 'tvCase'", TextView.class);
    target.tvCourse = Utils.findRequiredViewAsType(source, R.id.tv_course, "field 'tvCourse'", TextView.class);
    target.tvMateria = Utils.findRequiredViewAsType(source, R.id.tv_materia, "field 'tvMateria'", TextView.class);
    target.tvQuestion = Utils.findRequiredViewAsType(source, R.id.tv_question, "field 'tvQuestion'", TextView.class);
    target.tvExam = Utils.findRequiredViewAsType(source, R.id.tv_exam, "field 'tvExam'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copying target and nulling the field first makes a second unbind hit the exception instead
    // of clearing twice.
    ResourceTeachPackageFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvDesign = null;
    target.rvCase = null;
    target.rvCourse = null;
    target.rvMateria = null;
    target.rvQuestion = null;
    target.rvExam = null;
    target.textView = null;
    target.download = null;
    target.downloadCount = null;
    target.collectCount = null;
    target.authorName = null;
    target.head = null;
    target.share = null;
    target.title = null;
    target.layout = null;
    target.line = null;
    target.tvDesign = null;
    target.tvCase = null;
    target.tvCourse = null;
    target.tvMateria = null;
    target.tvQuestion = null;
    target.tvExam = null;

    // Removing the listeners drops the anonymous classes, which captured target, so the views no
    // longer keep the fragment reachable.
    downloadView.setOnClickListener(null);
    downloadView = null;
    shareView.setOnClickListener(null);
    shareView = null;
  }
}

/*
 * Binds the title bar, no-scroll pager and tab layout of the teaching package activity by id,
 * starting from the decor view when no root is passed, and nulls them on unbind.
 */
package com.brabefen.zhiancloud.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brabefen.zhiancloud.R;
import com.brabefen.zhiancloud.view.NoScrollViewPager;
import com.brabefen.zhiancloud.view.TitleHeaderBar;

public class ResourceTeachPackageDetailActivity_ViewBinding implements Unbinder {
  private ResourceTeachPackageDetailActivity target;

  @UiThread
  public ResourceTeachPackageDetailActivity_ViewBinding(ResourceTeachPackageDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ResourceTeachPackageDetailActivity_ViewBinding(ResourceTeachPackageDetailActivity target,
      View source) {
    this.target = target;

    // Each id must exist under the root, or an IllegalStateException naming the field is thrown
    // before the activity's initView can use these fields.
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleHeaderBar.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", NoScrollViewPager.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab, "field 'tabLayout'", TabLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ResourceTeachPackageDetailActivity target = this.target;
    // Clearing target first makes a repeated unbind throw instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.viewPager = null;
    target.tabLayout = null;
  }
}

/*
 * Binds the fragment's view fields to views from an inflated layout. It routes clicks on the two
 * change-batch buttons to the fragment's onClick through debouncing listeners. unbind clears every
 * bound field and detaches both listeners, and may run only once; a second call throws
 * IllegalStateException.
 */
package com.brabefen.zhiancloud.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brabefen.zhiancloud.R;
import com.brabefen.zhiancloud.view.MyGrideView;

/**
 * RecommendResourcesFragment绑定实现类
 */

public class RecommendResourcesFragment_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which is how a repeated unbind is detected.
     */
    private RecommendResourcesFragment target;

    /**
     * Kept only so unbind can remove the click listeners from these buttons.
     */
    private View view2131296634;
    private View view2131296653;

    @UiThread
    public RecommendResourcesFragment_ViewBinding(final RecommendResourcesFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws if the id is missing or the view has the wrong type. The
        // quoted text names the field in that error.
        target.tvLatestResources = Utils.findRequiredViewAsType(source, R.id.tv_latest_resources, "field 'tvLatestResources'", TextView.class);
        target.gridViewLatest = Utils.findRequiredViewAsType(source, R.id.gv_latest, "field 'gridViewLatest'", MyGrideView.class);
        // Views that are both a field and a click target are found first and then cast, so one
        // lookup serves both.
        view = Utils.findRequiredView(source, R.id.tv_latest_change_batch, "field 'tvLatestChangeBatch' and method 'onClick'");
        target.tvLatestChangeBatch = Utils.castView(view, R.id.tv_latest_change_batch, "field 'tvLatestChangeBatch'", TextView.class);
        view2131296634 = view;
        // A debouncing listener ignores a further click until the main loop re-enables clicks, so
        // a fast double tap triggers one fetch.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // Bound as a plain View, so no type check is made.
        target.viewLine = Utils.findRequiredView(source, R.id.view_line, "field 'viewLine'");
        target.tvTeachRelate = Utils.findRequiredViewAsType(source, R.id.tv_teach_relate, "field 'tvTeachRelate'", TextView.class);
        target.gridViewTeach = Utils.findRequiredViewAsType(source, R.id.gv_teach, "field 'gridViewTeach'", MyGrideView.class);
        view = Utils.findRequiredView(source, R.id.tv_teach_change_batch, "field 'tvTeachChangeBatch' and method 'onClick'");
        target.tvTeachChangeBatch = Utils.castView(view, R.id.tv_teach_change_batch, "field 'tvTeachChangeBatch'", TextView.class);
        view2131296653 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.classify = Utils.findRequiredViewAsType(source, R.id.iv_classify, "field 'classify'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Copied into a local, because the field is nulled before the target's fields are cleared.
        RecommendResourcesFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared first, so a second unbind fails at the check above instead of reaching the null
        // button references below.
        this.target = null;

        target.tvLatestResources = null;
        target.gridViewLatest = null;
        target.tvLatestChangeBatch = null;
        target.viewLine = null;
        target.tvTeachRelate = null;
        target.gridViewTeach = null;
        target.tvTeachChangeBatch = null;
        target.classify = null;

        // Detaching the listeners drops their references to the fragment, so a view outliving the
        // binding does not keep the fragment alive.
        view2131296634.setOnClickListener(null);
        view2131296634 = null;
        view2131296653.setOnClickListener(null);
        view2131296653 = null;
    }
}

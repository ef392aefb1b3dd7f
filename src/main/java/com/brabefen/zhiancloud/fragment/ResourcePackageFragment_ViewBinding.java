/*
 * Connects ResourcePackageFragment's annotated fields to views in its inflated layout and routes
 * taps on the download and share buttons to the fragment's onClick. The constructor looks up each
 * required view by id and casts it to the field's type. It keeps the two clickable views so unbind
 * can detach their listeners and clear every field. unbind may run once; a second call throws.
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

public class ResourcePackageFragment_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which is how a repeated unbind is detected.
     */
    private ResourcePackageFragment target;

    /**
     * The two views given click listeners, held only so unbind can remove those listeners.
     */
    private View view2131296622;
    private View view2131296650;

    @UiThread
    public ResourcePackageFragment_ViewBinding(final ResourcePackageFragment target, View source) {
        this.target = target;

        View view;
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv_introduction, "field 'recyclerView'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.tv_download, "field 'download' and method 'onClick'");
        target.download = Utils.castView(view, R.id.tv_download, "field 'download'", TextView.class);
        view2131296622 = view;
        // Taps go through ButterKnife's debouncing listener and then to the fragment's onClick,
        // which branches on the view id.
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
        view2131296650 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'title'", TextView.class);
        target.layout = Utils.findRequiredViewAsType(source, R.id.ll_layout, "field 'layout'", LinearLayout.class);
        target.line = Utils.findRequiredView(source, R.id.view_line, "field 'line'");
    }

    @Override
    @CallSuper
    public void unbind() {
        ResourcePackageFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target before the fields makes any later unbind fail at the check above.
        this.target = null;

        target.recyclerView = null;
        target.download = null;
        target.downloadCount = null;
        target.collectCount = null;
        target.authorName = null;
        target.head = null;
        target.share = null;
        target.title = null;
        target.layout = null;
        target.line = null;

        // Removing the listeners stops these views from keeping references back to the fragment.
        view2131296622.setOnClickListener(null);
        view2131296622 = null;
        view2131296650.setOnClickListener(null);
        view2131296650 = null;
    }
}

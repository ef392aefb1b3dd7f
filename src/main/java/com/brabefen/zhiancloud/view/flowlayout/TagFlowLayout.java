package com.brabefen.zhiancloud.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashSet;
import java.util.Set;

/**
 * 标签流式布局：标签 View 由 TagAdapter 生成，点击交给 OnTagClickListener。
 * Single choice: a tapped tag whose listener returns true becomes the selected one. The listener
 * usually rebuilds the tags (onChanged) while handling the tap, so the selection is recorded after
 * it returns. onChanged and setAdapter rebuild from new data, whose positions the old selection
 * no longer describes, so they clear it (e.g. a "clear" button that unchecks the data and calls
 * onChanged leaves nothing selected).
 */
public class TagFlowLayout extends FlowLayout {
    private TagAdapter tagAdapter;
    private OnTagClickListener onTagClickListener;
    private final Set<Integer> selectedList = new HashSet<>();

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(TagAdapter adapter) {
        tagAdapter = adapter;
        onChanged();
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        onTagClickListener = listener;
    }

    /**
     * 按 adapter 当前数据重建全部标签（还没有 adapter 时只清空）。
     */
    @SuppressWarnings("unchecked")
    public void onChanged() {
        removeAllViews();
        selectedList.clear();
        if (tagAdapter == null) {
            return;
        }
        for (int i = 0; i < tagAdapter.getCount(); i++) {
            final View tagView = tagAdapter.getView(this, i, tagAdapter.getItem(i));
            final int position = i;
            tagView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTagClick(tagView, position);
                }
            });
            addView(tagView);
        }
    }

    /**
     * Positions of the selected tags (at most one).
     */
    public Set<Integer> getSelectedList() {
        return new HashSet<>(selectedList);
    }

    private void onTagClick(View tagView, int position) {
        if (onTagClickListener != null && onTagClickListener.onTagClick(tagView, position, this)) {
            selectedList.clear();
            selectedList.add(position);
        }
    }

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }
}

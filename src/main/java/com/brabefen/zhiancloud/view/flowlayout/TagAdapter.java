/*
 * Supplies tag data and views: it keeps the caller's list by reference, so getCount and getItem
 * read it as it is now, and subclasses build each tag's view.
 */
package com.brabefen.zhiancloud.view.flowlayout;

import android.view.View;

import java.util.List;

/**
 * 标签数据：保留调用方的列表，改了列表后调用 TagFlowLayout.onChanged() 重建标签。
 */
public abstract class TagAdapter<T> {
    private List<T> tagDatas;

    public TagAdapter(List<T> datas) {
        tagDatas = datas;
    }

    public int getCount() {
        return tagDatas.size();
    }

    public T getItem(int position) {
        return tagDatas.get(position);
    }

    /**
     * Creates the view of one tag.
     */
    public abstract View getView(FlowLayout parent, int position, T t);
}

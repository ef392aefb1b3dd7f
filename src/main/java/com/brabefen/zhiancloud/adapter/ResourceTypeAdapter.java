/*
 * Lists ResourceType entries as plain text rows, with one entry marked as selected. setSelectItem
 * moves the checked flag from the previous choice to the entry at a position and refreshes the
 * list, and getView colors a checked entry's text with statusbar_bg and the others with
 * text_black. getSelectItem returns that entry, or null before any selection.
 */
package com.brabefen.zhiancloud.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brabefen.zhiancloud.R;
import com.brabefen.zhiancloud.model.ResourceType;

/**
 * 资源分类三级类型适配器
 */

public class ResourceTypeAdapter extends BaseListAdapter<ResourceType> {
    private LayoutInflater inflater;

    public ResourceTypeAdapter(Activity context) {
        super(context);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int pos, View view, ViewGroup viewGroup) {

        View temp = inflater.inflate(R.layout.item_three_view_first, viewGroup, false);
        TextView tvName = (TextView) temp.findViewById(R.id.tv_name);

        ResourceType bean = mList.get(pos);

        int color_bg = mContext.getResources().getColor(R.color.white);
        int color_text = bean.isCheck() ? mContext.getResources().getColor(R.color.statusbar_bg) : mContext.getResources().getColor(R.color.text_black);
        tvName.setBackgroundColor(color_bg);
        tvName.setText(bean.getName());
        tvName.setTextColor(color_text);

        return temp;
    }

    private ResourceType currentSelectItem;//当前选择项

    public ResourceType getSelectItem() {
        return currentSelectItem;
    }

    /**
     * pos must be within mList. Only the previously selected entry is unchecked, so entries
     * checked by other code stay checked.
     */
    public void setSelectItem(int pos) {
        if (null != currentSelectItem)
            currentSelectItem.setCheck(false);
        currentSelectItem = mList.get(pos);
        currentSelectItem.setCheck(true);
        notifyDataSetChanged();
    }
}

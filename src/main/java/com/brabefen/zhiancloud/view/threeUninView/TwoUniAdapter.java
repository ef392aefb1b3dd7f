/*
 * A list adapter that draws each ResourceType as a text row coloured by its check flag, and keeps
 * one selected item by toggling flags. type 1 and type 2 pick different checked and unchecked
 * backgrounds; other values stay white. Text colour follows the check flag alone.
 */
package com.brabefen.zhiancloud.view.threeUninView;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brabefen.zhiancloud.R;
import com.brabefen.zhiancloud.adapter.BaseListAdapter;
import com.brabefen.zhiancloud.model.ResourceType;

/**
 * 二联动适配器
 */

public class TwoUniAdapter extends BaseListAdapter<ResourceType> {


    private LayoutInflater inflater;

    private int type;

    public TwoUniAdapter(Activity context, int type) {
        super(context);
        inflater = LayoutInflater.from(context);
        this.type = type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        // Inflates a new row per call instead of reusing convertView.
        View view = inflater.inflate(R.layout.item_three_view_first, viewGroup, false);
        TextView textView = (TextView) view.findViewById(R.id.tv_name);
        ResourceType model = mList.get(position);
        int bgColor = mContext.getResources().getColor(R.color.white);
        int txColor = model.isCheck() ? mContext.getResources().getColor(R.color.statusbar_bg) : mContext.getResources().getColor(R.color.text_black);
        switch (type) {
            case 1: {
                bgColor = model.isCheck() ? mContext.getResources().getColor(R.color.secend_color) : mContext.getResources().getColor(R.color.pop_net_filter_bg);
                break;
            }
            case 2: {
                bgColor = model.isCheck() ? mContext.getResources().getColor(R.color.white) : mContext.getResources().getColor(R.color.secend_color);
                break;
            }
        }
        textView.setBackgroundColor(bgColor);
        textView.setText(model.getName());
        textView.setTextColor(txColor);
        return view;
    }


    /**
     * The currently checked item, held by reference, which is null before the first setSelectItem.
     */
    private ResourceType currentSelectItem;


    public ResourceType getSelectItem() {
        return currentSelectItem;
    }

    /**
     * Unchecks the previously tracked object, checks the item at itemId (which must be in range
     * for mList), and redraws. Items added later must already be unchecked, because only the
     * tracked object gets cleared.
     */
    public void setSelectItem(int itemId) {
        if (currentSelectItem != null) {
            currentSelectItem.setCheck(false);
        }
        currentSelectItem = mList.get(itemId);
        currentSelectItem.setCheck(true);
        notifyDataSetChanged();
    }


}

/*
 * A list adapter that draws each GradClassModel as a text row whose colours follow the model's
 * check flag, and keeps a single selection by toggling those flags. type chooses the background
 * scheme: 1 and 2 each have their own checked and unchecked colours, while any other value keeps a
 * white background. Text colour depends only on the check flag.
 */
package com.brabefen.zhiancloud.view.threeUninView;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brabefen.zhiancloud.R;
import com.brabefen.zhiancloud.adapter.BaseListAdapter;
import com.brabefen.zhiancloud.model.GradClassModel;

/**
 * 三联动适配器
 */

public class DataAdapter extends BaseListAdapter<GradClassModel> {


    private LayoutInflater inflater;

    private int type;

    public DataAdapter(Activity context, int type) {
        super(context);
        inflater = LayoutInflater.from(context);
        this.type = type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        // A fresh row is inflated on every call; convertView is not reused.
        View view = inflater.inflate(R.layout.item_three_view_first, viewGroup, false);
        TextView textView = (TextView) view.findViewById(R.id.tv_name);
        GradClassModel model = mList.get(position);
        int bgColor = mContext.getResources().getColor(R.color.white);
        int txColor = model.getCheck() ? mContext.getResources().getColor(R.color.statusbar_bg) : mContext.getResources().getColor(R.color.text_black);
        switch (type) {
            case 1: {
                bgColor = model.getCheck() ? mContext.getResources().getColor(R.color.secend_color) : mContext.getResources().getColor(R.color.pop_net_filter_bg);
                break;
            }
            case 2: {
                bgColor = model.getCheck() ? mContext.getResources().getColor(R.color.white) : mContext.getResources().getColor(R.color.secend_color);
                break;
            }
        }
        textView.setBackgroundColor(bgColor);
        textView.setText(model.getName());
        textView.setTextColor(txColor);
        return view;
    }


    /**
     * The selected item is held by reference and stays null until the first setSelectItem. After
     * the backing list is refilled, it may still point to an object from the old list.
     */
    private GradClassModel currentSelectItem;


    public GradClassModel getSelectItem() {
        return currentSelectItem;
    }

    /**
     * Clears the check on the previously selected object, checks the item at itemId, and redraws.
     * itemId must be a valid index into mList. New list items must arrive unchecked, because only
     * the one tracked object is cleared.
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

/*
 * Adds no behaviour to TextView beyond the two-argument constructor used by layouts.
 */
package com.brabefen.zhiancloud.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 筛选栏按钮：文字（可带 drawable 图标）的 TextView。
 */
public class ImgTextView extends TextView {

    public ImgTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

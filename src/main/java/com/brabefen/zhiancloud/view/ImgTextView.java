package com.brabefen.zhiancloud.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 图标跟在文字后面的 TextView（筛选栏按钮：文字 + 下拉箭头）。
 * With gravity center and a drawableRight, TextView centres the text but draws the icon at the
 * right edge; this draws the icon right after the text, so text and icon are centred together.
 */
public class ImgTextView extends TextView {

    public ImgTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable right = getCompoundDrawables()[2];
        if (right != null && (getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.CENTER_HORIZONTAL) {
            int width = right.getIntrinsicWidth();
            float textWidth = getPaint().measureText(getText().toString());
            float textRight = (getCompoundPaddingLeft() + getWidth() - getCompoundPaddingRight() + textWidth) / 2;
            // TextView draws the right drawable at its bounds, shifted to the right edge
            int shift = (int) (textRight + getCompoundDrawablePadding()) - (getWidth() - getPaddingRight() - width);
            shift = Math.min(shift, 0);
            right.setBounds(shift, 0, shift + width, right.getIntrinsicHeight());
        }
        super.onDraw(canvas);
    }
}

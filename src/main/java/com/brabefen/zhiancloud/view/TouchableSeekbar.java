package com.brabefen.zhiancloud.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * SeekBar that ignores touches while not touchable (the progress can still be set in code).
 */
public class TouchableSeekbar extends SeekBar {
    private boolean touchable = true;

    public TouchableSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTouchable(boolean touchable) {
        this.touchable = touchable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return touchable && super.onTouchEvent(event);
    }
}

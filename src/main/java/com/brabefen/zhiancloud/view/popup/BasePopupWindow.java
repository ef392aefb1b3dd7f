package com.brabefen.zhiancloud.view.popup;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * PopupWindow that dims the screen while it is shown: a window of darkColor under the popup,
 * covering the whole screen or, after darkBelow(anchor), only the part below the anchor.
 * The dim window is added once per showing and removed on every dismiss (also outside touch and
 * Back, which go through dismiss()).
 */
public class BasePopupWindow extends PopupWindow {
    private WindowManager.LayoutParams darkParams;
    private View darkView;
    private int darkStyle = -1;
    private int darkColor = 0x80000000;
    private View darkAnchor;

    public BasePopupWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
    }

    /**
     * 配置完成后调用：准备遮罩窗口的参数。
     */
    public void init() {
        darkParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                PixelFormat.TRANSLUCENT);
        darkParams.gravity = Gravity.TOP | Gravity.START;
    }

    /**
     * Animation style of the dim window: -1 the default fade, 0 none, else a style resource.
     */
    public void setDarkStyle(int style) {
        darkStyle = style;
    }

    /**
     * 设置颜色并更新
     */
    public void setDarkColor(int color) {
        darkColor = color;
        if (darkView != null) {
            darkView.setBackgroundColor(color);
        }
    }

    /**
     * 遮罩恢复为整个屏幕
     */
    public void resetDarkPosition() {
        darkAnchor = null;
    }

    /**
     * 只遮住 anchor 下方的区域
     */
    public void darkBelow(View anchor) {
        darkAnchor = anchor;
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        if (!isShowing()) {
            showDark(parent);
        }
        super.showAtLocation(parent, gravity, x, y);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        if (!isShowing()) {
            showDark(anchor);
        }
        super.showAsDropDown(anchor, xoff, yoff, gravity);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (darkView != null) {
            getWindowManager(darkView.getContext()).removeViewImmediate(darkView);
            darkView = null;
        }
    }

    private void showDark(View parent) {
        Context context = parent.getContext();
        darkParams.token = parent.getWindowToken();
        darkParams.windowAnimations = darkStyle == -1 ? android.R.style.Animation_Toast : darkStyle;
        if (darkAnchor != null) {
            int[] location = new int[2];
            darkAnchor.getLocationOnScreen(location);
            darkParams.y = location[1] + darkAnchor.getHeight();
            darkParams.height = context.getResources().getDisplayMetrics().heightPixels - darkParams.y;
        } else {
            darkParams.y = 0;
            darkParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        }
        darkView = new View(context);
        darkView.setBackgroundColor(darkColor);
        // 先加遮罩，弹框随后加入，位于遮罩上面
        getWindowManager(context).addView(darkView, darkParams);
    }

    private static WindowManager getWindowManager(Context context) {
        return (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }
}

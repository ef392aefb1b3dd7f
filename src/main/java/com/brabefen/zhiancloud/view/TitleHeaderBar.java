/*
 * Builds a fixed-height title bar in code: a back button at the start, a centred single-line
 * title, and an end-side text button that stays GONE until setRightText gives it text. All three
 * TextViews are 48dp tall and pinned to the top of this FrameLayout, so the top padding added in
 * the constructor from API 23 pushes all of them down together. The public setters only forward
 * text, visibility and click listeners to those children.
 */
package com.brabefen.zhiancloud.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 标题栏：左边返回按钮，中间标题，右边文字按钮（调用 setRightText 后才显示）。
 * BaseActivity draws the content under a transparent status bar from API 23 on, so from then on
 * the bar pads its top by the status bar height; give it a wrap_content height in layouts.
 */
public class TitleHeaderBar extends FrameLayout {
    /**
     * Height of each child row in dp, turned into pixels by dp(); on a density-2.0 screen the rows
     * are 96px.
     */
    private static final int BAR_HEIGHT_DP = 48;

    private TextView leftButton;
    private TextView titleView;
    private TextView rightButton;

    public TitleHeaderBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        int barHeight = dp(BAR_HEIGHT_DP);

        leftButton = createButton(context);
        leftButton.setText("返回");
        addView(leftButton, new LayoutParams(LayoutParams.WRAP_CONTENT, barHeight, Gravity.START | Gravity.TOP));

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setTextColor(Color.parseColor("#333333"));
        titleView.setGravity(Gravity.CENTER);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        // MATCH_PARENT width with equal 72dp margins on both sides centres the title on the whole
        // bar, not on the gap between buttons of different widths.
        LayoutParams titleParams = new LayoutParams(LayoutParams.MATCH_PARENT, barHeight, Gravity.TOP);
        // 两边留出按钮的位置，长标题不会压住按钮
        titleParams.leftMargin = dp(72);
        titleParams.rightMargin = dp(72);
        addView(titleView, titleParams);

        rightButton = createButton(context);
        // A listener set before setRightText stays attached but cannot be tapped while the button
        // is GONE.
        rightButton.setVisibility(GONE);
        addView(rightButton, new LayoutParams(LayoutParams.WRAP_CONTENT, barHeight, Gravity.END | Gravity.TOP));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Adds to the existing padding instead of replacing it, so XML padding is kept; the
            // wrap_content height then becomes 48dp plus the status bar plus that padding.
            setPadding(getPaddingLeft(), getPaddingTop() + statusBarHeight(), getPaddingRight(), getPaddingBottom());
        }
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setLeftOnClickListener(View.OnClickListener listener) {
        leftButton.setOnClickListener(listener);
    }

    public void setRightText(String text) {
        rightButton.setText(text);
        rightButton.setVisibility(VISIBLE);
    }

    public void setRightOnClickListener(View.OnClickListener listener) {
        rightButton.setOnClickListener(listener);
    }

    public void hideLeftButton() {
        leftButton.setVisibility(GONE);
    }

    public void showLeftButton() {
        leftButton.setVisibility(VISIBLE);
    }

    private TextView createButton(Context context) {
        TextView button = new TextView(context);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        button.setTextColor(Color.parseColor("#333333"));
        button.setGravity(Gravity.CENTER);
        // Horizontal padding widens the tap area beyond the text; vertical padding is 0 because
        // the 48dp row height and centre gravity place the text.
        button.setPadding(dp(15), 0, dp(15), 0);
        return button;
    }

    private int statusBarHeight() {
        // Looks up the platform's status_bar_height dimen by name; getIdentifier returns 0 when it
        // is absent, and then no padding is added.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? getResources().getDimensionPixelSize(resourceId) : 0;
    }

    private int dp(int value) {
        // applyDimension returns a float and the cast truncates, so 15dp at density 1.5 gives 22
        // (22.5 cut down).
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}

/*
 * Abstract base for activities that registers each instance with AppManager on creation and hands
 * it back on destroy. On destroy it also cancels requests and any toast it showed. onCreate calls
 * the onAfterOnCreate hook, then asks for READ_PHONE_STATE if it is not granted, then makes the
 * status bar transparent. Navigation helpers build explicit intents and add slide animations;
 * finish() plays the reverse animation, while defaultFinish() skips it. A touch-dispatch override
 * hides the keyboard when a press lands outside the focused view.
 */
package com.brabefen.zhiancloud.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.Toast;

import com.brabefen.zhiancloud.CustomApplication;
import com.brabefen.zhiancloud.R;
import com.brabefen.zhiancloud.retrofit.RequestManager;
import com.brabefen.zhiancloud.utils.AppManager;
import com.brabefen.zhiancloud.utils.PermissionTool;
import com.brabefen.zhiancloud.utils.ToastUtil;

@SuppressLint("NewApi")
public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Alias of this, used wherever a Context or Activity is needed, including inside anonymous
     * classes.
     */
    protected Activity me;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        me = this;
        AppManager.getAppManager().addActivity(this);
        // Runs after super.onCreate but before the permission request and status bar setup; a
        // subclass that calls setContentView in its own onCreate does so after this hook has run.
        this.onAfterOnCreate(savedInstanceState);

        if (!PermissionTool.hasPermission(me, Manifest.permission.READ_PHONE_STATE)){
            // Request code 1 identifies this request in the permission result callback.
            PermissionTool.getPermission(me, 1, Manifest.permission.READ_PHONE_STATE);
        }
        initStatusBar();
    }

    /**
     * 设置状态栏
     */
    public void initStatusBar() {
        Window window = getWindow();
        // Runs only on API 23 and up, which the light-status-bar flag needs. The translucent flag
        // is added and then cleared again, leaving layout-fullscreen drawing under a transparent
        // bar with dark icons.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    /**
     * 强制隐藏输入法键盘
     */
    public void hideSoftInputView() {
        InputMethodManager manager = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
        // Skips when the window's soft input mode is the hidden state, and does nothing when no
        // view has focus, because a window token is needed.
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null)
                manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public CustomApplication getGlobalApplication() {
        // Throws ClassCastException if the running Application is not a CustomApplication.
        return ((CustomApplication) this.getApplication());
    }

    public Intent getLocalIntent(Class<? extends Context> className, Bundle b) {
        Intent intent = new Intent(me, className);
        // A null bundle gives an intent with no extras.
        if (b != null) {
            intent.putExtras(b);
        }
        return intent;
    }

    public void startActivity(Class<? extends Activity> className) {
        me.startActivity(getLocalIntent(className, null));
        // Must follow startActivity to replace the default transition with the left-slide pair.
        me.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    public void startActivity(Class<? extends Activity> className, Bundle b) {
        me.startActivity(getLocalIntent(className, b));
        me.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    public void showMessage(Object message) {
        // Concatenating with an empty string turns any object into text, so a null message shows
        // as "null".
        Toast.makeText(me, message + "", Toast.LENGTH_SHORT).show();
    }

    /**
     * 带长参Toast
     *
     * @param msg
     */
    public void showLongMessage(String msg) {
        ToastUtil.showLongMessage(me, msg);
    }


    private Toast toast;

    // 带短参Toast；
    public void showToast(String msg) {
        ToastUtil.showShortMessage(me, msg);
        // Keeps the toast that ToastUtil holds so that onDestroy can cancel it.
        toast = ToastUtil.toast;
    }


    protected void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            // 隐藏软键盘
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 直接显示键盘
     *
     * @param view 要强制输入的控件
     */
    protected void showKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED keeps the keyboard open until it is hidden explicitly.
        imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }

    /**
     * Called from onCreate, use this hook to setup your
     * activity. For example, loading a bundle and setting listeners.
     */
    protected void onAfterOnCreate(Bundle savedInstanceState) {
        // Stub method.
    }

    /**
     * Called after code in onCreate() that the sub class wants to hook to.
     */
    protected void onAfterSetContentView() {
        // Stub method.
    }

    @Override
    protected void onDestroy() {
        if (toast != null) {
            // Cancels the last toast so it does not stay on screen after this activity is gone.
            toast.cancel();
            toast = null;
        }
        AppManager.getAppManager().finishActivity(this);
        // The toast, the AppManager entry and the requests are released before super.onDestroy
        // does the framework teardown.
        RequestManager.cancelAll();
        super.onDestroy();
    }

    @Override
    @SuppressLint("NewApi")
    public void finish() {
        super.finish();
        // Applied after super.finish so the exit plays the right-slide pair; defaultFinish skips
        // this and keeps the default transition.
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    public void defaultFinish() {
        super.finish();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Only the initial press is checked; moves and releases pass straight through. The event
        // is always forwarded to super, so hiding the keyboard never consumes the touch.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            /*
             * 点击别的控件的时候，关闭键盘
             */
            int x = (int) ev.getX();
            int y = (int) ev.getY();

            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isActive()) {

                // Hides the keyboard only when a view has focus and the press lies outside its
                // bounds. For example, tapping a button below a focused EditText closes the
                // keyboard, while tapping inside the EditText keeps it open.
                if (v != null && (!isTouchInZone(v, x, y))) {

                    hideKeyboard(v);
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Reused across calls so that each touch check does not allocate a new Rect.
     */
    private Rect mChangeImageBackgroundRect = null;

    /**
     * 判断点击区域是否在某个区域
     *
     * @param view view
     * @param x    x
     * @param y    y
     * @return
     */
    private boolean isTouchInZone(final View view, final int x, final int y) {
        if (mChangeImageBackgroundRect == null) {
            mChangeImageBackgroundRect = new Rect();
        }
        view.getDrawingRect(mChangeImageBackgroundRect);

        int[] location = new int[2];
        view.getLocationOnScreen(location);

        // Overwrites the drawing rect with on-screen bounds: a 200x50 view at screen position (40,
        // 300) gives left 40, top 300, right 240 and bottom 350. contains counts the left and top
        // edges but not the right and bottom.
        mChangeImageBackgroundRect.left = location[0];
        mChangeImageBackgroundRect.top = location[1];
        mChangeImageBackgroundRect.right = location[0] + view.getWidth();
        mChangeImageBackgroundRect.bottom = location[1] + view.getHeight();

        if (mChangeImageBackgroundRect.contains(x, y)) {

            return true;
        }
        return false;

    }

    /**
     * 清楚cookie等缓存
     */
    public void clearWebView(WebView webView) {
        // The sync manager instance must be created before getInstance is used. Only session
        // cookies are removed; persistent cookies stay.
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().startSync();
        CookieManager.getInstance().removeSessionCookie();
        try {
            // A failure to delete either database is printed and ignored, so the method never
            // throws from here.
            deleteDatabase("webview.db");
            deleteDatabase("webviewCache.db");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}

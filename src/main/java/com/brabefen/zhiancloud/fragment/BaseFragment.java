/*
 * Base fragment with shared helpers for its subclasses. At creation it makes the status bar
 * transparent with dark icons on Android 6.0 and above. It opens activities with a push-left
 * animation, shows short toasts, hides the keyboard and clears WebView cookies. When its view is
 * destroyed it calls RequestManager.cancelAll.
 */
package com.brabefen.zhiancloud.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import com.brabefen.zhiancloud.CustomApplication;
import com.brabefen.zhiancloud.R;
import com.brabefen.zhiancloud.retrofit.RequestManager;
import com.brabefen.zhiancloud.utils.ToastUtil;

public class BaseFragment extends Fragment {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs in onCreate, after the fragment is attached, so getActivity() already has a window
        // to change.
        initStatusBar();
    }

    /**
     * 设置状态栏颜色 和 字体颜色
     */
    public void initStatusBar() {
        Window window = getActivity().getWindow();
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR needs API 23, so older devices keep the default bar.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // LAYOUT_FULLSCREEN lets content draw beneath the status bar, and LIGHT_STATUS_BAR
            // switches the bar icons to a dark color.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // A transparent status bar color only takes effect together with
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS.
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    /**
     * The transition is set on the same activity right after startActivity, which is when
     * overridePendingTransition applies to that launch.
     */
    public void startActivity(Activity context, Class<? extends Activity> target, Bundle bundle) {
        context.startActivity(getLocalIntent(target, bundle));
        context.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    public void startActivity(Activity context, Class<? extends Activity> target) {
        context.startActivity(getLocalIntent(target, null));
        context.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * Uses the host activity, so it works only while the fragment is attached.
     */
    public void startActivity(Class<? extends Activity> target) {
        getActivity().startActivity(getLocalIntent(target, null));
        getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * A null bundle gives an intent with no extras.
     */
    public Intent getLocalIntent(Class<? extends Context> target, Bundle bundle) {
        Intent intent = new Intent(getActivity(), target);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        return intent;
    }


    public void showToast(String message) {
        ToastUtil.showShortMessage(getContext(), message);
    }

    /**
     * The zero flags value requests a hide with no extra conditions.
     */
    protected void hideSoftInput(View focusView) {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Every subclass's view teardown reaches this only if its override calls super.
        RequestManager.cancelAll();
    }

    /**
     * 清除Cookie
     */
    public void clearWebView(WebView webView) {
        CookieSyncManager.createInstance(CustomApplication.getContext());
        CookieManager.getInstance().removeAllCookie();
        CookieSyncManager.getInstance().sync();
    }
}

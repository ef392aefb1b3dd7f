/*
 * Binds the title bar, progress bar and BaseWebView with ButterKnife and loads the "url" extra. It
 * copies the page's title and load progress into the bar as they change. The title bar's left
 * button and the hardware Back key both go through goBack. goBack steps back in the WebView's
 * history while it can and finishes the activity once there is none.
 */
package com.brabefen.zhiancloud.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brabefen.zhiancloud.R;
import com.brabefen.zhiancloud.view.BaseWebView;
import com.brabefen.zhiancloud.view.TitleHeaderBar;

/**
 * Shows the web page given in extra "url" (e.g. the register page), with its title and load
 * progress. Back goes back in the page history, then closes.
 */
public class WebActivity extends BaseActivity {

    @BindView(R.id.title)
    TitleHeaderBar titleBar;
    @BindView(R.id.h_progress)
    ProgressBar hProgress;
    @BindView(R.id.webview)
    BaseWebView webview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // activity_main has exactly the title, h_progress and webview ids the binding needs.
        setContentView(R.layout.activity_main);
        // Must come after setContentView, because binding looks the ids up in the layout just set;
        // the bound fields are package-private because ButterKnife assigns them from generated
        // code.
        ButterKnife.bind(this);
        webview.setOnWebCallback(new BaseWebView.OnWebCallBack() {
            @Override
            public void getTitle(String title) {
                titleBar.setTitle(title);
            }

            @Override
            public void getUrl(String url) {

            }

            @Override
            public void onProgressChange(int i) {
                hProgress.setProgress(i);
                // At 100 the page has finished loading, so the bar is hidden; any lower value,
                // such as 30 when the next page starts, shows it again.
                if (i == 100) {
                    hProgress.setVisibility(View.GONE);
                } else {
                    hProgress.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {

            }

            @Override
            public void onLoadResource(WebView view, String url) {

            }
        });
        titleBar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        webview.loadUrl(getIntent().getStringExtra("url"));
    }

    private void goBack() {
        if (webview.canGoBack()) {
            webview.goBack();
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes Back, so the activity's default finish does not run; any other
        // key goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}

/*
 * Sets up a WebView with JavaScript and DOM storage on and text zoom fixed at 100 percent, and
 * installs one WebViewClient and one WebChromeClient. Both clients forward page events to the
 * single OnWebCallBack held in a field. Each forward checks that field for null, so events that
 * arrive before setOnWebCallback, or when no callback is set, are dropped without failing. The
 * callback is read when each event happens, so it can be set or replaced after construction.
 */
package com.brabefen.zhiancloud.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebView with JavaScript and DOM storage on, that keeps links inside itself and reports title,
 * url, progress and page events to an OnWebCallBack.
 * Progress and title come from the WebChromeClient, so they still arrive when a caller replaces
 * the WebViewClient.
 */
public class BaseWebView extends WebView {
    private OnWebCallBack onWebCallBack;

    public BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // At 100 percent the page text is drawn at its own size, with no extra scaling from this
        // setting.
        settings.setTextZoom(100);
        setWebViewClient(new WebViewClient() {
            // Returning false lets this WebView load the new URL itself instead of handing it to
            // another app.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 在本 WebView 中打开
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Reports through getUrl each URL a page starts loading.
                if (onWebCallBack != null) {
                    onWebCallBack.getUrl(url);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (onWebCallBack != null) {
                    onWebCallBack.onPageFinished(view, url);
                }
            }

            // This runs for every resource a page loads, so the callback can fire many times for
            // one page.
            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
                if (onWebCallBack != null) {
                    onWebCallBack.onLoadResource(view, url);
                }
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (onWebCallBack != null) {
                    onWebCallBack.getTitle(title);
                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // newProgress runs from 0 to 100.
                super.onProgressChanged(view, newProgress);
                if (onWebCallBack != null) {
                    onWebCallBack.onProgressChange(newProgress);
                }
            }
        });
    }

    public void setOnWebCallback(OnWebCallBack onWebCallBack) {
        this.onWebCallBack = onWebCallBack;
    }

    public interface OnWebCallBack {
        /** 网页标题 */
        void getTitle(String title);

        /** 开始加载的地址 */
        void getUrl(String url);

        void onProgressChange(int newProgress);

        void onPageFinished(WebView view, String url);

        void onLoadResource(WebView view, String url);
    }
}

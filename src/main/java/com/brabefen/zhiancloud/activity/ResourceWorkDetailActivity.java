/*
 * Opens a homework detail page in a WebView. initView reads the stored login values and the id
 * extra, passes that id straight in as the paper id, enables JavaScript and starts the load. All
 * of this happens before onCreate requests storage and camera permissions. Page progress drives
 * the horizontal bar, and the bound WebView is passed to clearWebView when the activity is
 * destroyed.
 */
package com.brabefen.zhiancloud.activity;

import android.Manifest;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.brabefen.zhiancloud.CustomApplication;
import com.brabefen.zhiancloud.R;
import com.brabefen.zhiancloud.config.IConfig;
import com.brabefen.zhiancloud.config.PreferenceConfig;
import com.brabefen.zhiancloud.utils.PermissionTool;
import com.brabefen.zhiancloud.view.TitleHeaderBar;

/**
 * 电子作业详情页面(WebView 加载)
 */
public class ResourceWorkDetailActivity extends BaseActivity {

    @BindView(R.id.title_head_bar)
    TitleHeaderBar titleHeaderBar;
    @BindView(R.id.webView_content)
    WebView webView_content;
    @BindView(R.id.h_progress)
    ProgressBar htmlProgress;
    private String id;
    private IConfig mCurrentConfig;
    private String userId;
    private String token;
    private String testUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resource_work_detail);
        ButterKnife.bind(this);
        testUrl = "http://203.0.113.10:8000/business-mobile/#/task/taskDetail";
        initView();
        // All three requests use request code 1 and run after the page load has already been
        // started.
        PermissionTool.getPermission(me,1, Manifest.permission.READ_EXTERNAL_STORAGE);
        PermissionTool.getPermission(me,1, Manifest.permission.CAMERA);
        PermissionTool.getPermission(me,1, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Gson turns this into the param query value: paperId "7" gives {"paperId":"7"}, and a missing
     * id gives {}.
     */
    class Param{
        public String paperId;
    }

    private void initView() {
        // The config is loaded only if it is not yet loaded; absent keys read as empty strings.
        if (mCurrentConfig == null) {
            mCurrentConfig = PreferenceConfig.getPreferenceConfig(CustomApplication.getContext());
        }
        if (!mCurrentConfig.isLoadConfig()) {
            mCurrentConfig.loadConfig();
        }
        userId = mCurrentConfig.getString("userId", "");
        token = mCurrentConfig.getString("token", "");
        titleHeaderBar.setTitle("电子作业详情");
        titleHeaderBar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Bundle bundle = getIntent().getExtras();
        if (bundle!=null){
            id = bundle.getString("id");
        }
        // A text zoom of 100 keeps page text at its own size whatever the system font scale is.
        WebSettings webSettings = webView_content.getSettings();
        webSettings.setTextZoom(100);
        Param param = new Param();
        // Unlike the question detail screen, the intent id is used as the paper id directly, with
        // no network lookup first.
        param.paperId = id;
        Gson gson = new Gson();
        String paramJson = gson.toJson(param);
        String url = testUrl+ "?os=" + "ANDROID"
                + "&userId=" + userId
                + "&token=" + token
                + "&loginName=" + mCurrentConfig.getString("userAccount", "")
                + "&deviceId=" + mCurrentConfig.getString("deviceId", "")
                + "&param=" + paramJson;
        // JavaScript is switched on before loadUrl so the page's scripts run on the first load.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView_content.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        webView_content.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                htmlProgress.setProgress(newProgress);
                // 100 hides the bar; anything lower shows it again for the next navigation.
                if (newProgress == 100) {
                    htmlProgress.setVisibility(View.GONE);
                } else {
                    htmlProgress.setVisibility(View.VISIBLE);

                }
            }

        });
        webView_content.loadUrl(url);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is handed to clearWebView only after super.onDestroy has run.
        clearWebView(webView_content);
    }
}

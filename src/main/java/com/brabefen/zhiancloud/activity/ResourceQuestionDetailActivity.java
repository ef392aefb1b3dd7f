/*
 * Shows one question's detail page in a web view. onCreate binds the views and calls initView,
 * which reads the saved login values and the intent's id. getData then fetches the resource
 * record, and load builds the page address and starts loading it only when that reply carries a
 * paper question. The config, user id and token read in initView are kept in fields because load
 * runs later, from the network callback. Page progress reported by the web view drives the
 * horizontal progress bar.
 */
package com.brabefen.zhiancloud.activity;

import android.os.Bundle;
import android.view.View;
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
import com.brabefen.zhiancloud.model.BaseModel;
import com.brabefen.zhiancloud.model.QuestionListModel;
import com.brabefen.zhiancloud.model.ResourceWorkModel;
import com.brabefen.zhiancloud.retrofit.ResponseCallBack;
import com.brabefen.zhiancloud.retrofit.RetrofitClient;
import com.brabefen.zhiancloud.view.BaseWebView;
import com.brabefen.zhiancloud.view.TitleHeaderBar;

import retrofit2.Call;
import retrofit2.Response;

public class ResourceQuestionDetailActivity extends BaseActivity {


    @BindView(R.id.title)
    TitleHeaderBar titleHeaderBar;
    @BindView(R.id.webview)
    BaseWebView webview;
    @BindView(R.id.h_progress)
    ProgressBar hProgress;
    /**
     * Filled from the network reply; load reads its id, so load must only run after this is set.
     */
    private QuestionListModel data;
    private String content;
    private String answer;
    private String analysis;
    private String testUrl;
    private IConfig mCurrentConfig;
    private String userId;
    private String token;
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        testUrl = "http://203.0.113.10:8000/business-mobile/#/task/taskDetail";
        initView();
    }

    /**
     * Gson turns this into the param query value: with paperId "42" it becomes {"paperId":"42"},
     * and with a null id Gson leaves the field out and gives {}.
     */
    class Param{
        public String paperId;
    }

    private void initView() {
        // The config is loaded once on first use and then read with empty-string defaults, so
        // missing values give empty query values rather than nulls.
        if (mCurrentConfig == null) {
            mCurrentConfig = PreferenceConfig.getPreferenceConfig(CustomApplication.getContext());
        }
        if (!mCurrentConfig.isLoadConfig()) {
            mCurrentConfig.loadConfig();
        }
        userId = mCurrentConfig.getString("userId", "");
        token = mCurrentConfig.getString("token", "");
        titleHeaderBar.setTitle("试题详情");
        titleHeaderBar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ResourceQuestionDetailActivity.this.finish();
            }
        });
        // id stays null when the intent carries no extras, and getData is still called with it.
        Bundle bundle = getIntent().getExtras();
        if (bundle!=null){
            id = bundle.getString("id");
        }
        getData(id);
    }

    public void getData(String id) {
        Call<BaseModel<ResourceWorkModel>> call =RetrofitClient.getApiInterface(me)
                .resourceDeteal(id);
        call.enqueue(new ResponseCallBack<BaseModel<ResourceWorkModel>>(call,me,true,""){
            @Override
            public void onField() {

            }

            @Override
            public void onSuccess(Response<BaseModel<ResourceWorkModel>> response) {
                // Each level of the reply is checked, and load runs only when a paper question is
                // present; otherwise the page stays empty.
                if (response!=null&&response.body()!=null&&response.body().data!=null){
                    ResourceWorkModel workModel = response.body().data;
                    data = workModel.getPaperQuestion();
                    if (data!=null){
                        load();
                    }
                }
            }

        });
    }

    private void load() {
        Param param = new Param();
        param.paperId = data.getId();
        Gson gson = new Gson();
        String paramJson = gson.toJson(param);
        // os is fixed to ANDROID, and the JSON string is appended as is after param=, as the last
        // query value.
        String url = testUrl+ "?os=" + "ANDROID"
                + "&userId=" + userId
                + "&token=" + token
                + "&loginName=" + mCurrentConfig.getString("userAccount", "")
                + "&deviceId=" + mCurrentConfig.getString("deviceId", "")
                + "&param=" + paramJson;


        // Loading the link in this same view and returning true keeps every navigation inside the
        // page instead of handing it to another app.
        webview.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        webview.setOnWebCallback(new BaseWebView.OnWebCallBack() {
            @Override
            public void getUrl(String url) {

            }

            @Override
            public void getTitle(String title) {

            }

            @Override
            public void onProgressChange(int newProgress) {
                // Progress of 100 hides the bar and any lower value shows it again, so each new
                // navigation brings it back; the null check skips this when the field is not set.
                if (hProgress!=null){
                    hProgress.setProgress(newProgress);
                    if (newProgress == 100) {
                        hProgress.setVisibility(View.GONE);
                    } else {
                        hProgress.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {

            }

            @Override
            public void onLoadResource(WebView view, String url) {

            }
        });
        webview.loadUrl(url);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}

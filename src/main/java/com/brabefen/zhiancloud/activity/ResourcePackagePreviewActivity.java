/*
 * Previews a single package item whose title comes from the intent. The item's group code picks
 * what is shown: a web page in the WebView with a loading progress bar, or a thumbnail image
 * loaded into the ImageView.
 */
package com.brabefen.zhiancloud.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brabefen.zhiancloud.R;
import com.brabefen.zhiancloud.model.ResourcePackageModel;
import com.brabefen.zhiancloud.utils.GlideLoader;
import com.brabefen.zhiancloud.view.TitleHeaderBar;

public class ResourcePackagePreviewActivity extends BaseActivity {
    @BindView(R.id.title_bar)
    TitleHeaderBar titleHeaderBar;
    @BindView(R.id.web)
    WebView webView;
    @BindView(R.id.h_progress)
    ProgressBar htmlProgress;
    @BindView(R.id.iv)
    ImageView imageView;
    private String id,title;
    private ResourcePackageModel item;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resource_package_preview);
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {

        Bundle bundle=this.getIntent().getExtras();
        if(bundle!=null){
            // A missing id or title defaults to an empty string. id builds the web page URL, while
            // the thumbnail uses the item's own file id.
            id=bundle.getString("id","");
            title=bundle.getString("title","");
            // item is read from the extras here and used unconditionally below to choose the view.
            item = bundle.getParcelable("item_select_class");
            titleHeaderBar.setTitle(title);
        }
        titleHeaderBar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        WebSettings webviewSetting = webView.getSettings();
        webviewSetting.setTextZoom(100);
        webviewSetting.setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL here and returning true keeps link navigation inside this
                // WebView.
                view.loadUrl(url);
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                htmlProgress.setProgress(newProgress);
                // The bar is hidden at 100 and shown for any lower value, so it reappears for each
                // new page load.
                if (newProgress == 100) {
                    htmlProgress.setVisibility(View.GONE);
                } else {
                    htmlProgress.setVisibility(View.VISIBLE);
                }
            }
        });
        webView.requestFocus();
        // Group code "3" loads the web page. Every other code is shown as an image.
        if(item.getGroupCode().equals("3")){
            webView.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);
            String url= "http://203.0.113.10:8000/gateway/zuul/filesystem/simplePlayer/" +id;
            webView.loadUrl(url);
        }else{
            webView.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            GlideLoader glideLoader=new GlideLoader();
            String url="http://203.0.113.10:8000/gateway/zuul/filesystem/file/thumbnail/"+item.getFileId();
            glideLoader.loadPreImage(imageView,url);
        }
    }
}

/*
 * Shows one resource file fetched by id, choosing a preview form from the returned group code: an
 * image loaded into an ImageView, a "no preview" placeholder, an audio icon plus a file download,
 * or a player page in the WebView. The resource id, file id, title and share flag come from the
 * intent extras. The model field stays null until the detail request succeeds, and the
 * introduction dialog and download popup open only once it is set. A successful detail load also
 * requests page 1 of the user's teaching resources into the shared list, which the introduction
 * dialog shows; tapping an entry opens a detail, player or preview screen chosen by its type and
 * group code. The download popup sits above layoutBelow, and its title tap records a download
 * operation and then downloads the file.
 */
package com.brabefen.zhiancloud.activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brabefen.zhiancloud.CustomApplication;
import com.brabefen.zhiancloud.R;
import com.brabefen.zhiancloud.adapter.ResourcesAdapter;
import com.brabefen.zhiancloud.model.BaseModel;
import com.brabefen.zhiancloud.model.MobileResourceInfoModel;
import com.brabefen.zhiancloud.model.ResourcePackageModel;
import com.brabefen.zhiancloud.model.SimplePageModel;
import com.brabefen.zhiancloud.retrofit.ResponseCallBack;
import com.brabefen.zhiancloud.retrofit.RetrofitClient;
import com.brabefen.zhiancloud.utils.GlideLoader;
import com.brabefen.zhiancloud.utils.LoadOpenFile;
import com.brabefen.zhiancloud.utils.ToastUtil;
import com.brabefen.zhiancloud.view.TitleHeaderBar;
import com.brabefen.zhiancloud.view.dialog.CommentDialog;
import com.brabefen.zhiancloud.view.popup.BasePopupWindow;
import com.brabefen.zhiancloud.view.recycleview.OnRecyclerItemClickListener;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

public class ResourceFileDetailActivity extends BaseActivity {
    @BindView(R.id.title_bar)
    TitleHeaderBar titleBar;
    @BindView(R.id.iv)
    ImageView iv;
    @BindView(R.id.iv_file)
    ImageView ivFile;
    @BindView(R.id.iv_play)
    ImageView ivPlay;
    @BindView(R.id.layout_file)
    LinearLayout layoutFile;
    @BindView(R.id.web)
    WebView webView;
    @BindView(R.id.layout_down)
    LinearLayout layoutDown;
    @BindView(R.id.layout_share)
    LinearLayout layoutShare;
    @BindView(R.id.layout_ping)
    LinearLayout layoutPing;
    /**
     * Resource id from the "id" extra, used for the detail request and for the comment dialog.
     */
    private String resId;
    /**
     * File id from the "fileId" extra; the image, audio and player URLs end with it.
     */
    private String fileId;
    private String userId;
    private String title;
    private boolean isCanShare;
    private LoadOpenFile loadOpenFile;
    /**
     * Popup last shown by showPopWindow; the popup's own click handlers dismiss it through this
     * field.
     */
    private BasePopupWindow basePopWindow;
    /**
     * Null until getDetail succeeds; the title-bar and download handlers check it before opening
     * anything that reads it.
     */
    private MobileResourceInfoModel model;
    /**
     * Filled by getTeachData and handed to the adapter each time the introduction dialog is built;
     * new pages are appended, never replaced.
     */
    private ArrayList<MobileResourceInfoModel> list = new ArrayList<>();
    private ResourcesAdapter adapter;
    private BasePopupWindow downloadPopWindow;
    private BasePopupWindow sharePopWindow;
    @BindView(R.id.layout_below)
    LinearLayout layoutBelow;
    /**
     * Page size for the teaching-resource request.
     */
    private final static int size = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resource_package_file_detail);
        // Binding must come before initView, because initView attaches listeners to the bound
        // views.
        ButterKnife.bind(this);
        // Falls back to an empty string when no user id is stored; that value goes into both the
        // comment dialog and the resource filter.
        userId = CustomApplication.getApplication().getPreferenceConfig().getString("userId", "");
        loadOpenFile = new LoadOpenFile(me);
        initView();
    }


    private void initView() {
        titleBar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBar.setRightText("简介");
        titleBar.setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (model != null) {
                    showIntroduceDialog();
                }
            }
        });
        // Without extras no detail request is sent, so model stays null and the introduction and
        // download buttons do nothing.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            resId = extras.getString("id");
            fileId = extras.getString("fileId");
            title = extras.getString("title");
            isCanShare = extras.getBoolean("isCanShare");
            titleBar.setTitle(title);
            getDetail(resId);
        }
        // JavaScript is on for the player page, and file access is off; wide viewport with
        // overview mode scales the page to the screen width, and text zoom is pinned at 100%.
        WebSettings settings = webView.getSettings();
        settings.setTextZoom(100);
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(false);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL here and returning true keeps every link inside this WebView
                // rather than handing it to another app.
                view.loadUrl(url);
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient());
        webView.requestFocus();
        layoutDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (model != null) {
                    showPopWindow(downloadPopWindow, R.layout.pop_resources_download);
                }
            }
        });
        layoutPing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommentDialog.Builder builder = new CommentDialog.Builder(me);
                builder.setResId(resId);
                builder.setUserId(userId);
                builder.create().show();
            }
        });
        layoutShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * Sends the detail request; on success it stores the model, sets the preview views, and only
     * then starts the teaching-list request. For example group code "4" shows the image, "" or "5"
     * or "6" shows the placeholder, "2" shows the audio icon and downloads the file, and anything
     * else such as "1" loads the player page.
     */
    private void getDetail(String resId) {
        Call detail;
        detail = RetrofitClient.getApiInterface(ResourceFileDetailActivity.this).getDetail(resId);
        detail.enqueue(new ResponseCallBack<BaseModel<MobileResourceInfoModel>>(detail, ResourceFileDetailActivity.this, true, "") {
            @Override
            public void onSuccess(Response<BaseModel<MobileResourceInfoModel>> response) {
                // A null response, body or data leaves every view and the model unchanged.
                if (response != null && response.body() != null && response.body().data != null) {
                    model = response.body().data;
                    String groupCode = model.getGroupCode();
                    if (groupCode.equals("4")) {//图片显示
                        webView.setVisibility(View.GONE);
                        layoutFile.setVisibility(View.GONE);
                        iv.setVisibility(View.VISIBLE);
                        new GlideLoader().loadPreImage(iv, "http://203.0.113.10:8000/gateway/zuul/filesystem/file/download/" + fileId);
                    } else if (groupCode.equals("") || groupCode.equals("6")||groupCode.equals("5")) {//不支持预览
                        webView.setVisibility(View.GONE);
                        layoutFile.setVisibility(View.VISIBLE);
                        ivFile.setImageResource(R.drawable.not_preview);
                        iv.setVisibility(View.GONE);
                    } else if (groupCode.equals("2")) {
                        webView.setVisibility(View.GONE);
                        layoutFile.setVisibility(View.VISIBLE);
                        ivFile.setImageResource(R.drawable.img_audio);
                        iv.setVisibility(View.GONE);
                        // Downloads the file and names it title plus suffix, e.g. title "report"
                        // and suffix ".mp3" give "report.mp3".
                        new LoadOpenFile(me).load("http://203.0.113.10:8000/gateway/zuul/filesystem/file/download/"+fileId,model.getTitle()+model.getSuffix());
                    }else {
                        String url = "http://203.0.113.10:8000/gateway/zuul/filesystem/simplePlayer/"+fileId;
                        webView.loadUrl(url);
                        webView.setVisibility(View.VISIBLE);
                        iv.setVisibility(View.GONE);
                        layoutFile.setVisibility(View.GONE);
                    }
                    // Because this runs only after a successful detail load, a failed detail
                    // request leaves the introduction list empty.
                    getTeachData(1);
                }
            }

            @Override
            public void onField() {

            }
        });
    }

    @Override
    protected void onDestroy() {
        // Destroys the WebView before the activity tears down its views.
        webView.destroy();
        super.onDestroy();
    }


    /**
     * Builds a full-width dialog pinned to the bottom, filled from model, so model must be
     * non-null when it is called. A new adapter wraps the shared list on every call, with
     * load-more off.
     */
    private void showIntroduceDialog() {
        LayoutInflater factory = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final Dialog dialog = new Dialog(me, R.style.Dialog);
        dialog.setCancelable(true);
        View dialogView = factory.inflate(R.layout.dialog_introduce, null);
        dialog.setContentView(dialogView);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        ImageView ivDelete;
        TextView tvTitle, tvName, tvScore, tvDownNum;
        RecyclerView rvIntroduction;
        ivDelete = (ImageView) dialogView.findViewById(R.id.iv_delete);
        tvTitle = (TextView) dialogView.findViewById(R.id.tv_title);
        tvName = (TextView) dialogView.findViewById(R.id.tv_name);
        tvScore = (TextView) dialogView.findViewById(R.id.tv_score);
        tvDownNum = (TextView) dialogView.findViewById(R.id.tv_down_num);
        rvIntroduction = (RecyclerView) dialogView.findViewById(R.id.rv_introduction);
        tvTitle.setText(model.getTitle());
        // A download count of 12 is shown inside the label text as "下载12次".
        tvDownNum.setText("下载" + model.getDownloadCount() + "次");
        // The score label shows the collect count.
        tvScore.setText(model.getCollectCount() + "积分");
        tvName.setText("贡献者:" + model.getCreateName());
        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        adapter = new ResourcesAdapter(me);
        adapter.setCanLoadMore(false);
        adapter.setShowNotify(false);
        adapter.setList(list);
        rvIntroduction.setLayoutManager(new LinearLayoutManager(me));
        rvIntroduction.setAdapter(adapter);
        rvIntroduction.addOnItemTouchListener(new OnRecyclerItemClickListener(rvIntroduction) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh) {
                // Routing order matters: zero file size stops first, then type codes "5", "7", "8"
                // and "0" are checked, and group code "1" comes only after them, so an item with
                // type "5" and group "1" opens question detail. Types "5" and "7" pass the id as
                // "id", while "8" and "0" pass it as "resId".
                int p = vh.getLayoutPosition();
                if (list.get(p).getFileSize() == 0) {
                    ToastUtil.showShortMessage(me, "该文件不存在");
                    return;
                }
                if (list.get(p).getTypeCode().equals("5")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("id", list.get(p).getId());
                    startActivity(ResourceQuestionDetailActivity.class,bundle);
                } else if (list.get(p).getTypeCode().equals("7")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("id", list.get(p).getId());
                    startActivity(ResourceWorkDetailActivity.class,bundle);
                } else if (list.get(p).getTypeCode().equals("8")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("resId", list.get(p).getId());
                    startActivity(ResourceTeachPackageDetailActivity.class,bundle);
                } else if (list.get(p).getTypeCode().equals("0")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("resId", list.get(p).getId());
                    startActivity(ResourcePackageDetailActivity.class,bundle);
                } else if (list.get(p).getGroupCode().equals("1")) {//视频
                    Bundle bundle = new Bundle();
                    // Video items play from an HLS playlist path built from the item's file id.
                    bundle.putString("url", "http://203.0.113.10:8000/gateway/zuul/filesystem/file/m3u8/" + list.get(p).getFileId() + "/playlist.m3u8");
                    startActivity(PlayerActivity.class,bundle);
                } else {
                    // Any other item is copied into an unchecked ResourcePackageModel for the
                    // preview screen, along with its file id and title plus suffix.
                    ResourcePackageModel resourcePackageModel = new ResourcePackageModel();
                    resourcePackageModel.setId(list.get(p).getId());
                    resourcePackageModel.setGroupCode(list.get(p).getGroupCode());
                    resourcePackageModel.setFileId(list.get(p).getFileId());
                    resourcePackageModel.setFileSize(list.get(p).getFileSize());
                    resourcePackageModel.setTitle(list.get(p).getTitle());
                    resourcePackageModel.setSuffix(list.get(p).getSuffix());
                    resourcePackageModel.setCheck(false);
                    Bundle bundle = new Bundle();
                    //资源id
                    bundle.putString("id", list.get(p).getFileId());
                    //资源名称+后缀的拼接值
                    bundle.putString("title", list.get(p).getTitle() + list.get(p).getSuffix());
                    bundle.putParcelable("item_select_class", resourcePackageModel);
                    startActivity(ResourcePackagePreviewActivity.class,bundle);
                }
            }

            @Override
            public void onItemLongClick(RecyclerView.ViewHolder vh) {
            }
        });
        dialog.show();
    }

    /**
     * Only the download layout is inflated; for any other layout id popView stays null. A new
     * popup is built whenever the argument is null, and at the end it is stored in the field so
     * the click handlers can dismiss it.
     */
    private void showPopWindow(BasePopupWindow basePopWindow, int layoutResId) {
        View popView;
        popView = null;
        if (layoutResId == R.layout.pop_resources_download) {
            popView = LayoutInflater.from(me).inflate(layoutResId, null);
            ImageView ivClose;
            TextView tvTitle, btnDownload;
            ivClose = (ImageView) popView.findViewById(R.id.iv_close);
            tvTitle = (TextView) popView.findViewById(R.id.tv_title);
            btnDownload = (TextView) popView.findViewById(R.id.btn_download);
            tvTitle.setText(model.getTitle());
            ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // These handlers read the field rather than the parameter; the field is
                    // assigned before the popup can receive a click.
                    if (ResourceFileDetailActivity.this.basePopWindow != null && ResourceFileDetailActivity.this.basePopWindow.isShowing()) {
                        ResourceFileDetailActivity.this.basePopWindow.dismiss();
                    }
                }
            });
            tvTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The download request is only enqueued here; the popup closes at once without
                    // waiting for the server.
                    downloadResource();
                    if (ResourceFileDetailActivity.this.basePopWindow != null && ResourceFileDetailActivity.this.basePopWindow.isShowing()) {
                        ResourceFileDetailActivity.this.basePopWindow.dismiss();
                    }
                }
            });
            btnDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(ResourcesManageActivity.class);
                    if (ResourceFileDetailActivity.this.basePopWindow != null && ResourceFileDetailActivity.this.basePopWindow.isShowing()) {
                        ResourceFileDetailActivity.this.basePopWindow.dismiss();
                    }
                }
            });
        }
        if (basePopWindow == null) {
            basePopWindow = new BasePopupWindow(popView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
            basePopWindow.setFocusable(true);
            basePopWindow.setOutsideTouchable(true);
            // An explicit background drawable lets the outside-touch setting dismiss the popup.
            BitmapDrawable cd = new BitmapDrawable();
            basePopWindow.setBackgroundDrawable(cd);
            basePopWindow.setAnimationStyle(R.style.PopupAnimIn);
            basePopWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
            basePopWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            basePopWindow.init();
        }
        /*判断PopupWindow是否显示*/
        if (basePopWindow != null) {
            if (!basePopWindow.isShowing()) {
                basePopWindow.setDarkStyle(-1);
                basePopWindow.setDarkColor(Color.parseColor("#33000000"));
                basePopWindow.resetDarkPosition();
                //获取需要在其上方显示的控件的位置信息
                int[] location = new int[2];
                layoutBelow.getLocationOnScreen(location);
                // measure(0, 0) uses unspecified specs, giving the popup's natural height before
                // it has been laid out.
                basePopWindow.getContentView().measure(0, 0);
                int popWinHeight = basePopWindow.getContentView().getMeasuredHeight();
                //在控件上方显示
                int layoutHeight = layoutBelow.getHeight();
                // The y value aligns the popup's bottom with layoutBelow's bottom: with
                // layoutBelow at y 1700, height 120 and popup height 400, y is 120 - 400 + 1700 =
                // 1420, so the popup spans 1420 to 1820.
                basePopWindow.showAtLocation(layoutBelow, Gravity.NO_GRAVITY, location[0], (layoutHeight - popWinHeight) + location[1]);
                basePopWindow.showAtLocation(layoutBelow, Gravity.BOTTOM, 0, 0);
            }
        }
        basePopWindow.update();
        this.basePopWindow = basePopWindow;
    }

    /**
     * page is 1-based. For userId "u1" the filter is "userId=u1;teaching=1", newest first.
     */
    private void getTeachData(int page) {
        // Each call appends a page to list, so calling with pages 1 and 2 leaves up to ten
        // entries.
        StringBuilder sb = new StringBuilder();
        sb.append("userId=").append(userId);
        sb.append(";teaching=").append(1);
        String filter = sb.toString();
        String orderStr = "createTime=desc";
        Call call = RetrofitClient.getApiInterface(me).resources(page, size, filter, orderStr);
        call.enqueue(new ResponseCallBack<BaseModel<SimplePageModel>>(call, me, true, "") {
            @Override
            public void onSuccess(Response<BaseModel<SimplePageModel>> response) {
                if (response != null && response.body() != null && response.body().data != null) {
                    SimplePageModel simplePageModel = response.body().data;
                    // The adapter is not notified here; the dialog shows the list as it stands
                    // when the dialog is built.
                    list.addAll(simplePageModel.getAaData());
                }
            }

            @Override
            public void onField() {

            }
        });
    }

    /**
     * Records operation code 2 for this resource, and only after a non-null response checks the
     * file size and downloads. A zero-size file therefore still sends the operation before its
     * toast appears.
     */
    private void downloadResource() {
        Call call = RetrofitClient.getApiInterface(me).operate(model.getId(), 2);
        call.enqueue(new ResponseCallBack<BaseModel<SimplePageModel>>(call, me, false, "") {
            @Override
            public void onSuccess(Response<BaseModel<SimplePageModel>> response) {
                if (response != null && response.body() != null) {
                    if (model.getFileSize() == 0) {
                        ToastUtil.showShortMessage(me, "该文件不存在");
                        return;
                    }
                    // Uses the shared LoadOpenFile created in onCreate, naming the file title plus
                    // suffix.
                    loadOpenFile.load("http://203.0.113.10:8000/gateway/zuul/filesystem/file/download/" + model.getFileId(),
                            model.getTitle() + model.getSuffix());
                }
            }

            @Override
            public void onField() {
            }
        });
    }
}

/*
 * Hosts the app's web interface in a WebView and connects it to native features. The page loads
 * with the stored token, and a JavaScript object registered as "androidface" lets the page log
 * out, dial a number, register a push tag, and pick images, videos or files for upload. Pickers
 * start with request codes 1000 to 1003, and onActivityResult either uploads one image directly or
 * uploads each chosen file in turn through ChunkUpLoadUtil. The results go back to the page
 * through a JavaScript callback, chosen by the type field that the bridge method set before the
 * picker opened.
 */
package com.brabefen.zhiancloud.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.alibaba.fastjson.JSON;
import com.brabefen.zhiancloud.CustomApplication;
import com.brabefen.zhiancloud.R;
import com.brabefen.zhiancloud.config.IConfig;
import com.brabefen.zhiancloud.model.BaseModel;
import com.brabefen.zhiancloud.model.UploadModel;
import com.brabefen.zhiancloud.retrofit.ResponseCallBack;
import com.brabefen.zhiancloud.retrofit.RetrofitClient;
import com.brabefen.zhiancloud.utils.AppManager;
import com.brabefen.zhiancloud.utils.ChunkUpLoadUtil;
import com.brabefen.zhiancloud.utils.GlideLoader;
import com.brabefen.zhiancloud.utils.StringUtils;
import com.brabefen.zhiancloud.utils.ToastUtil;
import com.brabefen.zhiancloud.view.AndroidBug5497Workaround;
import com.brabefen.zhiancloud.view.BaseWebView;
import com.brabefen.zhiancloud.view.ProgressHUD;
import com.brabefen.zhiancloud.view.TitleHeaderBar;
import com.lcw.library.imagepicker.ImagePicker;
import com.lcw.library.imagepicker.data.MediaFile;

import cwj.androidfilemanage.activity.MainFragmentActivity;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;

public class MainActivity extends BaseActivity {

    /**
     * Message code for the handler that registers JPush tags; the tag callback reuses it when it
     * retries a timed-out registration.
     */
    private static final int MSG_SET_TAGS = 1001;
    public static final String TAG = "jpush";
    @BindView(R.id.webview)
    BaseWebView webview;
    @BindView(R.id.title)
    TitleHeaderBar titleBar;
    /**
     * Preference store read in onCreate; it holds the token, userId and password, and onDestroy
     * and logout write to it.
     */
    private IConfig config = null;
    /**
     * Time in ms of the last back press that showed the exit hint; it starts at 0, so the first
     * press always shows the hint rather than exiting.
     */
    private long firstTime = 0;
    private ProgressHUD mProgressDialog;
    /**
     * Created anew on each getUserId call; the tag callback also posts retries through it.
     */
    private MyHandler mHandler;
    private String token;
    /**
     * Code supplied by the page that selects which JavaScript upload callback backToWeb calls; the
     * upload bridge methods set it before their picker starts.
     */
    private int type;
    @BindView(R.id.h_progress)
    ProgressBar hProgress;
    private ChunkUpLoadUtil chunkUpLoadUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        AndroidBug5497Workaround.assistActivity(findViewById(android.R.id.content));
        // Binding must follow setContentView so the annotated views can be found in the inflated
        // layout.
        ButterKnife.bind(this);
        config = CustomApplication.getApplication().getPreferenceConfig();
        // Empty string when no token is stored; the start URL still gets it as the TOKEN value.
        token = config.getString("token", "");
        chunkUpLoadUtil = new ChunkUpLoadUtil(me);
        titleBar.hideLeftButton();
        syncCookie();
        // The page reaches JsInterception's annotated methods through a global object with this
        // name.
        webview.addJavascriptInterface(new JsInterception(), "androidface");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptThirdPartyCookies(webview, true);
        }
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
                // The bar hides at exactly 100 and shows for any other value, so a new load after
                // a finished one makes it visible again.
                if (hProgress != null) {
                    hProgress.setProgress(i);
                    if (i == 100) {
                        hProgress.setVisibility(View.GONE);
                    } else {
                        hProgress.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // The left button shows only while the web history has a page to go back to; it is
                // checked on page finish and on each resource load, so navigation inside a page
                // also updates it.
                if (webview.canGoBack()) {
                    titleBar.showLeftButton();
                } else {
                    titleBar.hideLeftButton();
                }
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                if (webview.canGoBack()) {
                    titleBar.showLeftButton();
                } else {
                    titleBar.hideLeftButton();
                }
            }
        });
        // The start URL is the register page with query parameters OS=Android and TOKEN followed
        // by the stored token, appended as stored.
        StringBuilder builder = new StringBuilder();
        builder.append("http://wx.portal.example/sqzhiancloud/");
        builder.append("pages/register/index");
        builder.append("?");
        builder.append("OS=Android");
        builder.append("&");
        builder.append("TOKEN=");
        builder.append(token);
        webview.loadUrl(builder.toString());
        // The left button follows the same rule as the hardware back key in onKeyDown: go back in
        // history, otherwise apply the two-press exit rule.
        titleBar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webview.canGoBack()) {
                    webview.goBack();
                } else {
                    if ((System.currentTimeMillis() - firstTime) > 2000) {// 如果两次按键时间间隔大于2000毫秒，则不退出
                        showToast("再按一次退出程序");
                        firstTime = System.currentTimeMillis();// 更新firstTime
                    } else {// 两次按键小于2秒时，退出应用
                        finish();
                        System.exit(0);
                    }
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webview.canGoBack()) {
                webview.goBack();
                return true;
            } else {
                if ((System.currentTimeMillis() - firstTime) > 2000) {// 如果两次按键时间间隔大于2000毫秒，则不退出
                    showToast("再按一次退出程序");
                    firstTime = System.currentTimeMillis();// 更新firstTime
                    return true;
                } else {// 两次按键小于2秒时，退出应用
                    finish();
                    System.exit(0);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The CookieSyncManager instance must exist before getInstance is called on it; accepting
     * cookies lets the web pages keep their cookies.
     */
    private void syncCookie() {
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        CookieSyncManager.getInstance().sync();
    }

    /**
     * Result of the latest permission check in call or uploadFile.
     */
    private boolean hasPermission;
    private String[] permissions = {Manifest.permission.CALL_PHONE};
    /**
     * Task id from approvalUploadImg, sent with the single-image upload.
     */
    private String taskId;
    /**
     * Number passed by the page to call; it is kept here so onRequestPermissionsResult can dial it
     * once the permission is granted.
     */
    String num;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 1000:
            case 1001:
                list.clear();
                // Replaces the list with the picker's selection; uploadFileSystem reads items from
                // this field by index.
                list = data.getParcelableArrayListExtra("selectItems");
                if (list.size() > 0) {
                    new File(list.get(0).getPath());
                    uploadFileSystem(0);
                }
                showProgressDialog("文件正在上传");
                break;
            case 1003:
                list.clear();
                list = data.getParcelableArrayListExtra("selectItems");
                File file = new File(list.get(0).getPath());
                // The limit is 10 * 1024 * 1024 = 10,485,760 bytes; a larger image shows a toast
                // and nothing is sent.
                if (file.length() > 10 * 1024 * 1024) {
                    Toast.makeText(me, "图片不得大于10M", Toast.LENGTH_SHORT).show();
                    return;
                }
                uploadImg(file);
                break;
            case 1002:
                list.clear();
                String fileName = data.getStringExtra("file_chooser");
                if (fileName != null) {
                    File f = new File(fileName);
                    if (!f.exists()) {
                        Toast.makeText(me, "文件不存在", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    MediaFile mediaFile = new MediaFile();
                    mediaFile.setPath(fileName);
                    list.add(mediaFile);
                    uploadFileSystem(0);
                } else {
                    ToastUtil.showShortMessage(me, "上传文件失败");
                }
                break;
        }
    }

    public static final int REQUECT_CODE_CALL_PHONE = 1; // 拨打电话权限
    public static final int REQUECT_CODE_SD = 2; // 读写权限

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUECT_CODE_CALL_PHONE:
                if (grantResults.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        // 判断是否有sim卡
                        TelephonyManager telMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                        // 如果没有SIM卡的话 没必要执行下去
                        if (telMgr.getSimState() != TelephonyManager.SIM_STATE_READY) {
                            showMessage("请插入SIM卡");
                            break;
                        }
                        if (num == null || num.equals("")) {
                            showMessage("电话号码为空");
                            break;
                        }
                        // ACTION_DIAL opens the dialer with the number filled in; the user still
                        // places the call.
                        Intent intent1 = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + num));
                        intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent1);
                    } else { // 没有权限
                        showMessage("没有拨打电话权限，请前往后台开启");
                    }
                }
                break;
            case REQUECT_CODE_SD:
                if (grantResults.length >= 1) {
                    //读写内存权限
                    int readResult = grantResults[0];
                    int writeResult = grantResults[1];
                    if (readResult == PackageManager.PERMISSION_GRANTED && writeResult == PackageManager.PERMISSION_GRANTED) {
                        Intent intent = new Intent(me, MainFragmentActivity.class);
                        startActivityForResult(intent, 1002);
                    } else {
                        ToastUtil.showShortMessage(me, "没有读取存储权限，请前往后台开启");
                    }
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * Sends the file as one multipart part named "file" together with taskId. On success, the
     * server's data string is passed to the page's approval callback inside single quotes.
     */
    private void uploadImg(File file) {
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), requestBody);
        Call<BaseModel<String>> call = RetrofitClient.getApiInterface(me).uploadImage(taskId, part);
        call.enqueue(new ResponseCallBack<BaseModel<String>>(call, me, true, "正在上传") {
            @Override
            public void onField() {

            }

            @Override
            public void onSuccess(Response<BaseModel<String>> response) {
                if (response.body() != null) {
                    webview.loadUrl("javascript:window.myApproval.detail.backFn('" + response.body().data + "')");
                    uploadList.clear();
                }
            }
        });
    }

    private ArrayList<MediaFile> list = new ArrayList<>();
    private ArrayList<UploadModel.ResultBean> uploadList = new ArrayList<>();

    /**
     * Uploads the list items one at a time. Each completion, successful or not, starts the next
     * index, and only after the last does it close the dialog and report. With three items, pos
     * runs 0, 1, 2; at 2 the check 2 < 2 fails, so backToWeb runs. Only non-null results are added
     * to uploadList, so failed files are left out of what the page receives.
     */
    private void uploadFileSystem(final int pos) {
        chunkUpLoadUtil.uploadFile(new ChunkUpLoadUtil.OnReturn() {
            @Override
            public void onReturn(UploadModel.ResultBean resultBean) {
                if (resultBean != null) {
                    uploadList.add(resultBean);
                    if (pos < list.size() - 1) {
                        uploadFileSystem(pos + 1);
                    } else {
                        dissMissDialog();
                        backToWeb();
                    }
                } else {
                    if (pos < list.size() - 1) {
                        uploadFileSystem(pos + 1);
                    } else {
                        dissMissDialog();
                        backToWeb();
                    }
                }
            }
        }, new File(list.get(pos).getPath()));
    }

    /**
     * Serialises the collected results to JSON and passes them to the page callback for the
     * current type; a type with no case, such as 0, calls nothing. The list is cleared afterwards
     * so the next batch starts empty.
     */
    private void backToWeb() {
        String list = JSON.toJSONString(uploadList);
        switch (type) {
            case 1://个人中心头像
                webview.loadUrl("javascript:window.me.index.uploadBack(" + list + ")");
                break;
            case 2://校园餐上传图片
                webview.loadUrl("javascript:window.diningHall.add.uploadBack(" + list + ")");
                break;
            case 3://作业详情上传文件
                webview.loadUrl("javascript:window.studentWork.detail.uploadBack(" + list + ")");
                break;
            case 4://班级动态上传文件
                webview.loadUrl("javascript:window.dynamic.index.uploadBack(" + list + ")");
                break;
            case 5://班级相册上传图片
                webview.loadUrl("javascript:window.classAlbum.uploader.uploadBack(" + list + ")");
                break;
            case 6://班级公告上传附件
                webview.loadUrl("javascript:window.classNotice.add.uploadBack(" + list + ")");
                break;
            case 7://学生作业发布上传附件
                webview.loadUrl("javascript:window.task.add.uploadBack(" + list + ")");
                break;
            case 8://报修上传图片
                webview.loadUrl("javascript:window.repair.initiate.uploadBack(" + list + ")");
                break;
            case 9://人脸录入上传图片
                webview.loadUrl("javascript:window.face.index.uploadBack(" + list + ")");
                break;
            case 10://报修意见上传图片
                webview.loadUrl("javascript:window.repair.fillRepairIdea.uploadBack(" + list + ")");
                break;
            case 11:
                webview.loadUrl("javascript:window.myApproval.detail.uploadBack(" + list + ")");
                break;
        }
        uploadList.clear();
    }

    /**
     * The dialog is built once; later calls only show it again, so any text passed then is not
     * applied. Empty text falls back to a default uploading message.
     */
    private void showProgressDialog(String text) {
        if (mProgressDialog == null)
            mProgressDialog = ProgressHUD.show(MainActivity.this, StringUtils.isEmpty(text)
                            ? "正在上传..." : text, true,
                    true, null);
        else {
            mProgressDialog.show();
        }


    }

    public void dissMissDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the stored token when the activity is destroyed, so a later onCreate reads an
        // empty token unless the token is stored again.
        config.setString("token", "");
    }

    public class JsInterception {
        @JavascriptInterface
        public void logout() {
            // Clears the saved password, opens the login screen, then finishes every activity that
            // AppManager tracks.
            config.setString("password", "");
            Intent intent = new Intent(me, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            AppManager.getAppManager().finishAllActivity();
        }

        @JavascriptInterface
        public void targetResourceCenter() {
            Intent intent = new Intent(me, TeachResourceNewActivity.class);
            startActivity(intent);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (webview.canGoBack()) {
                        webview.goBack();
                    }
                }
            });
        }

        @JavascriptInterface
        public void call(String num) {
            // Stores the number first so the permission result handler can dial it if a permission
            // request is needed.
            MainActivity.this.num = num;
            // 检查是否获得了权限
            hasPermission = ContextCompat.checkSelfPermission(me,
                    permissions[0]) == PackageManager.PERMISSION_GRANTED;
            if (hasPermission) {
                // 判断是否有sim卡
                TelephonyManager telMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                // 如果没有SIM卡的话 没必要执行下去
                if (telMgr.getSimState() != TelephonyManager.SIM_STATE_READY) {
                    showMessage("请插入SIM卡");
                    return;
                }
                if (MainActivity.this.num == null || MainActivity.this.num.equals("")) {
                    showMessage("电话号码为空");
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + MainActivity.this.num));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } else {
                //没有获得授权，申请授权
                ActivityCompat.requestPermissions(me, permissions,
                        REQUECT_CODE_CALL_PHONE);
            }
        }

        @JavascriptInterface
        public void getUserId(String userId) {
            config.setString("userId", userId);
            mHandler = new MyHandler(me);
            Set<String> set = new HashSet<>();
            set.add(userId);
            mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_TAGS, set));
        }

        @JavascriptInterface
        public void approvalUploadImg(String taskId) {
            type = 0;
            MainActivity.this.taskId = taskId;
            ArrayList<MediaFile> arrayList = new ArrayList<>();
            ImagePicker.getInstance().setTitle("选择图片").showCamera(false)
                    .showImage(true)
                    .showVideo(false)
                    .setMaxCount(1)
                    .setImageLoader(new GlideLoader())
                    .start(me, 1003, arrayList);
        }

        @JavascriptInterface
        public void uploadImg(int count, int type) {
            MainActivity.this.type = type;
            ArrayList<MediaFile> arrayList = new ArrayList<>();
            ImagePicker.getInstance().setTitle("选择图片")
                    .showCamera(false)
                    .showImage(true)
                    .showVideo(false)
                    .setMaxCount(count)
                    .setImageLoader(new GlideLoader())
                    .start(me, 1000, arrayList);
        }

        @JavascriptInterface
        public void uploadImgVideo(int count, int type) {
            MainActivity.this.type = type;
            ArrayList<MediaFile> arrayList = new ArrayList<>();
            ImagePicker.getInstance()
                    .setTitle("选择图片和视频")
                    .showCamera(false)
                    .showImage(true)
                    .showVideo(true)
                    .setMaxCount(count)
                    .setImageLoader(new GlideLoader())
                    .start(me, 1001, arrayList);
        }

        /**
         * 附件上传
         */
        @JavascriptInterface
        public void uploadFile(int type) {
            MainActivity.this.type = type;
            // 检查是否获得了权限
            hasPermission = ContextCompat.checkSelfPermission(me,
                    sdPermission[0]) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(me,
                            sdPermission[1]) == PackageManager.PERMISSION_GRANTED;
            if (hasPermission) {
                Intent intent = new Intent(me, MainFragmentActivity.class);
                startActivityForResult(intent, 1002);
            } else {
                //没有获得授权，申请授权
                ActivityCompat.requestPermissions(me, sdPermission,
                        REQUECT_CODE_SD);
            }
        }
    }

    /**
     * Index 0 is read and index 1 is write; uploadFile checks both, and the result handler reads
     * the grant results in this order.
     */
    private String[] sdPermission = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Holds the activity weakly, so a queued or delayed message does not keep it alive; if the
     * activity has been collected, the tag request is dropped.
     */
    private class MyHandler extends Handler {

        private final WeakReference<Activity> mActivity;

        public MyHandler(Activity activity) {
            mActivity = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SET_TAGS:
                    Activity currentActivity = mActivity.get();
                    if (currentActivity == null) {
                        return;
                    }
                    Log.d(TAG, "Set alias in handler.");
                    JPushInterface.setTags(CustomApplication.getContext(), (Set<String>) msg.obj, mAliasCallback);

                    break;
                default:
                    Log.i(TAG, "Unhandled msg - " + msg.what);
                    break;
            }
        }
    }

    /**
     * Code 0 means success, code 6002 (timeout) reposts the same tags after 1000 * 10 = 10,000 ms,
     * and any other code is only logged.
     */
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            switch (code) {
                case 0:
                    Log.i(TAG, "Set tag and alias success");
                    break;

                case 6002:
                    Log.i(TAG, "Failed to set alias and tags due to timeout. Try again after 60s.");
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_TAGS, tags), 1000 * 10);
                    break;

                default:
                    Log.e(TAG, "Failed with errorCode = " + code);
            }
        }

    };
}

/*
 * Plays a streamed video in a SurfaceView while showing one resource's detail and a list of
 * related teaching resources. onCreate creates the shared MediaPlayer, and initView reads the
 * intent extras, requests the detail, takes a wake lock and wires VideoMediaControner to the same
 * player and surface. One second later, init configures the player and prepares it asynchronously;
 * onPrepared then starts playback. When the detail arrives, it fills the header, builds the list
 * adapter and requests the first list page, whose items open other screens by type. Lifecycle
 * callbacks pause, stop and release the player and the wake lock.
 */
package com.brabefen.zhiancloud.activity;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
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
import com.brabefen.zhiancloud.utils.LoadOpenFile;
import com.brabefen.zhiancloud.utils.MediaUtils;
import com.brabefen.zhiancloud.utils.ToastUtil;
import com.brabefen.zhiancloud.view.TouchableSeekbar;
import com.brabefen.zhiancloud.view.VideoMediaControner;
import com.brabefen.zhiancloud.view.dialog.CommentDialog;
import com.brabefen.zhiancloud.view.popup.BasePopupWindow;
import com.brabefen.zhiancloud.view.recycleview.OnRecyclerItemClickListener;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.IOException;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

public class TeachResourcesPlayerActivity extends BaseActivity {


    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.status)
    View status;
    @BindView(R.id.seek)
    TouchableSeekbar seek;
    @BindView(R.id.current)
    TextView current;
    @BindView(R.id.total)
    TextView total;
    @BindView(R.id.start_play)
    ImageView startPlay;
    @BindView(R.id.full_screen)
    ImageView fullScreen;
    @BindView(R.id.avi)
    AVLoadingIndicatorView avi;
    @BindView(R.id.play)
    RelativeLayout play;
    @BindView(R.id.controller)
    LinearLayout controller;
    @BindView(R.id.surface)
    SurfaceView surface;
    @BindView(R.id.view_frame)
    RelativeLayout viewFrame;
    @BindView(R.id.layout_down)
    LinearLayout layoutDown;
    @BindView(R.id.layout_ping)
    LinearLayout layoutPing;
    @BindView(R.id.layout_share)
    LinearLayout layoutShare;
    @BindView(R.id.layout_below)
    LinearLayout layoutBelow;
    @BindView(R.id.tv_down_num)
    TextView tvDownNum;
    @BindView(R.id.tv_score)
    TextView tvScore;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.rv_introduction)
    RecyclerView recyclerView;

    /**
     * Filled from the intent extras in initView; they stay null when the intent carries no extras.
     */
    private String videoUrl;
    private String resId;
    private String title;
    /**
     * Static and public, so one player is shared by every instance of this class: onCreate
     * replaces it, and onDestroy releases it and sets it to null.
     */
    public static MediaPlayer mediaPlayer;
    private VideoMediaControner videoMediaControner;
    /**
     * Screen size in pixels, refreshed on each video size change and read only by the scaling in
     * onVideoSizeChanged.
     */
    private int mSurfaceViewWidth;
    private int mSurfaceViewHeight;
    private PowerManager.WakeLock wakeLock;
    /**
     * Holds the popup last shown by showPopWindow, so its close, title and download handlers can
     * dismiss it.
     */
    private BasePopupWindow basePopWindow;
    private BasePopupWindow sharePopWindow;
    private BasePopupWindow downloadPopWindow;
    /**
     * The resource detail; it is null until getDetail succeeds, and the download popup and
     * downloadResource read from it.
     */
    private MobileResourceInfoModel model;
    /**
     * Page size passed to the list request.
     */
    private static final int size = 5;
    /**
     * Accumulates every list page received; the adapter is given this same list object, so
     * appending here and notifying the adapter is enough to refresh the view.
     */
    private ArrayList<MobileResourceInfoModel> list = new ArrayList<>();
    private ResourcesAdapter adapter;
    private String userId;
    private LoadOpenFile loadOpenFile;
    // Runs the delayed playback setup, so it can be dropped when the screen goes.
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teach_resource_video_player);
        ButterKnife.bind(this);
        // The player is created before initView, because initView hands it to the controller and
        // the delayed init uses it.
        mediaPlayer = new MediaPlayer();
        initView();
    }

    public void init(String url) throws IllegalArgumentException, SecurityException, IllegalStateException, IOException {
        // The player must still be idle, as it is right after onCreate; setDataSource throws
        // IllegalStateException on a player that already has a source.
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setDataSource(url);
        mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {
                // 如果video的宽或者高为0，则记录错误并返回
                if (width == 0 || height == 0) {
                    Log.e("TAG", "invalid video width(" + width + ") or height(" + height + ")");
                    return;
                }
                // 获取实际屏幕大小
                DisplayMetrics metric = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metric);
                // Re-read on every size change, so the values follow the orientation in effect at
                // that moment.
                mSurfaceViewWidth = metric.widthPixels;
                mSurfaceViewHeight = metric.heightPixels;

                // Scaling happens only while the requested orientation is landscape and the
                // controller's flag is set; otherwise the surface keeps its current layout params.
                if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    if (videoMediaControner.flag) {
                        // 重新计算视频的显示位置
                        // 如果video的宽或者高超出了当前屏幕的大小，则要进行缩放
                        if (width > mSurfaceViewWidth || height > mSurfaceViewHeight) {
                            // Dividing by the larger ratio keeps the aspect ratio and fits both
                            // sides: a 2000x1000 video on a 1280x720 screen gives ratios 1.5625
                            // and 1.389, so it becomes 1280x640.
                            float wRatio = (float) width / (float) mSurfaceViewWidth;
                            float hRatio = (float) height / (float) mSurfaceViewHeight;
                            float ratio = Math.max(wRatio, hRatio);
                            width = (int) Math.ceil((float) width / ratio);
                            height = (int) Math.ceil((float) height / ratio);
                            // 设置surfaceView的布局参数
                            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
                            surface.setLayoutParams(lp);
                        } else if (width < mSurfaceViewWidth && height < mSurfaceViewHeight) {
                            float wRatio = (float) mSurfaceViewWidth / (float) width;
                            float hRatio = (float) mSurfaceViewHeight / (float) height;
                            float ratio = Math.max(wRatio, hRatio);
                            width = (int) Math.ceil((float) width * ratio);
                            height = (int) Math.ceil((float) height * ratio);
                            // 设置surfaceView的布局参数
                            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
                            surface.setLayoutParams(lp);
                        }
                    }
                }
            }
        });
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer player) {
                // The controller is set up before playback starts, and seekTo(0) makes playback
                // begin at the start of the stream.
                videoMediaControner.init();
                avi.hide();
                mediaPlayer.seekTo(0);
                mediaPlayer.start();
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // At the end of the stream the play overlay returns and the controller is stopped,
                // then re-enabled, so the user can start again.
                play.setVisibility(View.VISIBLE);
                videoMediaControner.stop();
                videoMediaControner.setEnabled(true);
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                // Returning true marks the error as handled. MediaPlayer then skips
                // OnCompletionListener, so the play overlay is not shown after a failure. The
                // loading indicator and the controller's timer stop.
                avi.hide();
                videoMediaControner.stop();
                return true;
            }
        });
        // Every listener is registered before prepareAsync(), which returns at once; the stream is
        // prepared off the main thread and onPrepared starts playback.
        mediaPlayer.prepareAsync();
    }

    /**
     * 监控SurfaceView的创建与销毁
     *
     */
    class SurfaceViewCallback implements SurfaceHolder.Callback {

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // Attaches the holder each time the surface is created, including after it is
            // recreated; the player accepts a display before or after its data source is set.
            mediaPlayer.setDisplay(surface.getHolder());
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
        }
    }


    /**
     * 获取详情
     *
     * @param id
     */
    private void getDetail(String id) {
        // One request per screen. On success, the header is filled and the adapter is built before
        // getTeachData(1) runs, because the list callback calls adapter.notifyDataSetChanged.
        Call<BaseModel<MobileResourceInfoModel>> call = RetrofitClient.getApiInterface(this).getDetail(id);
        call.enqueue(new ResponseCallBack<BaseModel<MobileResourceInfoModel>>(call, this, true, "") {

            @Override
            public void onField() {

            }

            @Override
            public void onSuccess(Response<BaseModel<MobileResourceInfoModel>> response) {
                if (response != null && response.body() != null && response.body().data != null) {
                    model = response.body().data;
                    initIntroduce();
                    getTeachData(1);
                }
            }
        });
    }

    private void initView() {
        // Looks up the platform status bar height. If the dimen is not found, the value stays -1,
        // which layout params read as MATCH_PARENT.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        int statusBarHeight = -1;
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }
        // Below Lollipop the spacer view is hidden; from Lollipop on, it is sized to the status
        // bar height.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            status.setVisibility(View.GONE);
        } else {
            ViewGroup.LayoutParams layoutParams = status.getLayoutParams();
            layoutParams.height = statusBarHeight;
            status.setVisibility(View.VISIBLE);
        }
        // Defaults to an empty string when none is stored; the value goes into the list query and
        // the comment dialog.
        userId = CustomApplication.getApplication().getPreferenceConfig().getString("userId", "");
        loadOpenFile = new LoadOpenFile(me);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            videoUrl = extras.getString("videoUrl");
            resId = extras.getString("resId");
            title = extras.getString("title");
            // The detail is requested only when extras exist, using the resource id from them.
            getDetail(resId);
        }
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap while in full screen only toggles full screen back. It matches
                // onBackPressed, except that the wake lock is released only in onDestroy.
                if (videoMediaControner.isFullScreen()) {
                    videoMediaControner.full();
                } else {
                    videoMediaControner.stop();
                    if (mediaPlayer.isPlaying()) {
                        // The controller status is set to ISSTOP before the player is stopped, and
                        // only while playback is running.
                        videoMediaControner.status = VideoMediaControner.ISSTOP;
                        mediaPlayer.stop();
                    }
                    TeachResourcesPlayerActivity.this.finish();
                }
            }
        });
        /**
         * 访问手机电源管理权限
         */
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // The screen-bright wake lock is acquired with no timeout. onResume takes it again if it
        // is not held, and onBackPressed or else onDestroy releases it.
        this.wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "liveTAG");
        wakeLock.acquire();
        // Keeps the screen on while this surface is shown, alongside the wake lock.
        surface.getHolder().setKeepScreenOn(true);
        // The callback attaches the display as soon as the surface exists, independently of when
        // init sets the data source.
        surface.getHolder().addCallback(new SurfaceViewCallback());
        //初始化播放控制器
        videoMediaControner = new VideoMediaControner(this);
        //设置播放器
        videoMediaControner.setMediaPlayer(mediaPlayer);
        //设置SurfaceView
        videoMediaControner.setSurfaceView(surface);
        //设置播放器所在布局
        videoMediaControner.setLayout(viewFrame);
        //设置Enabled播放监听
        videoMediaControner.setEnabled(true);

        surface.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the video toggles the controls through the controller.
                videoMediaControner.showOrHiddenController();
            }
        });
        avi.show();
        // Playback setup waits one second after the surface callback is added, while the loading
        // indicator is shown. Only IOException is caught here; the unchecked exceptions declared
        // by init propagate. onDestroy drops the task if it has not run yet.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    init(videoUrl);
                } catch (IOException e) {
                    e.printStackTrace();
                    avi.hide();
                }
            }
        }, 1000L);
        layoutDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup shows the detail, so it opens only once the detail has arrived.
                if (model != null) {
                    showPopWindow(downloadPopWindow, R.layout.pop_resources_download);
                }
            }
        });
        layoutPing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The comment dialog is built for this resource and the stored user id.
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
     * 设置简介
     */
    private void initIntroduce() {
        // Only reached from getDetail's success path, so model is non-null here.
        tvTitle.setText(model.getTitle());
        tvDownNum.setText("下载" + model.getDownloadCount() + "次");
        tvScore.setText(model.getCollectCount() + "积分");
        tvName.setText("贡献者:" + model.getCreateName());
        // 加载列表
        adapter = new ResourcesAdapter(me);
        adapter.setCanLoadMore(false);
        adapter.setShowNotify(false);
        adapter.setList(list);
        recyclerView.setLayoutManager(new LinearLayoutManager(me));
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new OnRecyclerItemClickListener(recyclerView) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh) {
                // The layout position indexes the same list the adapter shows.
                final int position = vh.getLayoutPosition();
                // An item with a file size of zero only shows a toast, whatever its type.
                if (list.get(position).getFileSize() == 0) {
                    ToastUtil.showShortMessage(me, "该文件不存在");
                } else {
                    // Type codes 5 and 7 pass the id under "id", while 8 and 0 pass it under
                    // "resId"; any other code is routed by group code.
                    if (list.get(position).getTypeCode().equals("5")) {//问答题
                        Bundle bundle = new Bundle();
                        bundle.putString("id", list.get(position).getId());
                        startActivity(ResourceQuestionDetailActivity.class, bundle);
                    } else if (list.get(position).getTypeCode().equals("7")) {//作业
                        Bundle bundle = new Bundle();
                        bundle.putString("id", list.get(position).getId());
                        startActivity(ResourceWorkDetailActivity.class, bundle);
                    } else if (list.get(position).getTypeCode().equals("8")) {
                        Bundle bundle = new Bundle();
                        bundle.putString("resId", list.get(position).getId());
                        startActivity(ResourceTeachPackageDetailActivity.class, bundle);
                    } else if (list.get(position).getTypeCode().equals("0")) {
                        Bundle bundle = new Bundle();
                        bundle.putString("resId", list.get(position).getId());
                        startActivity(ResourcePackageDetailActivity.class, bundle);
                    } else {
                        // Group code "1" opens the player with an HLS playlist URL built from the
                        // item's file id; any other group code opens the preview screen.
                        if (list.get(position).getGroupCode().equals("1")) {
                            Bundle bundle = new Bundle();
                            bundle.putString("url", "http://203.0.113.10:8000/gateway/zuul/filesystem/file/m3u8/" + list.get(position).getFileId() + "/playlist.m3u8");
                            startActivity(PlayerActivity.class, bundle);
                        } else {
                            // This local model hides the activity's detail field inside this
                            // block, and the setCheck(false) sent to the preview marks it as
                            // unselected.
                            ResourcePackageModel model = new ResourcePackageModel();
                            model.setId(list.get(position).getId());
                            model.setGroupCode(list.get(position).getGroupCode());
                            model.setFileId(list.get(position).getFileId());
                            model.setFileSize(list.get(position).getFileSize());
                            model.setTitle(list.get(position).getTitle());
                            model.setSuffix(list.get(position).getSuffix());
                            model.setCheck(false);
                            Bundle bundle = new Bundle();
                            bundle.putString("id", list.get(position).getFileId());
                            // The preview title is the item title with its suffix appended, such
                            // as a title plus a file extension.
                            bundle.putString("title", list.get(position).getTitle() + list.get(position).getSuffix());
                            bundle.putParcelable("item_select_class", model);
                            startActivity(ResourcePackagePreviewActivity.class, bundle);
                        }
                    }
                }
            }

            @Override
            public void onItemLongClick(RecyclerView.ViewHolder vh) {

            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // MediaUtils.muteAudioFocus is called with true here and with false in onResume.
        MediaUtils.muteAudioFocus(CustomApplication.getContext(), true);
        if (mediaPlayer != null) {
            // The player and the controller are paused together, and only while playing, so the
            // controller's state matches the player.
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                videoMediaControner.pause();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MediaUtils.muteAudioFocus(CustomApplication.getContext(), false);
        // Takes the wake lock again if it was released, for example after returning to this
        // screen.
        if (wakeLock != null && !wakeLock.isHeld()) {
            wakeLock.acquire();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pauses the player again if it is still playing when the activity is no longer visible;
        // the controller is not updated here.
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Drops the delayed init if it has not run, so it cannot touch a released player.
        handler.removeCallbacksAndMessages(null);
        // The wake lock is released only if still held, since onBackPressed may already have
        // released it.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        if (mediaPlayer.isPlaying())
            mediaPlayer.stop();
        // Releases the native player and clears the static reference, so a later instance starts
        // with a fresh player from onCreate.
        mediaPlayer.release();
        mediaPlayer = null;
    }

    @Override
    public void onBackPressed() {
        // Back in full screen only leaves full screen. Otherwise, the wake lock is released,
        // playback is stopped and the activity closes through super.onBackPressed.
        if (videoMediaControner.isFullScreen()) {
            videoMediaControner.full();
        } else {
            if (wakeLock != null) {
                wakeLock.release();
            }
            videoMediaControner.stop();
            if (mediaPlayer.isPlaying()) {
                // As with the back icon, the controller status is set to ISSTOP before the player
                // stops, and only while playing.
                videoMediaControner.status = VideoMediaControner.ISSTOP;
                mediaPlayer.stop();
            }
            super.onBackPressed();
        }
    }

    /**
     * 弹出popupwindow
     *
     * @param basePopupWindow
     * @param id
     */
    private void showPopWindow(BasePopupWindow basePopupWindow, int id) {
        // Only the download layout is inflated; for any other id, contentView stays null.
        View contentView = null;
        if (id == R.layout.pop_resources_download) {
            contentView = LayoutInflater.from(me).inflate(id, null);
            ImageView ivClose = (ImageView) contentView.findViewById(R.id.iv_close);
            TextView tvPopTitle = (TextView) contentView.findViewById(R.id.tv_title);
            TextView btnDownload = (TextView) contentView.findViewById(R.id.btn_download);
            // The popup title comes from the detail, which is why the caller opens this popup only
            // once model is set.
            tvPopTitle.setText(model.getTitle());
            ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (basePopWindow != null && basePopWindow.isShowing()) {
                        basePopWindow.dismiss();
                    }
                }
            });
            // Tapping the title records the download and fetches the file, then closes the popup;
            // the download button instead opens ResourcesManageActivity.
            tvPopTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    downloadResource();
                    if (basePopWindow != null && basePopWindow.isShowing()) {
                        basePopWindow.dismiss();
                    }
                }
            });
            btnDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(ResourcesManageActivity.class);
                    if (basePopWindow != null && basePopWindow.isShowing()) {
                        basePopWindow.dismiss();
                    }
                }
            });
        }
        // The method assigns only its own parameter, so a null argument builds a new popup on each
        // call. Focus, outside touch and a background drawable let a tap outside dismiss it.
        if (basePopupWindow == null) {
            basePopupWindow = new BasePopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            basePopupWindow.setFocusable(true);
            basePopupWindow.setOutsideTouchable(true);
            basePopupWindow.setBackgroundDrawable(new BitmapDrawable());
            basePopupWindow.setAnimationStyle(R.style.PopupAnimIn);
            basePopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
            basePopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            basePopupWindow.init();
        }
        // Styling and positioning run only when the popup is not already showing; the area below
        // viewFrame is dimmed with the given color.
        if (basePopupWindow != null && !basePopupWindow.isShowing()) {
            basePopupWindow.setDarkStyle(-1);
            basePopupWindow.setDarkColor(Color.parseColor("#33000000"));
            basePopupWindow.resetDarkPosition();
            basePopupWindow.darkBelow(viewFrame);
            // y = location[1] + btnHeight - popupHeight aligns the popup's bottom with
            // layoutBelow's bottom. For example, a bar at y=1000 that is 120 tall, with a 300-tall
            // popup, places the popup at y=820.
            int[] location = new int[2];
            layoutBelow.getLocationOnScreen(location);
            // Measuring with 0,0 uses an unspecified measure spec, so the measured height is the
            // content's own height before the popup is laid out.
            basePopupWindow.getContentView().measure(0, 0);
            int popupHeight = basePopupWindow.getContentView().getMeasuredHeight();
            int btnHeight = layoutBelow.getHeight();
            basePopupWindow.showAtLocation(layoutBelow, Gravity.NO_GRAVITY, location[0], (btnHeight - popupHeight) + location[1]);
            basePopupWindow.showAtLocation(layoutBelow, Gravity.BOTTOM, 0, 0);
        }
        basePopupWindow.update();
        // Recorded so the popup's click handlers can dismiss whatever popup this call showed.
        basePopWindow = basePopupWindow;
    }

    /**
     * 获取教学内容
     */
    private void getTeachData(int page) {
        // The filter asks for the current user's teaching resources, newest first by createTime,
        // in pages of size.
        String params = "userId=" + userId + ";" + "teaching=1";
        Call<BaseModel<SimplePageModel>> call = RetrofitClient.getApiInterface(me).resources(page, size, params, "createTime=desc");
        call.enqueue(new ResponseCallBack<BaseModel<SimplePageModel>>(call, me, true, "") {
            @Override
            public void onField() {

            }

            @Override
            public void onSuccess(Response<BaseModel<SimplePageModel>> response) {
                if (response != null && response.body() != null && response.body().data != null) {
                    SimplePageModel data = response.body().data;
                    // Each response is appended to the existing list, not swapped in, and the
                    // adapter is then notified.
                    list.addAll(data.getAaData());
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void downloadResource() {
        //查看、下载、预览、添加次数
        Call<BaseModel<SimplePageModel>> downloadCall = RetrofitClient.getApiInterface(me).operate(model.getId(), 2);
        downloadCall.enqueue(new ResponseCallBack<BaseModel<SimplePageModel>>(downloadCall, me, false, "") {
            @Override
            public void onField() {

            }

            @Override
            public void onSuccess(Response<BaseModel<SimplePageModel>> response) {
                if (response != null && response.body() != null) {
                    // A file size of zero shows a toast, matching the list's check; otherwise
                    // LoadOpenFile receives the download URL for the file id, with the title and
                    // suffix as the file name.
                    if (model.getFileSize() == 0) {
                        ToastUtil.showShortMessage(me, "该文件不存在");
                    } else {
                        String URL = "http://203.0.113.10:8000/gateway/zuul/filesystem/file/download/" + model.getFileId();
                        loadOpenFile.load(URL, model.getTitle() + model.getSuffix());
                    }
                }
            }
        });
    }
}

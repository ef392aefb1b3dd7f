/*
 * Shows one resource package. It fetches the package detail for the resId extra, previews the
 * first resource as an HLS video, a web page or an image according to its group code, and sets up
 * a two-tab pager holding the package fragment and a comments fragment. When the package fragment
 * reports a different item, onItemListern releases the static MediaPlayer, creates a new one and
 * shows that item the same way. Video playback goes through two steps: initVideo wires the
 * surface, controller and wake lock, then init prepares the stream asynchronously. Both are
 * started from the shared handler after a one-second delay. The lifecycle callbacks pause, stop
 * and release the player and the wake lock.
 */
package com.brabefen.zhiancloud.activity;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brabefen.zhiancloud.CustomApplication;
import com.brabefen.zhiancloud.R;
import com.brabefen.zhiancloud.fragment.ResourcePackageFragment;
import com.brabefen.zhiancloud.fragment.ResourcesCommentsFragment;
import com.brabefen.zhiancloud.model.BaseModel;
import com.brabefen.zhiancloud.model.MobileResourceInfoModel;
import com.brabefen.zhiancloud.model.ResourcePackageModel;
import com.brabefen.zhiancloud.retrofit.ResponseCallBack;
import com.brabefen.zhiancloud.retrofit.RetrofitClient;
import com.brabefen.zhiancloud.utils.GlideLoader;
import com.brabefen.zhiancloud.utils.MediaUtils;
import com.brabefen.zhiancloud.view.NoScrollViewPager;
import com.brabefen.zhiancloud.view.TitleHeaderBar;
import com.brabefen.zhiancloud.view.VideoMediaControner;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

public class ResourcePackageDetailActivity extends BaseActivity implements ResourcePackageFragment.OnItemEventListener {
    @BindView(R.id.title_bar)
    TitleHeaderBar titleBar;
    @BindView(R.id.viewpager)
    NoScrollViewPager viewPager;
    @BindView(R.id.tab)
    TabLayout tabLayout;
    @BindView(R.id.web)
    WebView webView;
    @BindView(R.id.play)
    RelativeLayout play;
    @BindView(R.id.surface)
    SurfaceView surface;
    @BindView(R.id.avi)
    AVLoadingIndicatorView avi;
    @BindView(R.id.view_frame)
    RelativeLayout view_frame;
    @BindView(R.id.iv)
    ImageView imageView;
    /**
     * Tab titles indexed by pager position. The adapter returns mTitles[position], so the array
     * must have at least as many entries as fragmentList, which holds two.
     */
    private String[] mTitles = {"简介", "评论"};
    /**
     * videoUrl is set before initVideo runs. The delayed runnables read it when they run, not when
     * they are posted.
     */
    private String resId, videoUrl;
    private List<Fragment> fragmentList = new ArrayList<>();
    private MobileResourceInfoModel model;
    private PowerManager.WakeLock wakeLock;// 锁屏唤醒
    private VideoMediaControner videoMediaControner;
    private int mSurfaceViewWidth;
    private int mSurfaceViewHeight;
    /**
     * Public and static. It is created in onCreate, replaced with a fresh player when another item
     * is picked, and released and set to null in onDestroy.
     */
    public static MediaPlayer mediaPlayer;
    /**
     * Group code of the resource being shown: "1" video, "3" web page, "4" image. Any other value
     * leaves the visibility of the three views unchanged.
     */
    private String groupCode;
    private boolean isCanShare;
    /**
     * Position of the shown item in the package list. It is set to 0 once the detail loads, so
     * tapping the first item again does nothing in onItemListern.
     */
    private int prePos;
    // Runs the delayed loads, so they can be dropped when the item changes or the screen goes.
    private Handler handler = new Handler();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resource_package_detail);
        ButterKnife.bind(this);
        // Created before initView starts the request, so the player exists by the time initVideo
        // and init use it.
        mediaPlayer = new MediaPlayer();
        initView();
    }

    private void initView() {
        titleBar.setTitle("资源包");
        titleBar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (videoMediaControner != null) {
                    // In full screen the back arrow only leaves full screen. Otherwise playback is
                    // stopped and the screen finishes.
                    if (videoMediaControner.isFullScreen()) {
                        videoMediaControner.full();
                    } else {
                        videoMediaControner.stop();
                        if (mediaPlayer.isPlaying()) {
                            // The controller status is set to stopped before the player stops, the
                            // same order used in onBackPressed.
                            videoMediaControner.status = VideoMediaControner.ISSTOP;
                            mediaPlayer.stop();
                        }
                        finish();
                    }
                } else {
                    finish();
                }
            }
        });
        Bundle bundle = getIntent().getExtras();
        // Without extras no detail is requested, so the pager never gets an adapter.
        if (bundle != null) {
            resId = bundle.getString("resId");
            isCanShare = bundle.getBoolean("isCanShare");
            // getDetail only enqueues the request and returns, so the WebView below is configured
            // by the time a result loads a page.
            getDetail(resId);
        }
        WebSettings webviewSetting = webView.getSettings();
        // Fixes the text zoom at 100 percent.
        webviewSetting.setTextZoom(100);
        webviewSetting.setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        webView.requestFocus();
    }

    /**
     * Requests the package detail for id. A body with data is stored in model, its first resource
     * is previewed and the tabs are built. An empty resource list skips the preview but still
     * builds the tabs.
     */
    private void getDetail(String id) {
        Call<BaseModel<MobileResourceInfoModel>> call = RetrofitClient.getApiInterface(this).getPackageDetail(id);
        // 发送异步请求
        call.enqueue(new ResponseCallBack<BaseModel<MobileResourceInfoModel>>(call, this, true, "") {
            @Override
            public void onSuccess(Response<BaseModel<MobileResourceInfoModel>> response) {
                if (response != null && response.body() != null && response.body().data != null) {
                    model = response.body().data;
                    if (model.getResourceInfoList() != null && model.getResourceInfoList().size() > 0) {
                        // Only the first resource is previewed on load, and prePos 0 marks it as
                        // the current one.
                        groupCode = model.getResourceInfoList().get(0).getGroupCode();
                        prePos = 0;
                        if (groupCode.equals("1")) {//视频
                            view_frame.setVisibility(View.VISIBLE);
                            imageView.setVisibility(View.GONE);
                            webView.setVisibility(View.GONE);
                            // The URL names an m3u8 playlist for the file id, so the player
                            // receives an HLS stream.
                            videoUrl = "http://203.0.113.10:8000/gateway/zuul/filesystem/file/m3u8/" + model.getResourceInfoList().get(0).getFileId() + "/playlist.m3u8";
                            initVideo();
                        } else if (groupCode.equals("3")) {//网页
                            webView.setVisibility(View.VISIBLE);
                            view_frame.setVisibility(View.GONE);
                            imageView.setVisibility(View.GONE);
                            String url = "http://203.0.113.10:8000/gateway/zuul/filesystem/simplePlayer/" + model.getResourceInfoList().get(0).getFileId();
                            webView.loadUrl(url);
                        } else if (groupCode.equals("4")) {//图片
                            webView.setVisibility(View.GONE);
                            view_frame.setVisibility(View.GONE);
                            imageView.setVisibility(View.VISIBLE);
                            GlideLoader glideLoader = new GlideLoader();
                            // On load the image uses the download path. Items picked later in
                            // onItemListern use the thumbnail path instead.
                            String url = "http://203.0.113.10:8000/gateway/zuul/filesystem/file/download/" + model.getResourceInfoList().get(0).getFileId();
                            glideLoader.loadPreImage(imageView, url);
                        }

                    }
                    // The tabs are built only after model is set, because both fragments are
                    // created from it.
                    initFragment();
                }
            }

            // A failed request does nothing, leaving the screen without a preview or tabs.
            @Override
            public void onField() {

            }
        });
    }

    /**
     * Each call appends two fragments to fragmentList, so it must run once per screen to stay in
     * step with the two titles.
     */
    private void initFragment() {
        ResourcePackageFragment resourcePackageFragment = ResourcePackageFragment.newInstance(model, isCanShare);
        final ResourcesCommentsFragment commentsFragment = ResourcesCommentsFragment.newInstance(model.getId());
        fragmentList.add(resourcePackageFragment);
        fragmentList.add(commentsFragment);
        PackageFragmentAdapter packageFragmentAdapter = new PackageFragmentAdapter(getSupportFragmentManager());
        viewPager.setAdapter(packageFragmentAdapter);
        viewPager.setNoScroll(true);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setCurrentItem(0);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Position 1 is the comments tab. Its data is requested from onPageScrolled, which
                // the pager calls on every scroll step, not once per selection.
                if (position == 1) {
                    commentsFragment.getCommentData();
                }
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Sets up playback for the current videoUrl. It wires the replay overlay, takes a fresh wake
     * lock, adds a surface callback, builds a new controller, shows the loading indicator and
     * schedules the first init one second later. It runs again on each switch to a video item.
     */
    private void initVideo() {
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The overlay is made visible again by onCompletion, so this path replays a
                // finished video.
                play.setVisibility(View.GONE);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            videoMediaControner.start_play.setImageResource(R.drawable.ic_pause);
                            // A completed player cannot take a new data source, so it is reset to
                            // the idle state before init sets the URL again.
                            mediaPlayer.reset();
                            init(videoUrl);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }, 1000);
            }
        });

        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // A wake lock acquired without a timeout is reference-counted by default, so each acquire
        // needs its own release. The lock of an earlier video is released before it is replaced,
        // onResume acquires again only when it is not held, and onDestroy releases it.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        // SCREEN_BRIGHT_WAKE_LOCK keeps the screen on at full brightness while video is shown.
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "liveTAG");
        wakeLock.acquire();
        surface.getHolder().setKeepScreenOn(true);
        // 为 surfaceHolder 指定回调
        surface.getHolder().addCallback(new SurfaceViewCallback());
        // The controller drives the same static player and works inside view_frame around the
        // surface.
        videoMediaControner = new VideoMediaControner(this);
        videoMediaControner.setMediaPlayer(mediaPlayer);
        videoMediaControner.setLayout(view_frame);
        videoMediaControner.setSurfaceView(surface);
        videoMediaControner.setEnabled(true);
        surface.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the video shows or hides the controller.
                videoMediaControner.showOrHiddenController();
            }
        });
        // The indicator stays visible until onPrepared or onError hides it.
        avi.show();
        // init prepares the stream without blocking the main thread. Only IOException is caught
        // here, unlike the replay path, which catches every Exception.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    init(videoUrl);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }, 1000);

    }

    @Override
    public void onItemListern(final ResourcePackageModel model, final int pos) {
        if (prePos != pos) {
            groupCode = model.getGroupCode();
            prePos = pos;
            // A load still pending for the previous item must not reach the new player.
            handler.removeCallbacksAndMessages(null);
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                surface.destroyDrawingCache();
                if (videoMediaControner != null) {
                    videoMediaControner.stop();
                }
                // A released player cannot be reused, so a new one takes its place for the next
                // video.
                mediaPlayer.release();
                mediaPlayer = null;
                mediaPlayer = new MediaPlayer();
            }
            // Same choice of view as getDetail, but it uses the picked item's group code and file
            // id.
            if (groupCode.equals("1")) {
                view_frame.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
                imageView.setVisibility(View.GONE);
                videoUrl = "http://203.0.113.10:8000/gateway/zuul/filesystem/file/m3u8/" + model.getFileId() + "/playlist.m3u8";
                initVideo();
            } else if (groupCode.equals("3")) {//网页
                webView.setVisibility(View.VISIBLE);
                view_frame.setVisibility(View.GONE);
                imageView.setVisibility(View.GONE);
                String url = "http://203.0.113.10:8000/gateway/zuul/filesystem/simplePlayer/" + model.getFileId();
                webView.loadUrl(url);
            } else if (groupCode.equals("4")) {//图片
                view_frame.setVisibility(View.GONE);
                webView.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);
                GlideLoader glideLoader = new GlideLoader();
                // Picked images load from the thumbnail path, unlike the download path used on
                // first load.
                String url = "http://203.0.113.10:8000/gateway/zuul/filesystem/file/thumbnail/" + model.getFileId();
                glideLoader.loadPreImage(imageView, url);
            }

        }
    }

    class SurfaceViewCallback implements SurfaceHolder.Callback {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // Runs each time the surface is created again, for example after returning to the
            // screen. It uses the current static mediaPlayer, so a player replaced in
            // onItemListern gets the surface too.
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
     * The player must be idle, meaning new or just reset, or setDataSource throws
     * IllegalStateException. prepareAsync() returns at once, and onPrepared starts playback from 0
     * once the stream is ready.
     */
    public void init(String videoPath) throws IllegalArgumentException, SecurityException, IllegalStateException, IOException {
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setDataSource(videoPath);
        mediaPlayer.setDisplay(surface.getHolder());
        mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                // A size of zero means the size is not known yet, so these calls are logged and
                // ignored.
                if (width == 0 || height == 0) {
                    Log.e("TAG", "invalid video width(" + width + ") or height(" + height + ")");
                    return;
                }
                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm);
                mSurfaceViewWidth = dm.widthPixels;
                mSurfaceViewHeight = dm.heightPixels;
                // The surface is resized only in landscape and only when the controller's flag is
                // set. In portrait it keeps its layout.
                if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {//横屏
                    if (videoMediaControner.flag) {
                        if (width <= mSurfaceViewWidth && height <= mSurfaceViewHeight) {
                            // A video smaller than the screen on both sides is scaled up by the
                            // larger of the two ratios, so it covers the screen and may overflow
                            // one side. For example, 1280x540 on 1920x1080 gives ratios 1.5 and 2,
                            // so the surface becomes 2560x1080. A video that matches one screen
                            // edge exactly keeps its layout.
                            if (width < mSurfaceViewWidth && height < mSurfaceViewHeight) {
                                float wRatio = (float) mSurfaceViewWidth / (float) width;
                                float hRatio = (float) mSurfaceViewHeight / (float) height;
                                float ratio = Math.max(wRatio, hRatio);
                                width = (int) Math.ceil((float) width * ratio);
                                height = (int) Math.ceil((float) height * ratio);
                                RelativeLayout.LayoutParams linearParams = new RelativeLayout.LayoutParams(width, height);
                                surface.setLayoutParams(linearParams);
                            }

                        } else {
                            // A video larger than the screen on either side is scaled down by the
                            // larger ratio so that it fits. For example, 3840x1080 on 1920x1080
                            // gives ratios 2 and 1, so the surface becomes 1920x540.
                            float wRatio = (float) width / (float) mSurfaceViewWidth;
                            float hRatio = (float) height / (float) mSurfaceViewHeight;
                            float ratio = Math.max(wRatio, hRatio);
                            width = (int) Math.ceil((float) width / ratio);
                            height = (int) Math.ceil((float) height / ratio);
                            RelativeLayout.LayoutParams linearParams = new RelativeLayout.LayoutParams(width, height);
                            surface.setLayoutParams(linearParams);
                        }
                    }
                }
            }
        });
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The controller is set up only once the player is prepared. Playback then starts
                // from position 0.
                videoMediaControner.init();
                avi.hide();
                mediaPlayer.seekTo(0);
                mediaPlayer.start();
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Shows the replay overlay and resets the controller, so the replay path in
                // initVideo can start the video again.
                play.setVisibility(View.VISIBLE);
                videoMediaControner.stop();
                videoMediaControner.setEnabled(true);
            }
        });

        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning true marks the error as handled, so OnCompletionListener is not called
                // after an error. The loading indicator stops.
                avi.hide();
                return true;
            }
        });
        mediaPlayer.prepareAsync();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MediaUtils.muteAudioFocus(CustomApplication.getContext(), true);
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            // The controller is paused together with the player so its controls match the paused
            // state.
            mediaPlayer.pause();
            videoMediaControner.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MediaUtils.muteAudioFocus(CustomApplication.getContext(), false);
        if (wakeLock != null && !wakeLock.isHeld()) {
            wakeLock.acquire();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // onPrepared can start playback while the screen is paused, so the player is checked again
        // here.
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Pending delayed loads are dropped before the player is released, so no runnable can call
        // init after the player is set to null.
        handler.removeCallbacksAndMessages(null);
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        mediaPlayer.release();
        // Set to null after release because a released player cannot be used again.
        mediaPlayer = null;
    }

    @Override
    public void onBackPressed() {
        if (videoMediaControner != null && videoMediaControner.isFullScreen()) {
            // Same as the title-bar back button, except that the wake lock is released here,
            // before onDestroy.
            videoMediaControner.full();
        } else {
            if (wakeLock != null) {
                wakeLock.release();
            }
            if (videoMediaControner != null) {
                videoMediaControner.stop();
            }
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                // Same stop order as the title-bar back button.
                videoMediaControner.status = VideoMediaControner.ISSTOP;
                mediaPlayer.stop();
            }
            super.onBackPressed();
        }
    }


    class PackageFragmentAdapter extends FragmentPagerAdapter {

        public PackageFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Pages come from fragmentList and titles from mTitles, and the page count follows the
            // size of fragmentList.
            return fragmentList == null ? null : fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList != null ? fragmentList.size() : 0;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles[position];
        }
    }
}

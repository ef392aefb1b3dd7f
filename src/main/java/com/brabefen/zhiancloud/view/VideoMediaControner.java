/*
 * Drives a video player's on-screen controls: a play/pause button, a replay overlay, elapsed and
 * total time labels, a seek bar counted in whole seconds, and a portrait/landscape full-screen
 * toggle. The caller must first supply the MediaPlayer, SurfaceView and container layout through
 * the setters, then call init once the player knows its duration. A java.util.Timer ticks every
 * second on a background thread and posts a message to a Handler, which refreshes the time label
 * and the seek bar. The status field (play, pause or stop) is shared by the click listeners, the
 * seek listener and stop(), and decides how each one resumes playback.
 */
package com.brabefen.zhiancloud.view;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brabefen.zhiancloud.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 视频控制视图
 */
public class VideoMediaControner
{
  /**
   * Values for status; only these three are ever assigned to it.
   */
  public static final int ISPLAY = 1;
  public static final int ISPAUSE = 2;
  public static final int ISSTOP = 3;
  /**
   * Delay before hideTask runs once a seek-bar drag ends.
   */
  private static final int HIDDEN_TIME = 5000;// 计划5s后隐藏controller面板
  /**
   * Starts as ISPLAY, so the first tick can refresh the view without an explicit start().
   */
  public int status = ISPLAY;
  private MediaPlayer mediaPlayer;
  private SurfaceView surfaceView;
  private RelativeLayout layout;
  LinearLayout controller;
  TextView current;
  TextView total;
  TouchableSeekbar seek;
  ImageView full_screen;
  RelativeLayout play;
  public ImageView start_play;
  private Activity activity;
  public boolean flag = true;
  /**
   * Non-null only while ticks are scheduled; initTimer and the stop methods test it to avoid
   * creating a second timer.
   */
  private Timer timer = null;

  private boolean isFullScreen = false;

  /**
   * Optional view that is shown in portrait and hidden in landscape by full().
   */
  private View hideView;

  public boolean isFullScreen()
  {
    return isFullScreen;
  }

  public void setFullScreen(boolean isFullScreen)
  {
    this.isFullScreen = isFullScreen;
  }

  public View getHideView()
  {
    return hideView;
  }

  public void setHideView(View hideView)
  {
    this.hideView = hideView;
  }

  public void setMediaPlayer(MediaPlayer mediaPlayer)
  {
    this.mediaPlayer = mediaPlayer;
  }

  public void setSurfaceView(SurfaceView surfaceView)
  {
    this.surfaceView = surfaceView;
  }

  public void setLayout(RelativeLayout layout)
  {
    this.layout = layout;
  }

  private final float densityRatio;
  // 总时长
  private int duration = 0;

  /**
   * All the view ids looked up here must exist in the activity's current layout, or the casts and
   * the listener setup fail with a null view.
   */
  public VideoMediaControner(Activity activity)
  {
    controller = (LinearLayout) activity.findViewById(R.id.controller);
    start_play = (ImageView) activity.findViewById(R.id.start_play);
    current = (TextView) activity.findViewById(R.id.current);
    seek = (TouchableSeekbar)activity.findViewById(R.id.seek);
    seek.setProgressDrawable(activity.getResources().getDrawable(R.drawable.bg_seekbar));
    total = (TextView) activity.findViewById(R.id.total);
    full_screen = (ImageView) activity.findViewById(R.id.full_screen);
    play = (RelativeLayout) activity.findViewById(R.id.play);
    this.activity = activity;
    densityRatio = activity.getResources().getDisplayMetrics().density;

    full_screen.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view)
      {
        // Only layout is checked; the landscape branch of full() also dereferences mediaPlayer and
        // surfaceView, so both must be set first.
        if (layout != null)
        full();
      }
    });
    start_play.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v)
      {
        if (mediaPlayer != null) {
          // After stop() the timer is gone and the position is stale, so playback rewinds to zero,
          // hides the replay overlay and restarts ticking before toggling play.
          if (status == ISSTOP) {

            mediaPlayer.seekTo(0);
            play.setVisibility(View.GONE);
            status = ISPLAY;
            initTimer();
            startPlay();
          } else {
            startPlay();
          }
        }
      }
    });
    // The replay overlay always resumes with the pause icon and restarts the tick timer, because
    // stop() cancelled it.
    play.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v)
      {
        play.setVisibility(View.GONE);
        start_play.setImageResource(R.drawable.ic_pause);
        status = ISPLAY;
        initTimer();
        startPlay();
      }
    });
  }

  /**
   * mediaPlayer must be set and prepared here, because getDuration is read directly without a null
   * check.
   */
  public void init()
  {
    duration = mediaPlayer.getDuration();
    current.setText(secToTime(mediaPlayer.getCurrentPosition() / 1000));
    total.setText(secToTime(duration / 1000));
    // The bar counts whole seconds: a duration of 95500 ms gives a max of 95, so the last partial
    // second cannot be selected.
    seek.setMax(duration / 1000);
    seek.setProgress(0);

    // 拉动SeekBar
    seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {

          // Converts seconds back to milliseconds, e.g. progress 30 seeks to 30000.
          mediaPlayer.seekTo(progress * 1000);// 真正的跳转
          // 更新界面
          if (status == ISPAUSE) {
            start_play.setImageResource(R.drawable.ic_pause);
            status = ISPLAY;
          }

          // Dragging after a stop revives the timer so the bar keeps moving once playback resumes.
          if (status == ISSTOP) {
            play.setVisibility(View.GONE);
            status = ISPLAY;
            initTimer();
          }
        }
      }

      // Stops a pending hideTask from toggling the panel in the middle of a drag.
      public void onStartTrackingTouch(SeekBar seekBar) {
        handler.removeCallbacks(hideTask);
      }
      public void onStopTrackingTouch(SeekBar seekBar) {
        handler.postDelayed(hideTask, HIDDEN_TIME);
        // Playback always resumes on release, even if it was paused or stopped before the touch.
        if (status == ISSTOP) {
          play.setVisibility(View.GONE);
          initTimer();
        }
        start();
        flag = false;
      }
    });
    initTimer();
  }

  /**
   * Guarded by timer == null, so repeated calls never stack several timers.
   */
  public void initTimer()
  {
    if (timer == null) {
      timer = new Timer();
      Log.d("Timer", "init");
      timerTask = new TimerTask() {
        @Override
        public void run() {
          Log.d("Timer", "timer");
          handler.sendEmptyMessage(WHAT);
        }
      };
      // The first tick fires at once (zero delay), so the labels update right away.
      timer.schedule(timerTask, 0, 1000);// 每隔1秒发送
    }
  }

  /**
   * Cancels the task and the timer but leaves status and the labels unchanged, unlike stop().
   */
  public void stopTimer()
  {
    if (timer != null) {
      if (timerTask != null) {
        timerTask.cancel(); // 将原任务从队列中移除
        timerTask = null;
      }
      timer.cancel();
      timer.purge();
      timer = null;
    }
  }

  /**
   * Refreshes only while the status is ISPLAY and the player is actually playing, so pausing
   * freezes the bar even though ticks go on arriving.
   */
  public void startChangeView()
  {
    if (status == ISPLAY && mediaPlayer != null && mediaPlayer.isPlaying()) {
      Log.d("Timer", mediaPlayer.getCurrentPosition() / 1000 + "");
      current.setText(secToTime(mediaPlayer.getCurrentPosition() / 1000));
      seek.setProgress(mediaPlayer.getCurrentPosition() / 1000);
      start_play.setImageResource(R.drawable.ic_pause);
    }
  }

  public void start() {
    if (mediaPlayer != null) {
      mediaPlayer.start();
      status = ISPLAY;
      start_play.setImageResource(R.drawable.ic_pause);
    }
  }

  public void pause() {
    if (mediaPlayer != null) {
      mediaPlayer.pause();
      status = ISPAUSE;
      start_play.setImageResource(R.drawable.ic_start);
    }
  }

  /**
   * Drops any tick already queued on the handler before cancelling the timer, so no late refresh
   * overwrites the reset labels below.
   */
  public void stop() {

    handler.removeMessages(WHAT);
    // 停止并释放计时器
    if (timer != null) {
      if (timerTask != null) {
        timerTask.cancel(); // 将原任务从队列中移除
        timerTask = null;
        Log.d("Timer", "task_stop");
      }
      timer.cancel();
      timer = null;
      Log.d("Timer", "timer_stop");
    }
    status = ISSTOP;
    // 切换"播放"--->"开始"按钮的效果
    start_play.setImageResource(R.drawable.ic_start);

    // 进度条复位到初始状态
    seek.setProgress(0);
    current.setText("00:00");
  }

  /**
   * Uses MM:SS under an hour and HH:MM:SS from one hour up: 125 gives "02:05", 3725 gives minute
   * 62, hour 1, minute 2, second 5, so "01:02:05".
   */
  public static String secToTime(int time) {
    String timeStr = null;
    int hour = 0;
    int minute = 0;
    int second = 0;
    if (time <= 0) {
      return "00:00";
    } else {
      minute = time / 60;
      if (minute < 60) {
        second = time % 60;
        timeStr = unitFormat(minute) + ":" + unitFormat(second);
      } else {
        hour = minute / 60;
        // 100 hours or more (360000 s and up) is clamped to this fixed string.
        if (hour > 99)
          return "99:59:59";
        minute = minute % 60;
        // Equals time % 60, derived from the remainder after whole hours and minutes.
        second = time - hour * 3600 - minute * 60;
        timeStr = unitFormat(hour) + ":" + unitFormat(minute) + ":" + unitFormat(second);
      }
    }
    return timeStr;
  }

  private TimerTask timerTask;

  /**
   * Zero-pads 0 to 9 to two digits; negatives and values of 10 and up are printed as they are.
   */
  public static String unitFormat(int i) {
    String retStr = null;
    if (i >= 0 && i < 10) {
      retStr = "0" + Integer.toString(i);
    } else {
      retStr = "" + i;

    }
    return retStr;
  }

  private static final int WHAT = 0;
  /**
   * Created without a Looper argument, it runs handleMessage on the thread that built this object,
   * so the timer's background ticks touch the views from that thread.
   */
  private Handler handler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      if (msg.what == WHAT && mediaPlayer != null) { // 刷新播放进度
        startChangeView();
      }
    }
  };
  /**
   * Calls the toggle rather than a plain hide, so if the panel is already gone when it runs, it
   * shows the panel again.
   */
  private Runnable hideTask = new Runnable()
  {
    @Override
    public void run()
    {
          showOrHiddenController();
        }
      };

  public void showOrHiddenController()
  {
    if (controller.isShown()) {
      controller.setVisibility(View.GONE);
    } else {
      controller.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Toggles only between the two fixed orientations; if the requested orientation is anything
   * else, neither branch runs and only the layout params are re-applied.
   */
  public void full()
  {

      if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
      {
        // 设置竖屏
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        full_screen.setImageResource(R.drawable.ic_fullscreen);
        layout.getLayoutParams().width = RelativeLayout.LayoutParams.MATCH_PARENT;
        int height =
                activity.getResources().getDimensionPixelSize(R.dimen.x400);
        layout.getLayoutParams().height =
                height;
        if (hideView != null)
        {
          hideView.setVisibility(View.VISIBLE);
        }
        isFullScreen = false;
        surfaceView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height));
      }
      else if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
      {
        // 设置横屏
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        full_screen.setImageResource(R.drawable.ic_defultscreen);
        layout.getLayoutParams().width = RelativeLayout.LayoutParams.MATCH_PARENT;
        layout.getLayoutParams().height = RelativeLayout.LayoutParams.MATCH_PARENT;
        if (hideView != null)
        {
          hideView.setVisibility(View.GONE);
        }
        isFullScreen = true;
        int vWidth = mediaPlayer.getVideoWidth();
        int vHeight = mediaPlayer.getVideoHeight();
        // 按视频原始比例显示在横屏，可根据自己需要拉伸或压缩视频
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        // Fits the video inside the screen while keeping its aspect ratio: 640x480 on 1920x1080
        // gives ratios 0.333 and 0.444, scales by 0.444 and yields 1440x1080.
        float wRatio = (float) vWidth / (float) screenWidth;
        float hRatio = (float) vHeight / (float) screenHeight;
        // 选择大的一个进行缩放
        float ratio = Math.max(wRatio, hRatio);
        vWidth = (int) Math.ceil((float) vWidth / ratio);
        vHeight = (int) Math.ceil((float) vHeight / ratio);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(vWidth, vHeight);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        surfaceView.setLayoutParams(lp);
      }
      // Re-assigning the changed params makes the layout apply the new width and height.
      layout.setLayoutParams(layout.getLayoutParams());
    }

  /**
   * Toggles on the player's real state rather than on status; it dereferences mediaPlayer, so
   * callers must check it for null first.
   */
  public void startPlay()
  {
    if (mediaPlayer.isPlaying()) {
      pause();
    } else {
      start();
    }
  }

  /**
   * Controls only whether the seek bar reacts to touch; the buttons stay active.
   */
  public void setEnabled(boolean enabled)
  {
    if (!enabled)
    {
      seek.setTouchable(false);
    }
    else
    {
      seek.setTouchable(true);
    }
  }
}

/*
 * Plays the address in the "url" extra with a MediaPlayer drawn into a SurfaceView;
 * VideoMediaControner handles controls, progress and full screen. onCreate wires the player,
 * surface and controller, then init sets the source and starts asynchronous preparation. Once the
 * player is prepared, the controller is set up and started. The surface callback attaches the
 * display each time the surface is created, before or after preparation. Playback pauses in
 * onPause, and onDestroy stops the controller before releasing the player and setting it to null.
 */
package com.brabefen.zhiancloud.activity;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RelativeLayout;

import com.brabefen.zhiancloud.R;
import com.brabefen.zhiancloud.view.TitleHeaderBar;
import com.brabefen.zhiancloud.view.VideoMediaControner;

import java.io.IOException;

/**
 * Plain video player for the HLS address in extra "url": play/pause, seek, full screen, back.
 */
public class PlayerActivity extends BaseActivity {

    private SurfaceView surface;
    /**
     * Created in onCreate, then released and set to null in onDestroy; the surface callback and
     * onPause check for null because they can run around that point.
     */
    private MediaPlayer mediaPlayer;
    private VideoMediaControner videoMediaControner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        TitleHeaderBar titleBar = (TitleHeaderBar) findViewById(R.id.title_bar);
        RelativeLayout viewFrame = (RelativeLayout) findViewById(R.id.view_frame);
        surface = (SurfaceView) findViewById(R.id.surface);

        titleBar.setTitle("视频播放");
        titleBar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title bar's back button goes through onBackPressed, so it also leaves full
                // screen before closing.
                onBackPressed();
            }
        });

        mediaPlayer = new MediaPlayer();
        // Keeps the screen on while the surface is shown, so no wake lock is needed.
        surface.getHolder().setKeepScreenOn(true);
        surface.getHolder().addCallback(new SurfaceViewCallback());
        //初始化播放控制器
        videoMediaControner = new VideoMediaControner(this);
        videoMediaControner.setMediaPlayer(mediaPlayer);
        videoMediaControner.setSurfaceView(surface);
        videoMediaControner.setLayout(viewFrame);
        // The title bar is hidden while in full screen.
        videoMediaControner.setHideView(titleBar);
        videoMediaControner.setEnabled(true);
        // Tapping the video toggles the controller's visibility.
        surface.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoMediaControner.showOrHiddenController();
            }
        });

        try {
            // An IOException from setting the source is only logged, so the screen stays open with
            // nothing playing.
            init(getIntent().getStringExtra("url"));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void init(String url) throws IOException {
        // The stream type, source and listeners are all set before prepareAsync, which MediaPlayer
        // needs after setDataSource.
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setDataSource(url);
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer player) {
                // Duration and position are valid only once prepared.
                videoMediaControner.init();
                videoMediaControner.start();
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer player) {
                // The play overlay lets the user start again.
                findViewById(R.id.play).setVisibility(View.VISIBLE);
                videoMediaControner.stop();
                videoMediaControner.setEnabled(true);
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer player, int what, int extra) {
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener.
                return true;
            }
        });
        // A network stream: prepare without blocking the main thread.
        mediaPlayer.prepareAsync();
    }

    /**
     * 监控SurfaceView的创建与销毁
     */
    class SurfaceViewCallback implements SurfaceHolder.Callback {

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            if (mediaPlayer != null) {
                // surfaceCreated runs again whenever the surface is recreated, for example on
                // returning to this screen, so the player is attached to the new holder each time.
                mediaPlayer.setDisplay(holder);
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses only while playing, so a player that is paused or not yet prepared is left as it
        // is.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            videoMediaControner.pause();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first leaves full screen, then closes the player.
        if (videoMediaControner.isFullScreen()) {
            videoMediaControner.full();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the progress timer first, so no tick touches the released player.
        videoMediaControner.stop();
        // After release the player can no longer be used; setting it to null makes the null checks
        // in the surface callback and onPause skip it.
        mediaPlayer.release();
        mediaPlayer = null;
    }
}

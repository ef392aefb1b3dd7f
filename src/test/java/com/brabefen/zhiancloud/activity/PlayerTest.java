/*
 * Drives the approved-video screen and the plain player through Robolectric's ShadowMediaPlayer. A
 * create listener records every MediaPlayer the app builds, and player() returns the newest, so
 * checks follow whichever player the current screen made. The tests cover start timing, full
 * screen and orientation, related items, download, pause, seek and replay, failing and slow
 * streams, releasing the player and wake lock, and secToTime's formatting. touch() sends a down/up
 * pair at a fraction of the seek bar's track, then idles so posted work runs.
 */
package com.brabefen.zhiancloud.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brabefen.zhiancloud.R;
import com.brabefen.zhiancloud.view.VideoMediaControner;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** J20 the approved-video screen and J21 the plain player, with the controller they share. */
public class PlayerTest extends DetailScreens {
    /**
     * Every MediaPlayer created during a test, in creation order.
     */
    private final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void keepPlayers() {
        // Registered before each test, ahead of any open(), so the player a screen creates while
        // opening is already captured.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    private MediaPlayer player() {
        // The most recent player; the list is empty until a screen creates one, and get(-1) then
        // throws.
        return players.get(players.size() - 1);
    }

    @Test
    public void approvedVideoPlaysWithIntroRelatedDownloadAndFullScreen() throws Exception {
        signInWithUserId();
        grantStorage();
        // A 90 000 ms video, which the total label shows as "01:30".
        String url = playable("file-video", 90_000);
        TeachResourcesPlayerActivity screen = open(TeachResourcesPlayerActivity.class,
                extras("videoUrl", url, "resId", "res-video", "title", "视频详情"));
        waitLoaded();
        assertEquals("《静夜思》朗读视频", driver.<TextView>view("tv_title").getText().toString());
        assertEquals("下载8次", driver.<TextView>view("tv_down_num").getText().toString());
        assertEquals("5积分", driver.<TextView>view("tv_score").getText().toString());
        assertEquals("贡献者:李老师", driver.<TextView>view("tv_name").getText().toString());
        RecyclerView related = driver.view("rv_introduction");
        // Index 3 of this list is the teaching package that touchRow opens below.
        assertEquals(Arrays.asList("一元一次方程课件", "《静夜思》教案", "《静夜思》朗读视频", "《静夜思》备课包", "加法练习题"),
                titles(related));
        // the player starts a second after the screen opens
        driver.idle(1100);
        assertTrue(player().isPlaying());
        assertEquals("01:30", driver.<TextView>view("total").getText().toString());

        // full screen turns the screen; back turns it back and stays
        driver.tap("full_screen");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, screen.getRequestedOrientation());
        // In landscape, back only restores portrait; the screen keeps running.
        driver.back();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, screen.getRequestedOrientation());
        assertFalse(screen.isFinishing());

        // a related teaching package opens with its resId
        touchRow(related, 3);
        assertEquals("res-teach", top(ResourceTeachPackageDetailActivity.class).getIntent().getStringExtra("resId"));
        driver.back();

        // download: the video file saved under its title and opened
        driver.tap("layout_down");
        tap(withText(popup(), "《静夜思》朗读视频"));
        Intent view = fileOpened();
        assertEquals("video/mp4", view.getType());
        // The saved file is named after the title with ".mp4" and must match the backend's bytes
        // exactly.
        assertArrayEquals(backend.fileBytes("file-video"),
                Files.readAllBytes(new File(downloadFolder(), "《静夜思》朗读视频.mp4").toPath()));

        // back leaves and releases the player
        driver.back();
        assertTrue(screen.isDestroyed());
        // Destroying the screen clears its static player field.
        assertNull(TeachResourcesPlayerActivity.mediaPlayer);
    }

    @Test
    public void packageVideoPlaysFullScreenAndBackReleasesThePlayer() throws Exception {
        signInWithUserId();
        String url = playable("file-video", 60_000);
        open(ResourceTeachPackageDetailActivity.class, extras("resId", "res-teach"));
        waitLoaded();
        tap(row(driver.<RecyclerView>view("rv_materia"), 0).findViewById(R.id.layout));
        PlayerActivity screen = driver.waitFor(PlayerActivity.class);
        assertEquals(url, screen.getIntent().getStringExtra("url"));
        // The plain player has no one-second delay, so 100 ms is enough for it to start.
        driver.idle(100);
        assertTrue(player().isPlaying());
        assertEquals("01:00", driver.<TextView>view("total").getText().toString());

        driver.tap("full_screen");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, screen.getRequestedOrientation());
        // In full screen this screen also hides its title bar; back restores it.
        assertEquals(View.GONE, driver.view("title_bar").getVisibility());
        driver.back();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, screen.getRequestedOrientation());
        assertEquals(View.VISIBLE, driver.view("title_bar").getVisibility());
        driver.back();
        assertTrue(screen.isDestroyed());
        // END is the state ShadowMediaPlayer reaches once release() has been called.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player()).getState());
        top(ResourceTeachPackageDetailActivity.class);
    }

    @Test
    public void controllerPausesResumesSeeksAndReplays() {
        String url = playable("file-video", 60_000);
        open(PlayerActivity.class, extras("url", url));
        driver.idle(100);
        assertTrue(player().isPlaying());
        // the play button toggles
        driver.tap("start_play");
        assertFalse(player().isPlaying());
        driver.tap("start_play");
        assertTrue(player().isPlaying());
        // seeking while paused jumps there and plays on
        driver.tap("start_play");
        // Half the track of a 60 s video: about 30 000 ms, so the check below allows 30 000 to 30
        // 999.
        touch(driver.view("seek"), 0.5f);
        assertTrue(player().isPlaying());
        int at = player().getCurrentPosition();
        assertTrue("at " + at, at >= 30_000 && at < 31_000);
        // at the end the replay overlay shows; tapping it plays from the start
        driver.idle(31_000);
        assertFalse(player().isPlaying());
        assertEquals(View.VISIBLE, driver.view("play").getVisibility());
        assertEquals("00:00", driver.<TextView>view("current").getText().toString());
        driver.tap("play");
        assertEquals(View.GONE, driver.view("play").getVisibility());
        assertTrue(player().isPlaying());
        assertTrue(player().getCurrentPosition() < 1_000);
        // at the end again, a tap on the seek bar's start plays on as the overlay does, its button showing pause
        driver.idle(61_000);
        touch(driver.view("seek"), 0f);
        assertTrue(player().isPlaying());
        assertEquals(View.GONE, driver.view("play").getVisibility());
        ImageView button = driver.view("start_play");
        // The button's drawable must come from the pause resource, showing the controller switched
        // to playing.
        assertEquals(R.drawable.ic_pause, shadowOf(button.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void timesShowAsMinutesOrHours() {
        // Under an hour the time shows as mm:ss: 125 s gives 2 min 5 s, "02:05".
        assertEquals("00:00", VideoMediaControner.secToTime(0));
        assertEquals("00:59", VideoMediaControner.secToTime(59));
        assertEquals("02:05", VideoMediaControner.secToTime(125));
        // From one hour on it shows hh:mm:ss: 3725 s gives 1 h 2 min 5 s.
        assertEquals("01:02:05", VideoMediaControner.secToTime(3725));
        // At 100 hours the test expects the display to stop at "99:59:59".
        assertEquals("99:59:59", VideoMediaControner.secToTime(100 * 3600));
    }

    @Test
    public void aFailingStreamIsHandledQuietly() {
        // a stream that breaks off after 5 s
        String url = FS + "file/m3u8/file-broken/playlist.m3u8";
        // 60 s duration and no preparation delay.
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(60_000, 0);
        // An I/O error fired 5 s into playback.
        info.scheduleErrorAtOffset(5_000, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), info);
        open(PlayerActivity.class, extras("url", url));
        // 5 500 ms passes the 5 s error point, so the player is in ERROR by then.
        driver.idle(5_500);
        assertEquals(ShadowMediaPlayer.State.ERROR, shadowOf(player()).getState());
        assertEquals(View.GONE, driver.view("play").getVisibility());
        assertNull(lastToast());
        // a stream that cannot be opened
        String offline = FS + "file/m3u8/file-offline/playlist.m3u8";
        // Setting this data source makes setDataSource throw an IOException.
        ShadowMediaPlayer.addException(DataSource.toDataSource(offline), new IOException("offline"));
        PlayerActivity screen = open(PlayerActivity.class, extras("url", offline));
        driver.idle(100);
        // Neither failure shows a toast or closes the screen.
        assertNull(lastToast());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void aSlowStreamLeavesTheScreenLiveAndLeavingLetsGo() {
        signInWithUserId();
        String url = playable("file-video", 60_000, 10_000); // as over a slow network
        long start = SystemClock.uptimeMillis();
        open(TeachResourcesPlayerActivity.class, extras("videoUrl", url, "resId", "res-video"));
        waitLoaded();
        driver.idle(1100);
        // Less than 5 s of uptime passed even though the stream takes 10 s to get ready, so
        // opening did not wait for it.
        assertTrue(SystemClock.uptimeMillis() - start < 5_000);
        driver.idle(10_000);
        assertTrue(player().isPlaying());
        // the back icon leaves: the screen may turn off again
        driver.tap("iv_back");
        // Leaving through the back icon lets go of the wake lock the screen held.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        // a detail that fails: the download area stays shut; leaving at once ends cleanly
        TeachResourcesPlayerActivity screen = open(TeachResourcesPlayerActivity.class,
                extras("videoUrl", url, "resId", "res-gone"));
        waitLoaded();
        driver.tap("layout_down");
        driver.tap("iv_back");
        // Idling past the one-second start delay after leaving must not bring the destroyed screen
        // back into play.
        driver.idle(1100);
        assertTrue(screen.isDestroyed());
    }

    /** A finger tap on a seek bar at the given fraction of its track. */
    private void touch(View seek, float fraction) {
        // x lies inside the padding: with width 200, padding 10 each side and fraction 0.5, x = 10
        // + 0.5 × 180 = 100.
        float x = seek.getPaddingLeft() + fraction * (seek.getWidth() - seek.getPaddingLeft() - seek.getPaddingRight());
        float y = seek.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0);
        // The up comes 50 ms later at the same point, so the seek bar sees a tap and not a drag.
        MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0);
        seek.dispatchTouchEvent(down);
        seek.dispatchTouchEvent(up);
        // Runs whatever the seek bar posted without moving the clock forward.
        driver.idle(0);
    }
}

/*
 * Exercises the resource package screen, whose content is a ResourcePackageFragment built from a
 * MobileResourceInfoModel. The tests cover its items list, switching the preview by item kind, the
 * download popup, and rebuilding the screen from a saved state passed through a Parcel. They also
 * check that a slow video neither blocks the screen nor keeps a wake lock once the user leaves.
 * The static ResourcePackageDetailActivity.mediaPlayer is read as the current player, so each
 * switch is judged by that reference's identity and shadow state.
 */
package com.brabefen.zhiancloud.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Parcel;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brabefen.zhiancloud.R;
import com.brabefen.zhiancloud.fragment.ResourcePackageFragment;
import com.brabefen.zhiancloud.model.MobileResourceInfoModel;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/** J16: a resource package, opened with its resId as the resource centre opens it. */
public class PackageDetailTest extends DetailScreens {

    @Test
    public void itemsShownSwitchedAndTheTappedOneDownloaded() throws Exception {
        signInWithUserId();
        grantStorage();
        // playable returns the stream URL for file-video; with 60_000 passed, the total label
        // reads 01:00.
        String video = playable("file-video", 60_000);
        open(ResourcePackageDetailActivity.class, extras("resId", "res-package"));
        waitLoaded();
        // the first item is a video: the player area plays it
        assertEquals(View.VISIBLE, driver.view("view_frame").getVisibility());
        assertEquals(View.GONE, driver.view("web").getVisibility());
        // Gives the player time to prepare and start before isPlaying is checked.
        driver.idle(1100);
        assertTrue(ResourcePackageDetailActivity.mediaPlayer.isPlaying());
        // toDataSource turns the URL into the form ShadowMediaPlayer records from setDataSource,
        // so the two compare equal.
        assertEquals(DataSource.toDataSource(video), shadowOf(ResourcePackageDetailActivity.mediaPlayer).getDataSource());
        assertEquals("01:00", driver.<TextView>view("total").getText().toString());

        // 简介: the package's figures and its items
        assertEquals("《静夜思》资源包", driver.<TextView>view("tv_title").getText().toString());
        assertEquals("3", driver.<TextView>view("tv_download_count").getText().toString());
        assertEquals("张老师", driver.<TextView>view("tv_author_name").getText().toString());
        RecyclerView items = driver.view("rv_introduction");
        assertEquals(Arrays.asList("《静夜思》朗读视频.mp4", "《静夜思》教案.txt", "《静夜思》配图.png"), titles(items));
        // tapping the document shows its page instead of the video
        tap(row(items, 1).findViewById(R.id.layout));
        // Choosing the document row swaps the video frame for the web view and pauses playback.
        assertEquals(View.VISIBLE, driver.view("web").getVisibility());
        assertEquals(View.GONE, driver.view("view_frame").getVisibility());
        assertEquals(FS + "simplePlayer/file-lesson-plan", loadedUrl(driver.view("web")));
        assertFalse(ResourcePackageDetailActivity.mediaPlayer.isPlaying());

        // the download popup lists the checked item first; the tapped row is the file downloaded
        driver.tap("tv_download");
        ListView rows = popup().findViewById(R.id.lv);
        // The checked document comes first here even though it is the second row of the items
        // list.
        assertEquals("《静夜思》教案.txt", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
        // Tapping a different row downloads that row's file, the picture, and not the checked
        // item.
        tap(withText(popup(), "《静夜思》配图.png"));
        Intent view = fileOpened();
        File saved = new File(downloadFolder(), "《静夜思》配图.png");
        assertArrayEquals(backend.fileBytes("file-picture"), Files.readAllBytes(saved.toPath()));
        assertEquals("/download/attachment/《静夜思》配图.png", view.getData().getPath());
        assertEquals("image/png", view.getType());
    }

    @Test
    public void aPackageWithNoItemsOffersAnEmptyDownloadList() {
        // Gson reads this single-quoted JSON. The empty resourceInfoList gives the fragment a
        // package with no items.
        MobileResourceInfoModel model = new Gson().fromJson("{'id':'res-empty','title':'空资源包','resourceInfoList':[]}",
                MobileResourceInfoModel.class);
        // The screen is started with no intent, so the fragment is added by hand; commitNow
        // attaches it before the download tap.
        BaseActivity host = driver.start(ResourcePackageDetailActivity.class, null);
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, ResourcePackageFragment.newInstance(model, false)).commitNow();
        driver.idle(0);
        driver.tap("tv_download");
        assertEquals(0, popup().<ListView>findViewById(R.id.lv).getAdapter().getCount());
    }

    @Test
    public void switchingShowsEachItemByItsGroupCode() throws Exception {
        signInWithUserId();
        String video = playable("file-video", 60_000);
        open(ResourcePackageDetailActivity.class, extras("resId", "res-package"));
        waitLoaded();
        driver.idle(1100);
        // Kept so that the switch below can be checked against this exact player.
        MediaPlayer first = ResourcePackageDetailActivity.mediaPlayer;
        RecyclerView items = driver.view("rv_introduction");
        // an image: its thumbnail, the video's player released
        tap(row(items, 2).findViewById(R.id.layout));
        assertEquals(View.VISIBLE, driver.view("iv").getVisibility());
        assertEquals(View.GONE, driver.view("view_frame").getVisibility());
        assertEquals(FS + "file/thumbnail/file-picture", imageUrl(driver.view("iv")));
        // END is the shadow's state after release, so moving to an image frees the video's player.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        // the item already shown: nothing changes
        MediaPlayer second = ResourcePackageDetailActivity.mediaPlayer;
        tap(row(items, 2).findViewById(R.id.layout));
        assertSame(second, ResourcePackageDetailActivity.mediaPlayer);
        // the video again: a new player on its stream
        tap(row(items, 0).findViewById(R.id.layout));
        // Returning to the video shows the frame again and, after the wait, plays on a new player
        // with the same stream.
        assertEquals(View.VISIBLE, driver.view("view_frame").getVisibility());
        driver.idle(1100);
        assertTrue(ResourcePackageDetailActivity.mediaPlayer.isPlaying());
        assertEquals(DataSource.toDataSource(video), shadowOf(ResourcePackageDetailActivity.mediaPlayer).getDataSource());
    }

    /** The system rebuilds the screen from the state it kept as a parcel (as after the app was reclaimed). */
    @Test
    public void itemsShownAgainWhenTheScreenIsRebuiltFromItsSavedState() {
        signInWithUserId();
        playable("file-video", 60_000);
        ResourcePackageDetailActivity gone = open(ResourcePackageDetailActivity.class, extras("resId", "res-package"));
        waitLoaded();
        ResourcePackageFragment shown = (ResourcePackageFragment) gone.getSupportFragmentManager().getFragments().get(0);
        // Gives the argument model a non-empty shareUsers array, so that field also goes through
        // the parcel write and read.
        shown.getArguments().<MobileResourceInfoModel>getParcelable("data").setShareUsers(new String[]{"1002"});
        Bundle state = new Bundle();
        // Saves the state, writes it to a parcel and rewinds it. Without setDataPosition(0),
        // readBundle would start at the end of the written data.
        new Instrumentation().callActivityOnSaveInstanceState(gone, state);
        Parcel kept = Parcel.obtain();
        kept.writeBundle(state);
        kept.setDataPosition(0);
        gone.finish();
        driver.idle(0);
        // Builds a fresh activity with the same intent and the restored bundle. The test's class
        // loader lets the bundle's parcelables unmarshal.
        ResourcePackageDetailActivity again = Robolectric.buildActivity(ResourcePackageDetailActivity.class, gone.getIntent())
                .setup(kept.readBundle(getClass().getClassLoader())).get();
        waitLoaded();
        assertEquals("《静夜思》资源包", ((TextView) again.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(Arrays.asList("《静夜思》朗读视频.mp4", "《静夜思》教案.txt", "《静夜思》配图.png"),
                titles((RecyclerView) again.findViewById(R.id.rv_introduction)));
    }

    @Test
    public void aSlowVideoLeavesTheScreenLiveAndLeavingLetsGo() {
        signInWithUserId();
        // The third argument holds the stream back for 10_000 ms.
        playable("file-video", 60_000, 10_000); // as over a slow network
        long start = SystemClock.uptimeMillis();
        open(ResourcePackageDetailActivity.class, extras("resId", "res-package"));
        waitLoaded();
        driver.idle(1100);
        // Less than 5 seconds of uptime shows that opening the screen did not wait out that delay.
        assertTrue(SystemClock.uptimeMillis() - start < 5_000);
        // Once the delay has passed, the video plays.
        driver.idle(10_000);
        assertTrue(ResourcePackageDetailActivity.mediaPlayer.isPlaying());
        // to my downloads and back, then the title bar's back: the screen may turn off again
        driver.tap("tv_download");
        tap(popup().findViewById(R.id.btn_download));
        driver.waitFor(ResourcesManageActivity.class);
        driver.back();
        tap(withText(driver.view("title_bar"), "返回"));
        // After leaving through the title bar, the latest wake lock is no longer held.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        // opened again and left at once, before the video loads
        ResourcePackageDetailActivity screen = open(ResourcePackageDetailActivity.class, extras("resId", "res-package"));
        waitLoaded();
        // Leaving before the delayed video arrives must still let the screen reach its destroyed
        // state.
        driver.back();
        driver.idle(1100);
        assertTrue(screen.isDestroyed());
    }
}

package com.brabefen.zhiancloud.activity;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.brabefen.zhiancloud.AppTest;
import com.brabefen.zhiancloud.R;
import com.brabefen.zhiancloud.config.Constants;
import com.brabefen.zhiancloud.utils.ImageUtils;
import com.brabefen.zhiancloud.view.ProgressHUD;

import org.junit.Before;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Helpers shared by the detail-screen tests (J15-J22): popups, dialogs, list rows, the download folder.
 * The screen is a common phone's (Robolectric's default one is too short for the package lists).
 */
@Config(qualifiers = "w411dp-h891dp")
public abstract class DetailScreens extends AppTest {
    protected static final String FS = "http://203.0.113.10:8000/gateway/zuul/filesystem/";

    /** Each test starts with an empty download folder. */
    @Before
    public void emptyDownloadFolder() {
        File[] files = downloadFolder().listFiles();
        for (File f : files == null ? new File[0] : files) {
            f.delete();
        }
    }

    protected static File downloadFolder() {
        return ImageUtils.getFullDownPathFile(Constants.attFilePath);
    }

    protected static Bundle extras(String... keyValues) {
        Bundle b = new Bundle();
        for (int i = 0; i < keyValues.length; i += 2) {
            b.putString(keyValues[i], keyValues[i + 1]);
        }
        return b;
    }

    /** Starts a screen with the extras its callers pass, as BaseActivity.startActivity does. */
    protected <T extends Activity> T open(Class<T> cls, Bundle extras) {
        Intent intent = new Intent(driver.app, cls);
        intent.putExtras(extras);
        return driver.start(cls, intent);
    }

    /**
     * Runs the app for the given time while drawing the top screen every 50 ms, as the display does on a device
     * (under Robolectric nothing is drawn, so what advances while drawing, such as a ViewPager's page change,
     * would stand still).
     */
    protected void drawFrames(long millis) {
        View decor = driver.top().getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        for (long t = 0; t < millis; t += 50) {
            driver.idle(0);
            decor.draw(canvas);
        }
        driver.idle(0);
    }

    /** The content of the popup shown last. */
    protected View popup() {
        return shadowOf(driver.app).getLatestPopupWindow().getContentView();
    }

    protected static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The first TextView under root whose text is exactly text. */
    protected static TextView withText(View root, String text) {
        TextView found = find(root, text);
        if (found == null) throw new AssertionError("no text " + text);
        return found;
    }

    private static TextView find(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return (TextView) v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView t = find(g.getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    protected void tap(View v) {
        v.performClick();
        driver.idle(0);
    }

    /** The row view of a laid-out list. */
    protected static View row(RecyclerView rv, int position) {
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(position);
        if (holder == null) throw new AssertionError("no row " + position);
        return holder.itemView;
    }

    /** A finger tap on a row, for lists that listen to touches (OnRecyclerItemClickListener). */
    protected void touchRow(RecyclerView rv, int position) {
        View child = row(rv, position);
        float x = child.getLeft() + child.getWidth() / 2f;
        float y = child.getTop() + child.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0);
        rv.dispatchTouchEvent(down);
        rv.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
        driver.idle(0);
    }

    /** Runs the app until a file viewer was asked to open something (ACTION_VIEW), and returns that intent. */
    protected Intent fileOpened() {
        driver.waitFor("a file opened", () -> lastOpened() != null);
        return lastOpened();
    }

    /** The last intent for a file viewer (ACTION_VIEW), or null. */
    protected Intent lastOpened() {
        for (int i = driver.external.size() - 1; i >= 0; i--) {
            if (Intent.ACTION_VIEW.equals(driver.external.get(i).getAction())) return driver.external.get(i);
        }
        return null;
    }

    /** Runs the app until no loading dialog (ProgressHUD) is showing. */
    protected void waitLoaded() {
        driver.waitFor("loading done", () -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d instanceof ProgressHUD && d.isShowing()) return false;
            }
            return true;
        });
    }

    /** A user who allowed storage earlier: downloads start at the first tap. */
    protected void grantStorage() {
        shadowOf(driver.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** The address Glide was asked to show in an image view. */
    protected static String imageUrl(View imageView) throws Exception {
        Object request = imageView.getTag();
        Field model = request.getClass().getDeclaredField("model");
        model.setAccessible(true);
        return (String) model.get(request);
    }

    /** The titles (item_tv_title) of a list's laid-out rows, in order. */
    protected static List<String> titles(RecyclerView rv) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(i);
            TextView title = holder == null ? null : (TextView) holder.itemView.findViewById(R.id.item_tv_title);
            if (title != null) titles.add(title.getText().toString());
        }
        return titles;
    }

    /** The HLS address the app builds for a video file, made playable for Robolectric's player. */
    protected static String playable(String fileId, int durationMs) {
        return playable(fileId, durationMs, 0);
    }

    /** As above, the stream taking preparationMs to prepare (as over a slow network). */
    protected static String playable(String fileId, int durationMs, int preparationMs) {
        String url = FS + "file/m3u8/" + fileId + "/playlist.m3u8";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(durationMs, preparationMs));
        return url;
    }

    protected static String loadedUrl(View webView) {
        return shadowOf((WebView) webView).getLastLoadedUrl();
    }
}

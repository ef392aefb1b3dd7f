package com.brabefen.zhiancloud.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brabefen.zhiancloud.AppTest;
import com.brabefen.zhiancloud.R;
import com.brabefen.zhiancloud.config.Urls;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * J23 my downloads: ResourcesManageActivity, opened from a detail screen's download popup, lists the user's
 * downloads from the stand-in and deletes them; its adapter (ResourcesIntroductionAdapter) selects rows and
 * opens files through LoadOpenFile (whose own rules LoadOpenFileTest covers).
 */
public class DownloadsTest extends AppTest {

    @Test
    public void downloadsListedOpenedAndDeleted() throws Exception {
        signInWithUserId();
        allowStorage();
        openDetail("res-equations", "file-equations", "一元一次方程课件.txt");
        download(1);
        tapInPopup("btn_download");
        driver.waitFor(ResourcesManageActivity.class);
        waitForRows(3);
        // newest first: the download just made, then the two seeded ones
        assertEquals(Arrays.asList("一元一次方程课件", "《静夜思》配图", "《静夜思》教案"), rowTitles());

        // the picture is not on the device: the row tap downloads it, then opens it
        row(1).performClick();
        driver.waitFor("picture opened", () -> opened().size() == 2);
        File picture = new File(Urls.downPathRootDir, "attachment/《静夜思》配图.png");
        assertArrayEquals(backend.fileBytes("file-picture"), Files.readAllBytes(picture.toPath()));
        assertEquals("image/png", opened().get(1).getType());

        tapTitleRight("编辑");
        assertEquals(View.VISIBLE, driver.view("rl_bottom").getVisibility());
        assertEquals(View.VISIBLE, selectBox(0).getVisibility());
        tapSelect(0);
        tapSelect(2);
        driver.tap("tv_delete");
        driver.waitFor("reload", () -> rowTitles().equals(Arrays.asList("《静夜思》配图")));
        assertEquals("已删除2条下载记录", lastToast());
        assertEquals(View.GONE, driver.view("rl_bottom").getVisibility());
        assertEquals("编辑", titleRight().getText().toString());
        // the reload leaves edit mode: the rows too, and one 编辑 tap enters it again
        assertEquals(View.GONE, selectBox(0).getVisibility());
        tapTitleRight("编辑");
        assertEquals(View.VISIBLE, selectBox(0).getVisibility());
        CheckBox all = driver.view("cb_select_all");
        driver.tap("cb_select_all");
        assertTrue(checked(0));
        driver.tap("tv_delete");
        driver.waitFor("empty view", () -> driver.view("empty").getVisibility() == View.VISIBLE);
        assertFalse(all.isChecked());
    }

    @Test
    public void selectAllAndRowSelectionFollowEachOther() {
        signInWithUserId();
        openManager();
        waitForRows(2);
        tapTitleRight("编辑");
        driver.tap("tv_delete");
        assertEquals("请选择删除项", lastToast());

        CheckBox all = driver.view("cb_select_all");
        driver.tap("cb_select_all");
        assertTrue(checked(0) && checked(1));
        // unchecking one row unchecks select-all, without unchecking the other row
        tapSelect(0);
        assertFalse(all.isChecked());
        assertTrue(!checked(0) && checked(1));
        // checking the last unchecked row checks select-all
        tapSelect(0);
        assertTrue(all.isChecked());
        driver.tap("cb_select_all");
        assertTrue(!checked(0) && !checked(1));

        tapTitleRight("取消");
        assertEquals(View.GONE, driver.view("rl_bottom").getVisibility());
        assertEquals(View.GONE, selectBox(0).getVisibility());
        assertEquals("编辑", titleRight().getText().toString());
    }

    @Test
    public void noDownloadsShowEmptyViewAndNoEditMode() {
        MainActivity main = signIn("teacher02", "123456");
        androidface(main).getUserId("1002");
        openManager();
        driver.waitFor("empty view", () -> driver.view("empty").getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, driver.view("sp_layout").getVisibility());
        tapTitleRight("编辑");
        assertEquals(View.GONE, driver.view("rl_bottom").getVisibility());
        assertEquals("编辑", titleRight().getText().toString());
    }

    @Test
    public void pagingStopsAtLastPageAndRefreshStartsOver() throws Exception {
        signInWithUserId();
        allowStorage();
        openDetail("res-equations", "file-equations", "一元一次方程课件.txt");
        for (int i = 1; i <= 9; i++) {
            download(i); // 9 downloads + 2 seeded = 11, two pages of 10
        }
        tapInPopup("btn_download");
        driver.waitFor(ResourcesManageActivity.class);
        waitForRows(10);
        scrollToEnd();
        waitForRows(11);
        scrollToEnd();
        assertEquals("没有更多数据了", footer());

        // at the last page, scrolling down to the end again asks for nothing (no loading dialog)
        Dialog loading = ShadowDialog.getLatestDialog();
        scrollToTop();
        scrollToEnd();
        assertSame(loading, ShadowDialog.getLatestDialog());
        assertEquals(11, rowCount());

        // pull to refresh: page 1 again, and paging goes on from there
        scrollToTop();
        pullToRefresh();
        waitForRows(10);
        assertFalse(driver.<SwipeRefreshLayout>view("sp_layout").isRefreshing());
        scrollToEnd();
        waitForRows(11);

        // a refresh that cannot reach the server ends its spinner and can be pulled again
        backend.stop();
        scrollToTop();
        pullToRefresh();
        SwipeRefreshLayout layout = driver.view("sp_layout");
        driver.waitFor("the failed refresh", () -> !layout.isRefreshing());
        assertTrue(layout.isEnabled());
    }

    // ---------------------------------------------------------------- helpers

    /** The user allowed storage access earlier (LoadOpenFile only asks, then returns). */
    private void allowStorage() {
        shadowOf(driver.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** A file detail screen, started as the resource lists start it. */
    private void openDetail(String resId, String fileId, String title) {
        Intent intent = new Intent(driver.app, ResourceFileDetailActivity.class);
        intent.putExtra("id", resId);
        intent.putExtra("fileId", fileId);
        intent.putExtra("title", title);
        intent.putExtra("isCanShare", false);
        ResourceFileDetailActivity detail = driver.start(ResourceFileDetailActivity.class, intent);
        WebView web = detail.findViewById(R.id.web);
        driver.waitFor("detail", () -> shadowOf(web).getLastLoadedUrl() != null);
    }

    /** Download management, started with no extras as the detail screens start it. */
    private void openManager() {
        driver.start(ResourcesManageActivity.class, new Intent(driver.app, ResourcesManageActivity.class));
    }

    /** Taps the file name in the detail screen's download popup; waits for the n-th file opened. */
    private void download(int n) {
        tapInPopup("tv_title");
        driver.waitFor("file opened", () -> opened().size() == n);
    }

    /** Opens the download popup with the detail screen's 下载 button, then taps a view of it. */
    private void tapInPopup(String idName) {
        driver.tap("layout_down");
        PopupWindow popup = shadowOf(driver.app).getLatestPopupWindow();
        popup.getContentView().findViewById(id(idName)).performClick();
        driver.idle(0);
    }

    /** The files the app asked another app to show. */
    private List<Intent> opened() {
        List<Intent> views = new ArrayList<>();
        for (Intent intent : driver.external) {
            if (Intent.ACTION_VIEW.equals(intent.getAction())) views.add(intent);
        }
        return views;
    }

    private int id(String name) {
        return driver.app.getResources().getIdentifier(name, "id", driver.app.getPackageName());
    }

    /** The number of rows, without the footer. */
    private int rowCount() {
        return driver.<RecyclerView>view("rv").getAdapter().getItemCount() - 1;
    }

    private void waitForRows(int n) {
        driver.waitFor(n + " rows", () -> rowCount() == n);
        driver.idle(100);
    }

    private View row(int position) {
        RecyclerView rv = driver.view("rv");
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private ImageView selectBox(int position) {
        return row(position).findViewById(R.id.item_iv_select);
    }

    private void tapSelect(int position) {
        selectBox(position).performClick();
        driver.idle(0);
    }

    /** Whether the row's select box shows the checked image. */
    private boolean checked(int position) {
        return shadowOf(selectBox(position).getDrawable()).getCreatedFromResId() == R.drawable.ic_checked;
    }

    /** Titles of the rows on screen. */
    private List<String> rowTitles() {
        RecyclerView rv = driver.view("rv");
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView title = rv.getChildAt(i).findViewById(R.id.item_tv_title);
            if (title != null) titles.add(title.getText().toString());
        }
        return titles;
    }

    /** The title bar's right-hand text button. */
    private TextView titleRight() {
        ViewGroup bar = driver.view("title_bar");
        return (TextView) bar.getChildAt(bar.getChildCount() - 1);
    }

    private void tapTitleRight(String text) {
        assertEquals(text, titleRight().getText().toString());
        titleRight().performClick();
        driver.idle(0);
    }

    /** Swipes the list up until its end and lets go. */
    private void scrollToEnd() {
        drag(driver.view("rv").getHeight() - 20, -3000);
    }

    /** The text of the row after the last one, which must be on screen. */
    private String footer() {
        RecyclerView rv = driver.view("rv");
        RecyclerView.ViewHolder footer = rv.findViewHolderForAdapterPosition(rv.getAdapter().getItemCount() - 1);
        assertNotNull("footer on screen", footer);
        return ((TextView) ((ViewGroup) footer.itemView).getChildAt(1)).getText().toString();
    }

    private void scrollToTop() {
        drag(20, 4000);
    }

    /** Pulls the list down from its top until the spinner turns on. */
    private void pullToRefresh() throws Exception {
        drag(20, 600);
        SwipeRefreshLayout layout = driver.view("sp_layout");
        assertTrue(layout.isRefreshing());
        // Robolectric draws no views, so the spinner's animation never reports its end, which is where the
        // layout calls its listener: call it as that end does.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        driver.idle(0);
    }

    /** A finger moved slowly over the list from fromY to toY; the app then runs a second. */
    private void drag(float fromY, float toY) {
        driver.drag("sp_layout", fromY, toY);
        driver.idle(1000);
    }
}

/*
 * Drives the resource centre screen through `driver` and checks the latest and teaching grids
 * against what `backend` serves, their change-batch paging, and what a tap on a cell counts and
 * opens. openCentre signs in, goes to the centre and waits until both grids show four cells.
 * titles, cell and in read the grid's laid-out children, and item reaches the adapter model behind
 * a cell so a test can change it before tapping. cover pulls the loaded image source out of the
 * view's tag. The open helper compares backend.viewCount before and after a tap, so the view must
 * be counted by the time the target screen appears.
 */
package com.brabefen.zhiancloud.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.brabefen.zhiancloud.AppTest;
import com.brabefen.zhiancloud.R;
import com.brabefen.zhiancloud.model.MobileResourceInfoModel;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * J13 resource centre: the "latest" and "teaching" grids of RecommendResourcesFragment, their "换一批"
 * paging and the taps of RecommendResourcesAdapter, against the stand-in's seeded resources
 * (school-1 has ten, five of them teaching ones; newest first they are the titles below).
 */
public class ResourceCentreTest extends AppTest {
    /**
     * Cover URLs are this prefix plus the cell's file id and "?source=1"; for example the first
     * latest cell expects THUMBNAIL + "file-equations?source=1".
     */
    private static final String THUMBNAIL = "http://203.0.113.10:8000/gateway/zuul/filesystem/file/thumbnail/";
    /**
     * Expected grid pages hold up to four titles. The ten latest titles split 4, 4 and 2 across
     * LATEST_1 to LATEST_3, and the five teaching ones split 4 and 1 across TEACH_1 and TEACH_2;
     * one more change-batch tap after the last page shows page one again.
     */
    private static final List<String> LATEST_1 = Arrays.asList("一元一次方程课件", "《静夜思》配图", "古诗教学案例分析", "《静夜思》教案");
    private static final List<String> LATEST_2 = Arrays.asList("《静夜思》朗读音频", "《静夜思》朗读视频", "《静夜思》备课包", "《静夜思》课后作业");
    private static final List<String> LATEST_3 = Arrays.asList("加法练习题", "《静夜思》资源包");
    private static final List<String> TEACH_1 = Arrays.asList("一元一次方程课件", "《静夜思》教案", "《静夜思》朗读视频", "《静夜思》备课包");
    private static final List<String> TEACH_2 = Arrays.asList("加法练习题");

    @Test
    public void gridsShowTheStandInsItemsAndATapCountsAViewAndOpensItsScreen() throws Exception {
        openCentre();
        assertEquals(LATEST_1, titles("gv_latest"));
        assertEquals(TEACH_1, titles("gv_teach"));
        View first = cell("gv_latest", 0);
        // The item layout shows the course name and the score as text, and the same score on the
        // rating bar; the bar's float is compared with a 0.01 tolerance because 4.9 has no exact
        // binary form.
        assertEquals("七年级数学一元一次方程", this.<TextView>in(first, R.id.item_tv_course_name).getText().toString());
        assertEquals("4.9", this.<TextView>in(first, R.id.item_tv_comment_score).getText().toString());
        assertEquals(4.9f, this.<RatingBar>in(first, R.id.rating_bar).getRating(), 0.01f);
        assertEquals(THUMBNAIL + "file-equations?source=1", cover(first));

        // The next batch loads asynchronously, so the test polls until the grid shows the second
        // page rather than asserting right after the tap.
        driver.tap("tv_latest_change_batch");
        driver.waitFor("the next batch", () -> titles("gv_latest").equals(LATEST_2));
        assertEquals(THUMBNAIL + "file-cover?source=1", cover(cell("gv_latest", 2)));   // teaching package: its cover
        // cover returns an Object, so the drawable id is boxed to an Integer and compared by value
        // with what Glide was given; the URL case above compares Strings.
        assertEquals(R.drawable.resource_ele_homework, cover(cell("gv_latest", 3)));   // e-homework: bundled picture

        // Clicking the third cell of page two goes through the adapter's click handling, which
        // must count one view in the backend and open the teaching package detail with the item's
        // id as "resId".
        cell("gv_latest", 2).performClick();
        ResourceTeachPackageDetailActivity detail = driver.waitFor(ResourceTeachPackageDetailActivity.class);
        assertEquals(1, backend.viewCount("res-teach"));
        assertEquals("res-teach", detail.getIntent().getStringExtra("resId"));

        // Back returns to the centre, whose classify icon then opens the search screen.
        driver.back();
        driver.waitFor(TeachResourceNewActivity.class);
        driver.tap("iv_classify");
        driver.waitFor(TeachResourcesNewShowActivity.class);
    }

    @Test
    public void changeBatchWrapsToTheFirstPageAfterTheLast() {
        openCentre();
        driver.tap("tv_latest_change_batch");
        driver.waitFor("latest page 2", () -> titles("gv_latest").equals(LATEST_2));
        driver.tap("tv_latest_change_batch");
        driver.waitFor("latest page 3", () -> titles("gv_latest").equals(LATEST_3));
        // A third tap past the last latest page brings back the first.
        driver.tap("tv_latest_change_batch");
        driver.waitFor("latest page 1 again", () -> titles("gv_latest").equals(LATEST_1));

        driver.tap("tv_teach_change_batch");
        driver.waitFor("teaching page 2", () -> titles("gv_teach").equals(TEACH_2));
        driver.tap("tv_teach_change_batch");
        driver.waitFor("teaching page 1 again", () -> titles("gv_teach").equals(TEACH_1));
        // The teaching grid pages on its own: two taps on its button wrap it, while the latest
        // grid stays on the first page it wrapped to.
        assertEquals(LATEST_1, titles("gv_latest"));
    }

    @Test
    public void eachTypeOpensItsScreenAfterTheViewIsCounted() throws Exception {
        TeachResourceNewActivity centre = openCentre();
        // Position 0 of the first page is the equations file, which opens the file detail screen
        // with its id, file id and title with extension.
        Bundle file = open(0, ResourceFileDetailActivity.class, "res-equations");
        assertEquals("res-equations", file.getString("id"));
        assertEquals("file-equations", file.getString("fileId"));
        assertEquals("一元一次方程课件.txt", file.getString("title"));

        driver.tap("tv_latest_change_batch");
        driver.waitFor("latest page 2", () -> titles("gv_latest").equals(LATEST_2));
        // the players play the stand-in's video (Robolectric's media player needs to know it)
        String videoUrl = "http://203.0.113.10:8000/gateway/zuul/filesystem/file/m3u8/file-video/playlist.m3u8";
        // MediaInfo is given a 60,000 ms duration and a preparation delay of 0, so Robolectric's
        // shadow player has media details for this URL.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(videoUrl), new MediaInfo(60_000, 0));
        Bundle approved = open(1, TeachResourcesPlayerActivity.class, "res-video");
        assertEquals("res-video", approved.getString("resId"));
        assertEquals("视频详情", approved.getString("title"));
        assertEquals(videoUrl, approved.getString("videoUrl"));
        assertEquals("res-homework", open(3, ResourceWorkDetailActivity.class, "res-homework").getString("id"));
        // the same video, not approved by school or district, plays in the plain player
        item(cell("gv_latest", 1)).setSchoolAudit(0);
        // After the model change the same cell opens PlayerActivity with the URL under "url", and
        // open still expects one more counted view.
        assertEquals(videoUrl, open(1, PlayerActivity.class, "res-video").getString("url"));

        driver.tap("tv_latest_change_batch");
        driver.waitFor("latest page 3", () -> titles("gv_latest").equals(LATEST_3));
        assertEquals("res-questions", open(0, ResourceQuestionDetailActivity.class, "res-questions").getString("id"));
        assertEquals("res-package", open(1, ResourcePackageDetailActivity.class, "res-package").getString("resId"));

        // a file whose size is 0: a message, no view counted, nothing opens
        driver.tap("tv_latest_change_batch");
        driver.waitFor("latest page 1 again", () -> titles("gv_latest").equals(LATEST_1));
        // Cell 1 of page one gets a file size of 0 on its model before the tap, so the click shows
        // a toast instead of counting a view or opening a screen.
        item(cell("gv_latest", 1)).setFileSize(0);
        cell("gv_latest", 1).performClick();
        // Idling a second lets the click handling and the toast run before the checks.
        driver.idle(1000);
        assertEquals("该文件不存在", lastToast());
        assertEquals(0, backend.viewCount("res-picture"));
        assertSame(centre, driver.top());
    }

    private TeachResourceNewActivity openCentre() {
        // Sign-in, then the main screen's resource-centre target; waiting for four cells in each
        // grid starts every calling test from both grids' first pages.
        MainActivity main = signInWithUserId();
        androidface(main).targetResourceCenter();
        TeachResourceNewActivity centre = driver.waitFor(TeachResourceNewActivity.class);
        driver.waitFor("both grids", () -> titles("gv_latest").size() == 4 && titles("gv_teach").size() == 4);
        return centre;
    }

    /** Taps the latest grid's cell at position; the view must be counted before the screen opens. */
    private Bundle open(int position, Class<? extends Activity> screen, String resId) {
        // The count is read before the tap so the check after the screen opens sees the view
        // recorded by this tap.
        int views = backend.viewCount(resId);
        cell("gv_latest", position).performClick();
        Activity opened = driver.waitFor(screen);
        assertEquals(views + 1, backend.viewCount(resId));
        Bundle extras = opened.getIntent().getExtras();
        driver.idle(1500); // the approved-video player sets itself up a second after it opens
        // Finishing the opened screen and waiting for the centre leaves the grids ready for the
        // next call.
        opened.finish();
        driver.waitFor(TeachResourceNewActivity.class);
        return extras;
    }

    private List<String> titles(String grid) {
        List<String> titles = new ArrayList<>();
        GridView g = driver.view(grid);
        // Only laid-out children are read, so the list is the cells the grid currently shows, in
        // order.
        for (int i = 0; i < g.getChildCount(); i++) {
            titles.add(this.<TextView>in(g.getChildAt(i), R.id.item_tv_course_title).getText().toString());
        }
        return titles;
    }

    private View cell(String grid, int position) {
        // Returns a child by index, which equals the adapter position while the grid's first shown
        // cell is position 0, as with these pages of at most four.
        return driver.<GridView>view(grid).getChildAt(position);
    }

    private <V extends View> V in(View cell, int id) {
        return cell.findViewById(id);
    }

    private MobileResourceInfoModel item(View cell) {
        // The model is looked up through the grid's adapter by the cell's child index in its
        // parent; tests change it through setters before tapping the cell.
        GridView g = (GridView) cell.getParent();
        return (MobileResourceInfoModel) g.getAdapter().getItem(g.indexOfChild(cell));
    }

    /** What the cell's cover was loaded from: the model of the Glide request kept in the view's tag. */
    private static Object cover(View cell) throws Exception {
        // The image view's tag holds the request, and its model field is read by reflection;
        // getDeclaredField looks only at the request's own class, so it throws
        // NoSuchFieldException if that class does not declare the field.
        Object request = cell.findViewById(R.id.item_iv).getTag();
        Field model = request.getClass().getDeclaredField("model");
        model.setAccessible(true);
        return model.get(request);
    }
}

/*
 * Drives the resource search screen through `driver` and checks its list, its sort, type,
 * gradation and condition popups, its paging, pull-to-refresh and item taps against what `backend`
 * serves. Every list request is read back from `httpLog`: queries collects the solr query strings
 * in sent order, and lastQuery decodes the newest into parameters. reload counts the queries
 * before a user action, then waits for a newer query and a closed latest dialog; this is how each
 * test knows the list has been refreshed. Rows are read by binding fresh view holders from the
 * adapter, while taps go through real touch events on the laid-out RecyclerView. Popup views are
 * looked up in whichever popup window the app showed last, so each lookup must follow the tap that
 * opens that popup.
 */
package com.brabefen.zhiancloud.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcel;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brabefen.zhiancloud.AppTest;
import com.brabefen.zhiancloud.R;
import com.brabefen.zhiancloud.model.BaseListDataModel;
import com.brabefen.zhiancloud.model.MobileResourceInfoModel;
import com.brabefen.zhiancloud.model.ResourceGradationModel;
import com.brabefen.zhiancloud.retrofit.RetrofitClient;
import com.brabefen.zhiancloud.view.flowlayout.TagFlowLayout;
import com.brabefen.zhiancloud.view.threeUninView.TwoUniView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * J14 resource search (TeachResourcesNewShowActivity): its list and popups against the stand-in's ten school-1
 * resources. The queries the app sends are read from its OkHttp request log.
 */
public class ResourceSearchTest extends AppTest {
    /**
     * The filter parameter with every field empty. Expected filters come from replacing a "key="
     * with "key=value": NO_FILTER.replace("priceyes=", "priceyes=true") yields
     * "...priceno=;priceyes=true;...", and "system_recommend=" matches inside
     * "is_system_recommend=".
     */
    private static final String NO_FILTER = "userId=1001;gradeId=;gradationId=;courseCode=;priceno=;priceyes=;is_system_recommend=;is_expert_recommend=";
    /** school-1's resources in the stand-in's stored order (the default order). */
    private static final List<String> ALL = Arrays.asList("《静夜思》资源包", "加法练习题", "《静夜思》课后作业", "《静夜思》备课包",
            "《静夜思》朗读视频", "《静夜思》朗读音频", "《静夜思》教案", "古诗教学案例分析", "《静夜思》配图", "一元一次方程课件");

    /** The queries of the resource list sent so far, from the app's HTTP log. */
    private List<String> queries() {
        List<String> queries = new ArrayList<>();
        for (String m : httpLog) {
            // OkHttp's logging interceptor writes a request line as "--> GET " plus the URL. The
            // path check keeps list queries apart from other calls, and the text after the first
            // '?' is the raw, still encoded query string.
            if (m.startsWith("--> GET ") && m.contains("/thirdParty/solr/query?")) queries.add(m.substring(m.indexOf('?') + 1));
        }
        return queries;
    }

    @Test
    public void searchShowsTheStandInsAnswerToTheChosenOrderAndFilter() {
        openSearch();
        // With no popup touched, the first list query sends the empty filter.
        assertEquals(NO_FILTER, lastQuery().get("filter"));
        driver.tap("itv_sort_type");
        // The sort popup is the latest popup after the tap, and its score row is clicked inside
        // reload so the re-sorted answer is waited for.
        reload(() -> popupView(R.id.sort_score).performClick());
        assertEquals(Arrays.asList("《静夜思》备课包", "一元一次方程课件", "《静夜思》朗读视频", "《静夜思》教案", "《静夜思》资源包",
                "《静夜思》朗读音频", "《静夜思》配图", "加法练习题", "古诗教学案例分析", "《静夜思》课后作业"), titles());
        assertEquals("评分最高", driver.<TextView>view("itv_sort_type").getText().toString());
        // row binds position 0 into a new holder, so these fields show what the adapter writes for
        // the top-scored item.
        View first = row(0);
        assertEquals("5.0", ((TextView) first.findViewById(R.id.commentScore)).getText().toString());
        assertEquals("张老师", ((TextView) first.findViewById(R.id.contributor_name)).getText().toString());
        assertEquals("2024-3-04", ((TextView) first.findViewById(R.id.contributor_time)).getText().toString());

        driver.tap("itv_filter");
        this.<TagFlowLayout>popupView(R.id.tagFlow_filters).getChildAt(2).performClick(); // 付费
        reload(() -> popupView(R.id.filter_over).performClick());
        assertEquals(Arrays.asList("一元一次方程课件", "古诗教学案例分析"), titles());
        // The score order chosen earlier is still sent after the filter change, so a filter choice
        // does not reset the sort.
        assertEquals("commentScore=desc", lastQuery().get("order"));
        assertEquals(NO_FILTER.replace("priceyes=", "priceyes=true"), lastQuery().get("filter"));

        // Row 1 of the two paid results is the case study, a file resource, which opens the file
        // detail screen.
        tapRow(1);
        Bundle file = driver.waitFor(ResourceFileDetailActivity.class).getIntent().getExtras();
        assertEquals("res-case-study", file.getString("id"));
        assertEquals("file-case-study", file.getString("fileId"));
        assertEquals("古诗教学案例分析.txt", file.getString("title"));
        assertFalse(file.getBoolean("isCanShare")); // not approved
    }

    @Test
    public void typePopupOffersTheStandInsTypesAndAnEmptyAnswerShowsTheEmptyView() {
        openSearch();
        driver.tap("itv_allAction");
        assertEquals(Arrays.asList("全部类型", "资源包", "教学设计", "教案", "案例分析", "教学课件", "素材", "视频", "音频", "图片",
                "试题", "电子作业", "备课包"), texts(popupView(R.id.third)));
        pickType(2); // 教学设计, which takes in its child types
        assertEquals(Arrays.asList("《静夜思》教案", "古诗教学案例分析"), titles());
        assertEquals("教学设计", driver.<TextView>view("itv_allAction").getText().toString());
        // The chosen type goes into the filter as typeCode, between userId and gradeId; this
        // type's code is 1.
        assertTrue(lastQuery().get("filter").startsWith("userId=1001;typeCode=1;gradeId="));

        driver.tap("itv_filter");
        this.<TagFlowLayout>popupView(R.id.tagFlow_filters).getChildAt(2).performClick(); // 付费
        // The paid condition narrows the design types to one title.
        reload(() -> popupView(R.id.filter_over).performClick());
        assertEquals(Arrays.asList("古诗教学案例分析"), titles());
        driver.tap("itv_allAction");
        pickType(1); // 资源包: none of them is paid
        assertEquals(Arrays.asList(), titles());
        // An empty answer shows the empty view and hides the refresh layout that holds the list.
        assertEquals(View.VISIBLE, driver.view("empty").getVisibility());
        assertEquals(View.GONE, driver.view("srl_action").getVisibility());

        driver.tap("itv_allAction");
        pickType(0); // 全部类型
        // Going back to all types keeps the paid condition, so the two paid titles return, and
        // typeCode is sent empty.
        assertEquals(Arrays.asList("古诗教学案例分析", "一元一次方程课件"), titles());
        assertTrue(lastQuery().get("filter").startsWith("userId=1001;typeCode=;gradeId="));
        assertEquals(View.GONE, driver.view("empty").getVisibility());
        assertEquals(View.VISIBLE, driver.view("srl_action").getVisibility());
    }

    @Test
    public void twoLevelTypePickerListsTheTappedTypesSubTypesAndTellsTheChoice() {
        Activity screen = openSearch();
        // The picker is built directly on the search screen and anchored to the type label, apart
        // from the screen's own popup; its callback records the inner code and name after each
        // choice.
        TwoUniView picker = new TwoUniView(screen, driver.view("itv_allAction"), screen.getResources().getDisplayMetrics());
        List<String> chosen = new ArrayList<>();
        picker.setOnConditionSelect(() -> chosen.add(picker.getInnerCode() + " " + picker.getName()));
        // The test waits for the latest dialog to close, so the type lists are filled before the
        // popup opens.
        driver.waitFor("the types", () -> !ShadowDialog.getLatestDialog().isShowing());
        picker.showPopupwindow();
        ListView first = popupView(R.id.first), second = popupView(R.id.secend);
        // performItemClick with a null view picks row 1 of the first list, and the second list
        // then holds that type's sub-types.
        first.performItemClick(null, 1, 1); // 教学设计
        assertEquals(Arrays.asList("教案", "案例分析"), texts(second));
        second.performItemClick(null, 1, 1);
        // Both picks fire the callback: the first list's pick records "1 教学设计", then the sub-type
        // pick records inner code 12 with its name.
        assertEquals(Arrays.asList("1 教学设计", "12 案例分析"), chosen);
    }

    @Test
    public void sortPopupSendsTheOrderOfEachChoice() {
        openSearch();
        // Each row gives the popup entry's id, the order parameter it should send, the first title
        // of the answer, and the label the sort button then shows; the default entry sends an
        // empty order.
        Object[][] sorts = {
                {R.id.sort_download, "downloadCount=desc", "《静夜思》朗读视频", "下载最多"},
                {R.id.sort_create_time, "createTime=desc", "一元一次方程课件", "最新上传"},
                {R.id.sort_default, "", "《静夜思》资源包", "默认排序"}};
        for (Object[] sort : sorts) {
            driver.tap("itv_sort_type");
            reload(() -> popupView((Integer) sort[0]).performClick());
            // The popup closes on a choice, so the next turn's tap opens it again.
            assertFalse(popup().isShowing());
            assertEquals(sort[1], lastQuery().get("order"));
            assertEquals(sort[2], titles().get(0));
            assertEquals(sort[3], driver.<TextView>view("itv_sort_type").getText().toString());
        }
    }

    @Test
    public void gradationPopupQueriesTheGradeAndSubjectOfTheChosenPeriodOnly() {
        openSearch();
        driver.tap("itv_grad_section");
        // The three tag layouts are looked up once and used again after later taps reopen the
        // popup.
        TagFlowLayout periods = popupView(R.id.tagFlow_period);
        TagFlowLayout grades = popupView(R.id.tagFlow_gradle);
        TagFlowLayout subjects = popupView(R.id.tagFlow_subject);
        assertEquals(Arrays.asList("小学", "初中"), texts(periods)); // 高中 has no grades
        periods.getChildAt(0).performClick();
        assertEquals(Arrays.asList("一年级", "二年级"), texts(grades));
        grades.getChildAt(0).performClick();
        // Grades appear as soon as a period is picked, but subjects come from a request after the
        // grade pick, so they are polled for.
        driver.waitFor("the subjects of 一年级", () -> texts(subjects).equals(Arrays.asList("语文", "数学")));
        subjects.getChildAt(1).performClick();
        // Only the tapped subject, the second, shows its check mark.
        assertEquals(Arrays.asList(false, true), checks(subjects));
        reload(() -> popupView(R.id.filter_over).performClick());
        assertEquals(Arrays.asList("加法练习题"), titles());
        // The sent filter carries the chosen grade, period and subject ids in their own slots and
        // leaves the other fields empty.
        assertEquals(NO_FILTER.replace("gradeId=", "gradeId=grade-1").replace("gradationId=", "gradationId=gradation-primary")
                .replace("courseCode=", "courseCode=math"), lastQuery().get("filter"));

        // another grade: the first grade's subject goes with it
        driver.tap("itv_grad_section");
        // Index 1 of the same period's grades is the second grade; picking it drops the subject
        // checked for the first grade.
        grades.getChildAt(1).performClick();
        driver.waitFor("the subjects of 二年级", () -> checks(subjects).equals(Arrays.asList(false, false)));
        reload(() -> popupView(R.id.filter_over).performClick());
        assertEquals(Arrays.asList("古诗教学案例分析"), titles());
        assertEquals(NO_FILTER.replace("gradeId=", "gradeId=grade-2").replace("gradationId=", "gradationId=gradation-primary"),
                lastQuery().get("filter"));

        // another period: the first period's grade and subject go with it
        driver.tap("itv_grad_section");
        // Picking the second period checks that period alone and replaces the grade tags with its
        // single grade; no subjects show until a grade is picked.
        periods.getChildAt(1).performClick();
        assertEquals(Arrays.asList(false, true), checks(periods));
        assertEquals(Arrays.asList("七年级"), texts(grades));
        assertEquals(Arrays.asList(), texts(subjects));
        reload(() -> popupView(R.id.filter_over).performClick());
        assertEquals(Arrays.asList("一元一次方程课件"), titles());
        // With no grade picked, only the period id goes into the filter.
        assertEquals(NO_FILTER.replace("gradationId=", "gradationId=gradation-junior"), lastQuery().get("filter"));

        // 重置 clears period, grade and subject
        driver.tap("itv_grad_section");
        grades.getChildAt(0).performClick();
        driver.waitFor("the subjects of 七年级", () -> texts(subjects).equals(Arrays.asList("数学", "英语")));
        subjects.getChildAt(0).performClick();
        // The clear comes before the popup's confirm, so the reload afterwards sends the empty
        // filter and the full default list returns.
        popupView(R.id.filter_clear).performClick();
        assertEquals(Arrays.asList(false, false), checks(periods));
        assertEquals(Arrays.asList(false), checks(grades));
        assertEquals(Arrays.asList(false, false), checks(subjects));
        reload(() -> popupView(R.id.filter_over).performClick());
        assertEquals(ALL, titles());
        assertEquals(NO_FILTER, lastQuery().get("filter"));
    }

    @Test
    public void conditionPopupIsSingleChoiceAndSendsTheChosenCondition() {
        openSearch();
        driver.tap("itv_filter");
        TagFlowLayout conditions = popupView(R.id.tagFlow_filters);
        assertEquals(Arrays.asList("全部", "免费", "付费", "系统推优", "专家推优"), texts(conditions));
        conditions.getChildAt(1).performClick();
        conditions.getChildAt(3).performClick();
        // The conditions are single choice: the tap on index 3 after index 1 leaves only index 3
        // checked.
        assertEquals(Arrays.asList(false, false, false, true, false), checks(conditions));
        reload(() -> popupView(R.id.filter_over).performClick());
        assertEquals(Arrays.asList("《静夜思》资源包", "《静夜思》备课包", "《静夜思》教案"), titles());
        // Each condition fills one filter slot. System recommendation sends 1 under
        // is_system_recommend, and a later choice replaces it rather than adding to it.
        assertEquals(NO_FILTER.replace("system_recommend=", "system_recommend=1"), lastQuery().get("filter"));

        driver.tap("itv_filter");
        conditions.getChildAt(4).performClick();
        reload(() -> popupView(R.id.filter_over).performClick());
        assertEquals(Arrays.asList("《静夜思》备课包", "《静夜思》朗读视频", "一元一次方程课件"), titles());
        assertEquals(NO_FILTER.replace("expert_recommend=", "expert_recommend=1"), lastQuery().get("filter"));

        driver.tap("itv_filter");
        conditions.getChildAt(1).performClick();
        reload(() -> popupView(R.id.filter_over).performClick());
        // The free answer is every title except the two paid ones, kept in the default order.
        List<String> free = new ArrayList<>(ALL);
        free.removeAll(Arrays.asList("古诗教学案例分析", "一元一次方程课件"));
        assertEquals(free, titles());
        assertEquals(NO_FILTER.replace("priceno=", "priceno=true"), lastQuery().get("filter"));

        driver.tap("itv_filter");
        conditions.getChildAt(0).performClick(); // 全部
        reload(() -> popupView(R.id.filter_over).performClick());
        assertEquals(ALL, titles());
        assertEquals(NO_FILTER, lastQuery().get("filter"));

        driver.tap("itv_filter");
        conditions.getChildAt(2).performClick();
        popupView(R.id.filter_clear).performClick(); // 重置
        assertEquals(Arrays.asList(false, false, false, false, false), checks(conditions));
        reload(() -> popupView(R.id.filter_over).performClick());
        // After the reset the confirm sends the empty filter, even though the paid tag had been
        // tapped.
        assertEquals(NO_FILTER, lastQuery().get("filter"));
    }

    @Test
    public void loadMoreStopsAfterTheLastPageAndAPullReloadsTheFirst() throws Exception {
        TeachResourcesNewShowActivity search = openSearch();
        // four a page (the field is both the size sent and the short-page threshold): the ten make 4, 4 and 2
        Field size = TeachResourcesNewShowActivity.class.getDeclaredField("size");
        size.setAccessible(true);
        // The field is set after the first page has loaded, so it takes effect on the next
        // request, and the pull below reloads with pages of four.
        size.set(search, 4);
        reload(this::pull);
        assertEquals(ALL.subList(0, 4), titles());
        // A full page leaves the footer showing its loading text.
        assertEquals("正在加载更多...", footerText());
        tapRow(4); // the footer row opens nothing
        assertSame(search, driver.top());

        reload(this::scrollToEnd);
        // Reaching the footer asks for the next page, and the answer is appended to the rows
        // already shown.
        assertEquals("2", lastQuery().get("page"));
        assertEquals(ALL.subList(0, 8), titles());
        reload(this::scrollToEnd);
        assertEquals("3", lastQuery().get("page"));
        assertEquals(ALL, titles());
        // The third page brings two rows, fewer than the page size of four, so the footer text is
        // hidden and paging stops.
        assertEquals("", footerText());
        int sent = queries().size();
        scrollToEnd();
        driver.idle(500);
        // An equal query count before and after one more scroll shows that no request goes out
        // once the last page has come.
        assertEquals(sent, queries().size());

        reload(this::pull);
        // A pull restarts paging from page 1 and replaces the rows rather than appending to them.
        assertEquals("1", lastQuery().get("page"));
        assertEquals(ALL.subList(0, 4), titles());
        SwipeRefreshLayout refresh = driver.view("srl_action");
        // After the answer the spinner has stopped and the layout still accepts pulls.
        assertFalse(refresh.isRefreshing());
        assertTrue(refresh.isEnabled());

        // a pull that cannot reach the server ends its spinner and can be pulled again
        backend.stop();
        pull();
        driver.waitFor("the failed pull", () -> !ShadowDialog.getLatestDialog().isShowing());
        // Even when the request fails, the spinner stops and the layout stays enabled, so the user
        // can pull again.
        assertFalse(refresh.isRefreshing());
        assertTrue(refresh.isEnabled());
    }

    /** The server was gone when the screen opened: no periods, and 重置 in the gradation popup clears what there is. */
    @Test
    public void gradationClearWithNoPeriodsLoaded() {
        MainActivity main = signInWithUserId();
        androidface(main).targetResourceCenter();
        driver.waitFor(TeachResourceNewActivity.class);
        // The icon is waited for so the tap does not come before the centre has laid it out.
        driver.waitFor("the classify icon", () -> driver.view("iv_classify").isShown());
        // With the backend stopped before the search screen opens, the period request cannot
        // succeed, so the popup has no period tags.
        backend.stop();
        driver.tap("iv_classify");
        TeachResourcesNewShowActivity search = driver.waitFor(TeachResourcesNewShowActivity.class);
        driver.tap("itv_grad_section");
        assertEquals(Arrays.asList(), texts(popupView(R.id.tagFlow_period)));
        popupView(R.id.filter_clear).performClick();
        // A short idle lets work started by the clear run before the check that the search screen
        // is still on top.
        driver.idle(100);
        assertSame(search, driver.top());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void tappingAnItemOpensTheScreenItsTypeSelects() throws Exception {
        TeachResourcesNewShowActivity search = openSearch();
        // the players play the stand-in's video (Robolectric's media player needs to know it)
        String videoUrl = "http://203.0.113.10:8000/gateway/zuul/filesystem/file/m3u8/file-video/playlist.m3u8";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(videoUrl), new MediaInfo(60_000, 0));
        // Positions follow ALL, the default order, so positions 0 to 4 are the package, questions,
        // homework, teaching package and video.
        assertEquals("res-package", open(0, ResourcePackageDetailActivity.class).getString("resId"));
        assertEquals("res-questions", open(1, ResourceQuestionDetailActivity.class).getString("id"));
        assertEquals("res-homework", open(2, ResourceWorkDetailActivity.class).getString("id"));
        Bundle teach = open(3, ResourceTeachPackageDetailActivity.class);
        assertEquals("res-teach", teach.getString("resId"));
        // The teaching package is shareable, unlike the unapproved file opened in the first test.
        assertTrue(teach.getBoolean("isCanShare"));
        Bundle approved = open(4, TeachResourcesPlayerActivity.class);
        assertEquals("res-video", approved.getString("resId"));
        assertEquals(videoUrl, approved.getString("videoUrl"));
        // the video, not approved by school or district, plays in the plain player
        Field list = TeachResourcesNewShowActivity.class.getDeclaredField("list");
        list.setAccessible(true);
        ((List<MobileResourceInfoModel>) list.get(search)).get(4).setSchoolAudit(0);
        assertEquals(videoUrl, open(4, PlayerActivity.class).getString("url"));
    }

    private TeachResourcesNewShowActivity openSearch() {
        // Sign-in, then the resource centre, then its classify icon; waiting for the full default
        // list starts each test with all ten rows shown and a list query already in the log.
        MainActivity main = signInWithUserId();
        androidface(main).targetResourceCenter();
        driver.waitFor(TeachResourceNewActivity.class);
        driver.waitFor("the classify icon", () -> driver.view("iv_classify").isShown());
        driver.tap("iv_classify");
        TeachResourcesNewShowActivity search = driver.waitFor(TeachResourcesNewShowActivity.class);
        driver.waitFor("the list", () -> titles().equals(ALL));
        return search;
    }

    /** The titles the list shows, as its adapter binds them (the footer row has none). */
    private List<String> titles() {
        RecyclerView rv = driver.view("rlv_action");
        RecyclerView.Adapter adapter = rv.getAdapter();
        List<String> titles = new ArrayList<>();
        // Every adapter position is bound, not only the laid-out rows, so rows scrolled out of
        // view still count; a row without a tv_title, such as the footer, is skipped.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            TextView title = row(i).findViewById(R.id.tv_title);
            if (title != null) titles.add(title.getText().toString());
        }
        return titles;
    }

    /** The list's row at the position, as its adapter binds it. */
    private View row(int position) {
        RecyclerView rv = driver.view("rlv_action");
        // A new holder is created and bound on each call and never attached to the list, so this
        // reads what the adapter writes for the position without scrolling.
        RecyclerView.ViewHolder holder = rv.getAdapter().createViewHolder(rv, rv.getAdapter().getItemViewType(position));
        rv.getAdapter().bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** Taps the list's row at the position, as a finger does (down and up on it). */
    private void tapRow(int position) {
        RecyclerView rv = driver.view("rlv_action");
        // Scrolling first gets the row laid out; findViewHolderForAdapterPosition returns null for
        // a position that is not, and reading itemView would then throw NullPointerException.
        rv.scrollToPosition(position);
        driver.idle(100);
        View row = rv.findViewHolderForAdapterPosition(position).itemView;
        // The row's bounds are relative to the RecyclerView, so the centre point is in the
        // coordinates its touch dispatch expects.
        float x = (row.getLeft() + row.getRight()) / 2f;
        float y = (row.getTop() + row.getBottom()) / 2f;
        long t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Down and up at the same point 50 ms apart make a tap rather than a long press or a drag.
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        driver.idle(100);
    }

    /** Runs a user action that reloads the list and waits for the stand-in's answer to be shown. */
    private void reload(Runnable action) {
        // The count is taken before the action, so any query the action sends, even a fast one,
        // lets the wait succeed.
        int sent = queries().size();
        action.run();
        // Both conditions are needed: a new query alone may still be loading, and a closed dialog
        // alone may be one left from before the action.
        driver.waitFor("the list's answer", () -> queries().size() > sent && !ShadowDialog.getLatestDialog().isShowing());
    }

    /** Picks the type popup's row. */
    private void pickType(int row) {
        ListView types = popupView(R.id.third);
        // getView builds a row view to pass as the clicked view, and the row is given as both
        // position and id.
        reload(() -> types.performItemClick(types.getAdapter().getView(row, null, types), row, row));
    }

    /** Opens the list's item at the position and comes back; returns what the opened screen was given. */
    private Bundle open(int position, Class<? extends Activity> screen) {
        // Unlike the centre test's open, this one checks no view count.
        tapRow(position);
        Activity opened = driver.waitFor(screen);
        Bundle extras = opened.getIntent().getExtras();
        driver.idle(1500); // the approved-video player sets itself up a second after it opens
        opened.finish();
        driver.waitFor(TeachResourcesNewShowActivity.class);
        return extras;
    }

    /**
     * A finger pulling the list, shown from its top, down past the refresh distance; the spinner then settles, and the
     * end of that animation (which Robolectric does not draw) tells the layout's listener.
     */
    private void pull() {
        SwipeRefreshLayout refresh = driver.view("srl_action");
        driver.<RecyclerView>view("rlv_action").scrollToPosition(0);
        driver.idle(100);
        // The drag must pass the refresh distance for the spinner to start, which the next
        // assertion checks.
        driver.drag("srl_action", 40, 400);
        assertTrue(refresh.isRefreshing());
        try {
            // The listener field is read by reflection, and onAnimationEnd is called with a null
            // animation; if the field cannot be found or read, the test fails with an
            // AssertionError.
            Field settled = SwipeRefreshLayout.class.getDeclaredField("mRefreshListener");
            settled.setAccessible(true);
            ((Animation.AnimationListener) settled.get(refresh)).onAnimationEnd(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** A finger pushing the list up from its top until the last row (the footer) comes into view. */
    private void scrollToEnd() {
        RecyclerView rv = driver.view("rlv_action");
        LinearLayoutManager layout = (LinearLayoutManager) rv.getLayoutManager();
        rv.scrollToPosition(0);
        driver.idle(100);
        // Each drag pushes the list further, and the loop stops once the last visible position is
        // the last adapter position, the footer.
        while (layout.findLastVisibleItemPosition() < layout.getItemCount() - 1) {
            driver.drag("srl_action", 300, 20);
        }
    }

    /** The footer row's text, "" when it shows none. */
    private String footerText() {
        RecyclerView rv = driver.view("rlv_action");
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        driver.idle(100);
        // The footer's second child is taken as its text view. It reads as "" when not VISIBLE, so
        // INVISIBLE and GONE look the same.
        ViewGroup footer = (ViewGroup) rv.findViewHolderForAdapterPosition(rv.getAdapter().getItemCount() - 1).itemView;
        TextView text = (TextView) footer.getChildAt(1);
        return text.getVisibility() == View.VISIBLE ? text.getText().toString() : "";
    }

    @SuppressWarnings("unchecked")
    private <V extends View> V popupView(int id) {
        // Looks in the app's latest popup window, so the tap that shows the wanted popup must come
        // first or an older popup is searched.
        return (V) popup().getContentView().findViewById(id);
    }

    /** The names a tag layout or list shows. */
    private static List<String> texts(ViewGroup tags) {
        List<String> texts = new ArrayList<>();
        // A ListView's rows are built through its adapter, which covers rows not laid out; other
        // layouts are read from their children.
        if (tags instanceof ListView) {
            ListView list = (ListView) tags;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                texts.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_name)).getText().toString());
            }
            return texts;
        }
        for (int i = 0; i < tags.getChildCount(); i++) {
            texts.add(((TextView) tags.getChildAt(i).findViewById(R.id.tv_name)).getText().toString());
        }
        return texts;
    }

    /** Which tags show the check mark. */
    private static List<Boolean> checks(ViewGroup tags) {
        List<Boolean> checks = new ArrayList<>();
        for (int i = 0; i < tags.getChildCount(); i++) {
            // A tag counts as checked when its iv image is VISIBLE; INVISIBLE and GONE both read
            // as unchecked.
            checks.add(tags.getChildAt(i).findViewById(R.id.iv).getVisibility() == View.VISIBLE);
        }
        return checks;
    }

    private PopupWindow popup() {
        return shadowOf(driver.app).getLatestPopupWindow();
    }

    /** The parameters of the last list query sent. */
    private Map<String, String> lastQuery() {
        Map<String, String> params = new HashMap<>();
        for (String pair : queries().get(queries().size() - 1).split("&")) {
            // The limit of 2 keeps everything after the first '=' in the value, so a filter value
            // that itself contains '=' stays whole; values are then URL-decoded as UTF-8.
            String[] kv = pair.split("=", 2);
            try {
                params.put(kv[0], URLDecoder.decode(kv[1], "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                // Java guarantees UTF-8 support, so this is rethrown unchecked rather than
                // declared.
                throw new AssertionError(e);
            }
        }
        return params;
    }

    /** The periods the gradation popup offers, a Parcelable list answer, come back whole from a parcel. */
    @Test
    public void periodsAnswerSurvivesAParcel() throws Exception {
        MainActivity main = signInWithUserId();
        // The gradation answer is fetched synchronously with execute() on the test thread, through
        // the app's API interface after sign-in.
        BaseListDataModel<ResourceGradationModel> answer = RetrofitClient.getApiInterface(main).findGradation("1").execute().body();
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(answer, 0);
        // The write leaves the parcel's position at its end, so it is reset to 0 before reading.
        parcel.setDataPosition(0);
        // readParcelable needs a class loader that can find the model classes, and the test's own
        // loader is used.
        BaseListDataModel<ResourceGradationModel> back = parcel.readParcelable(getClass().getClassLoader());
        assertEquals(answer.message, back.message);
        assertEquals(answer.data.size(), back.data.size());
        // Message, list size and the first period's name are compared; an empty answer would make
        // get(0) throw IndexOutOfBoundsException.
        assertEquals(answer.data.get(0).getGradationName(), back.data.get(0).getGradationName());
    }
}

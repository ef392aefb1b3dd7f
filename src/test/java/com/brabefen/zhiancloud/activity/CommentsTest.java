/*
 * Drives the comment features through the DetailScreens helpers: sign in so the portal hands over
 * user id 1001, open a screen with its extras, wait out the loading dialog, then type, tap and
 * wait for the reloaded count. Posting and reloading run asynchronously, so results are checked
 * with waitFor or after idling, never right after the tap. The last test posts through the
 * Retrofit interface directly and checks that the answer survives a Parcel.
 */
package com.brabefen.zhiancloud.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Parcel;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brabefen.zhiancloud.R;
import com.brabefen.zhiancloud.model.BaseCodeIntModel;
import com.brabefen.zhiancloud.retrofit.RetrofitClient;
import com.brabefen.zhiancloud.view.dialog.CommentDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * J22: a resource's comments, listed newest first with their count and posted (10 characters at least), in the
 * comment dialog of the video screen and in the 评论 tab of a package.
 */
public class CommentsTest extends DetailScreens {
    /**
     * Its substring from index 1 has nine characters, one below the limit, which the rejection
     * test uses.
     */
    private static final String TEN = "朗读示范很清楚，谢谢"; // exactly 10 characters

    @Test
    public void commentDialogListsAndPosts() {
        signInWithUserId();
        // Registers the stream with Robolectric's player so the video screen can prepare it; the
        // URL matches the videoUrl extra passed on the next line.
        playable("file-video", 60_000);
        open(TeachResourcesPlayerActivity.class, extras("videoUrl", FS + "file/m3u8/file-video/playlist.m3u8",
                "resId", "res-video", "title", "视频详情"));
        waitLoaded();
        driver.tap("layout_ping");
        Dialog dialog = latestDialog();
        assertTrue(dialog instanceof CommentDialog);
        // The dialog loads its own list behind a ProgressHUD, so a second wait is needed before
        // reading the count.
        waitLoaded();
        assertEquals("1条评论", text(dialog.findViewById(R.id.tv_num)));
        ((TextView) dialog.findViewById(R.id.et)).setText(TEN);
        tap(dialog.findViewById(R.id.tv_send));
        // The count goes from 1 to 2 only after the post succeeds and the list reloads.
        driver.waitFor("the reloaded list", () -> text(dialog.findViewById(R.id.tv_num)).equals("2条评论"));
        assertEquals("评论成功", lastToast());
        RecyclerView rv = dialog.findViewById(R.id.rv_comment);
        // Newest first: the comment just posted sits at position 0, above the one already there.
        assertEquals(TEN, contents(rv).get(0));
        assertEquals("张老师", text(row(rv, 0).findViewById(R.id.item_tv_name)));
        assertEquals("", text(dialog.findViewById(R.id.et)));
    }

    @Test
    public void commentsTabListsNewestFirstAndPosts() {
        signInWithUserId();
        playable("file-video", 60_000);
        open(ResourcePackageDetailActivity.class, extras("resId", "res-package"));
        waitLoaded();
        // The click goes to the parent of the 评论 text, not to the TextView itself, and drawFrames
        // lets the page change finish, since it only advances while drawing.
        tap((View) withText(driver.view("tab"), "评论").getParent());
        drawFrames(1000);
        waitLoaded();
        assertEquals("评论(2)", text(driver.view("tv_comment_num")));
        assertEquals("谢谢，欢迎大家补充更多配图。", contents(driver.view("rv_comment")).get(0));
        driver.type("et_comment", TEN);
        driver.tap("tv_send");
        driver.waitFor("the reloaded list", () -> text(driver.view("tv_comment_num")).equals("评论(3)"));
        assertEquals("评论成功", lastToast());
        assertEquals(TEN, contents(driver.view("rv_comment")).get(0));
        assertEquals("", text(driver.view("et_comment")));
    }

    @Test
    public void shortOrBlankCommentsAreNotSent() {
        signInWithUserId();
        String nine = TEN.substring(1);
        // the comment dialog
        open(ResourceFileDetailActivity.class,
                extras("id", "res-case-study", "fileId", "file-case-study", "title", "古诗教学案例分析.txt"));
        waitLoaded();
        driver.tap("layout_ping");
        Dialog dialog = latestDialog();
        waitLoaded();
        TextView input = dialog.findViewById(R.id.et);
        // Blank input is refused without any toast, unlike nine real characters, which get the
        // length message.
        input.setText("   ");
        tap(dialog.findViewById(R.id.tv_send));
        assertNull(lastToast());
        input.setText(nine);
        tap(dialog.findViewById(R.id.tv_send));
        assertEquals("评论字数不能少于10个", lastToast());
        // After a refresh the count stays at 0 and the rejected text stays in the field.
        tap(dialog.findViewById(R.id.tv_refresh));
        waitLoaded();
        assertEquals("0条评论", text(dialog.findViewById(R.id.tv_num)));
        assertEquals(nine, text(input));
        dialog.dismiss();
        // the 评论 tab
        ShadowToast.reset();
        open(ResourceTeachPackageDetailActivity.class, extras("resId", "res-teach"));
        waitLoaded();
        tap((View) withText(driver.view("tab"), "评论").getParent());
        drawFrames(1000);
        waitLoaded();
        driver.type("et_comment", "   ");
        driver.tap("tv_send");
        assertNull(lastToast());
        driver.type("et_comment", nine);
        driver.tap("tv_send");
        assertEquals("评论字数不能少于10个", lastToast());
        // The same toast is still the latest after half a second, so no success toast followed.
        driver.idle(500);
        assertEquals("评论字数不能少于10个", lastToast());
        assertEquals("评论(0)", text(driver.view("tv_comment_num")));
        assertEquals(nine, text(driver.view("et_comment")));
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    private static List<String> contents(RecyclerView rv) {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            // row throws if a position is not laid out, so this needs every row on screen.
            list.add(text(row(rv, i).findViewById(R.id.item_tv_content)));
        }
        return list;
    }

    /** The answer to a posted comment, a Parcelable, comes back whole from a parcel. */
    @Test
    public void postedCommentsAnswerSurvivesAParcel() throws Exception {
        MainActivity main = signInWithUserId();
        BaseCodeIntModel<?> answer = RetrofitClient.getApiInterface(main).saveComments(TEN, "1001", "res-video").execute().body();
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(answer, 0);
        // Rewinds to the start; without it the read would begin after the written data.
        parcel.setDataPosition(0);
        // The test's class loader is used to find the model class while it is read back.
        BaseCodeIntModel<?> back = parcel.readParcelable(getClass().getClassLoader());
        assertEquals("评论成功", back.message);
        assertNull(back.data);
    }
}

package com.brabefen.zhiancloud.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brabefen.zhiancloud.R;
import com.brabefen.zhiancloud.view.dialog.CommentDialog;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

/** J15: the file detail screen, opened as the resource centre opens a file (id, fileId, title). */
public class FileDetailTest extends DetailScreens {

    @Test
    public void detailIntroDownloadAndComments() throws Exception {
        signInWithUserId();
        grantStorage();
        open(ResourceFileDetailActivity.class,
                extras("id", "res-case-study", "fileId", "file-case-study", "title", "古诗教学案例分析.txt"));
        // a document (groupCode 3): the page of the file's player
        driver.waitFor("document page", () -> loadedUrl(driver.view("web")) != null);
        waitLoaded();
        assertEquals(FS + "simplePlayer/file-case-study", loadedUrl(driver.view("web")));
        withText(driver.view("title_bar"), "古诗教学案例分析.txt");

        // 简介: the resource's figures and the user's teaching resources, newest first
        tap(withText(driver.view("title_bar"), "简介"));
        Dialog intro = latestDialog();
        assertEquals("古诗教学案例分析", text(intro, R.id.tv_title));
        assertEquals("下载1次", text(intro, R.id.tv_down_num));
        assertEquals("0积分", text(intro, R.id.tv_score));
        assertEquals("贡献者:李老师", text(intro, R.id.tv_name));
        RecyclerView related = intro.findViewById(R.id.rv_introduction);
        assertEquals(5 + 1, related.getAdapter().getItemCount()); // and the footer
        assertEquals("一元一次方程课件", ((TextView) row(related, 0).findViewById(R.id.item_tv_title)).getText().toString());
        // a document of the list opens in the preview
        touchRow(related, 0);
        ResourcePackagePreviewActivity preview = top(ResourcePackagePreviewActivity.class);
        assertEquals(FS + "simplePlayer/file-equations", loadedUrl(driver.view("web")));
        withText(driver.view("title_bar"), "一元一次方程课件.txt");
        driver.back();
        assertTrue(preview.isFinishing());
        intro.dismiss();

        // download: counted, fetched, saved as title + suffix and handed to a viewer
        driver.tap("layout_down");
        tap(withText(popup(), "古诗教学案例分析"));
        Intent view = fileOpened();
        File saved = new File(downloadFolder(), "古诗教学案例分析.txt");
        assertArrayEquals(backend.fileBytes("file-case-study"), Files.readAllBytes(saved.toPath()));
        assertEquals("com.brabefen.quanzhi.sq.fileProvider", view.getData().getAuthority());
        assertEquals("/download/attachment/古诗教学案例分析.txt", view.getData().getPath());
        assertEquals("text/plain", view.getType());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // the popup's button opens the user's downloads, where the stand-in now lists it first
        driver.tap("layout_down");
        tap(popup().findViewById(R.id.btn_download));
        driver.waitFor(ResourcesManageActivity.class);
        waitLoaded();
        RecyclerView downloads = driver.view("rv");
        assertEquals("古诗教学案例分析", ((TextView) row(downloads, 0).findViewById(R.id.item_tv_title)).getText().toString());
        driver.back();

        // the comment button opens the comment dialog on this resource
        driver.tap("layout_ping");
        assertTrue(latestDialog() instanceof CommentDialog);
        waitLoaded();
        assertEquals("0条评论", text(latestDialog(), R.id.tv_num));
    }

    @Test
    public void previewFollowsTheGroupCode() throws Exception {
        signInWithUserId();
        grantStorage();
        // an image (4): the picture itself
        open(ResourceFileDetailActivity.class,
                extras("id", "res-picture", "fileId", "file-picture", "title", "《静夜思》配图.png"));
        waitLoaded();
        assertEquals(View.VISIBLE, driver.view("iv").getVisibility());
        assertEquals(View.GONE, driver.view("web").getVisibility());
        assertEquals(View.GONE, driver.view("layout_file").getVisibility());
        assertEquals(FS + "file/download/file-picture", imageUrl(driver.view("iv")));
        driver.back();
        // an audio (2): the audio art, and the file downloaded and opened at once
        open(ResourceFileDetailActivity.class,
                extras("id", "res-audio", "fileId", "file-audio", "title", "《静夜思》朗读音频.wav"));
        Intent view = fileOpened();
        assertEquals("audio/x-wav", view.getType());
        assertArrayEquals(backend.fileBytes("file-audio"),
                Files.readAllBytes(new File(downloadFolder(), "《静夜思》朗读音频.wav").toPath()));
        assertEquals(View.VISIBLE, driver.view("layout_file").getVisibility());
        assertEquals(R.drawable.img_audio, shadowOf(driver.<ImageView>view("iv_file").getDrawable()).getCreatedFromResId());
        assertNull(loadedUrl(driver.view("web")));
        driver.back();
        // no group code: the no-preview art, nothing loaded
        open(ResourceFileDetailActivity.class,
                extras("id", "res-questions", "fileId", "file-questions", "title", "加法练习题.txt"));
        waitLoaded();
        assertEquals(View.VISIBLE, driver.view("layout_file").getVisibility());
        assertEquals(R.drawable.not_preview, shadowOf(driver.<ImageView>view("iv_file").getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, driver.view("iv").getVisibility());
        assertNull(loadedUrl(driver.view("web")));
    }

    @Test
    public void introRowsOpenByType() {
        signInWithUserId();
        String video = playable("file-video", 60_000);
        open(ResourceFileDetailActivity.class,
                extras("id", "res-case-study", "fileId", "file-case-study", "title", "古诗教学案例分析.txt"));
        driver.waitFor("document page", () -> loadedUrl(driver.view("web")) != null);
        waitLoaded();
        tap(withText(driver.view("title_bar"), "简介"));
        RecyclerView related = latestDialog().findViewById(R.id.rv_introduction);
        // a video (groupCode 1) plays its stream
        touchRow(related, 2);
        assertEquals(video, top(PlayerActivity.class).getIntent().getStringExtra("url"));
        driver.back();
        // a teaching package (typeCode 8) opens with resId
        touchRow(related, 3);
        assertEquals("res-teach", top(ResourceTeachPackageDetailActivity.class).getIntent().getStringExtra("resId"));
        driver.back();
        // a question (typeCode 5) opens with id
        touchRow(related, 4);
        assertEquals("res-questions", top(ResourceQuestionDetailActivity.class).getIntent().getStringExtra("id"));
    }

    /** Before the detail has come (here it never does), 简介 and 下载 open nothing. */
    @Test
    public void introAndDownloadWaitForTheDetail() {
        signInWithUserId();
        open(ResourceFileDetailActivity.class, extras("id", "res-gone", "fileId", "file-gone", "title", "gone.txt"));
        waitLoaded();
        Dialog loading = latestDialog();
        tap(withText(driver.view("title_bar"), "简介"));
        driver.tap("layout_down");
        assertSame(loading, latestDialog());
        assertSame(top(ResourceFileDetailActivity.class), driver.top());
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }
}

/*
 * Exercises LoadOpenFile.load(url, name) from a bare login screen, then inspects the download
 * folder, the intents the app sent out, and the dialogs and toasts it left. A file already in the
 * folder opens at once, with its type taken from the extension. Without storage access, the only
 * effect is a permission request. A failed fetch shows a message, leaves no file behind and opens
 * no viewer.
 */
package com.brabefen.zhiancloud.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;

import com.brabefen.zhiancloud.utils.LoadOpenFile;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

/** The rules every download of J15-J17 rests on (utils/LoadOpenFile). */
public class LoadOpenFileTest extends DetailScreens {
    /**
     * The failing test stops the backend before using this URL, so the URL is only unreachable
     * after that point.
     */
    private static final String URL = FS + "file/download/file-case-study";

    @Test
    public void aSavedFileOpensWithoutDownloadTypedByItsExtension() throws Exception {
        grantStorage();
        Activity screen = driver.start(LoginActivity.class, null);
        byte[] kept = "kept".getBytes(StandardCharsets.UTF_8);
        String[][] cases = {
                {"讲义.PDF", "application/pdf"},
                {"notes.docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document"},
                {"README", "*/*"},
                {"data.xyz", "*/*"}};
        for (String[] c : cases) {
            // The file exists before load is called, so load must open this copy; the byte check
            // after the loop shows no download replaced it.
            Files.write(new File(downloadFolder(), c[0]).toPath(), kept);
            new LoadOpenFile(screen).load(URL, c[0]);
            Intent view = fileOpened();
            assertEquals(c[0], "/download/attachment/" + c[0], view.getData().getPath());
            assertEquals(c[0], c[1], view.getType());
            // Clears the recorded outgoing intents so that each case checks only its own view
            // intent.
            driver.external.clear();
        }
        // Gives any background fetch time to run; one that did run would overwrite the "kept"
        // bytes and fail the checks below.
        driver.idle(300);
        for (String[] c : cases) {
            assertArrayEquals(c[0], kept, Files.readAllBytes(new File(downloadFolder(), c[0]).toPath()));
        }
    }

    @Test
    public void withoutStorageItOnlyAsks() {
        Activity screen = driver.start(LoginActivity.class, null);
        // Storage is never granted here, so load must stop at the request: write and then read
        // storage, in the asserted order.
        driver.grant = false;
        new LoadOpenFile(screen).load(URL, "古诗教学案例分析.txt");
        driver.idle(300);
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE),
                Arrays.asList(shadowOf(screen).getLastRequestedPermission().requestedPermissions));
        assertFalse(new File(downloadFolder(), "古诗教学案例分析.txt").exists());
        assertNull(lastOpened());
    }

    @Test
    public void aFailedDownloadSaysSoAndOpensNothing() {
        grantStorage();
        Activity screen = driver.start(LoginActivity.class, null);
        // a file the server does not have (404), then no server at all
        for (String url : new String[]{FS + "file/download/file-gone", URL}) {
            if (url.equals(URL)) backend.stop();
            // Resetting toasts keeps the previous round's message from satisfying this round's
            // wait.
            ShadowToast.reset();
            new LoadOpenFile(screen).load(url, "古诗教学案例分析.txt");
            Dialog progress = latestDialog();
            assertTrue(progress instanceof ProgressDialog);
            driver.waitFor("the message", () -> "下载失败...".equals(lastToast()));
            assertFalse(progress.isShowing());
            assertFalse(new File(downloadFolder(), "古诗教学案例分析.txt").exists());
            assertNull(lastOpened());
        }
    }
}

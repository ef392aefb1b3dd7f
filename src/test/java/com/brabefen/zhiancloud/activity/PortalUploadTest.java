package com.brabefen.zhiancloud.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;

import com.brabefen.zhiancloud.FakeMediaStore;
import com.brabefen.zhiancloud.R;
import com.brabefen.zhiancloud.model.UploadModel;
import com.brabefen.zhiancloud.utils.ChunkUpLoadUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lcw.library.imagepicker.activity.ImagePickerActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicReference;

import cwj.androidfilemanage.activity.MainFragmentActivity;

/**
 * J10 to J12: the portal's uploads, from the image picker / file chooser (stand-ins) through the chunked upload to
 * the page's callback, and the rules they rest on.
 */
public class PortalUploadTest extends PortalTestBase {
    private static final int MIB = 1024 * 1024;
    private FakeMediaStore media;
    @Before
    public void setUpDevice() {
        media = Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
    }

    /**
     * J10: uploadImg lists the images only; the two picked go up in chunks, then uploadBack carries the stand-in's
     * results in the order picked; uploadImgVideo lists the videos too.
     */
    @Test
    public void uploadImgSendsPickedImagesToThePage() throws Exception {
        File big = write("DCIM/class-trip.jpg", MIB + 300_000);
        File small = write("DCIM/blackboard.png", 20_000);
        File clip = write("Movies/sports-day.mp4", 60_000);
        media.images.addAll(Arrays.asList(small.getPath(), big.getPath()));
        media.videos.add(clip.getPath());
        MainActivity main = signInWithUserId();

        js(main, face -> face.uploadImg(9, 5));
        assertEquals(media.images, pick(big, small));
        assertStored(uploadBack(main, "classAlbum.uploader"), big, small);
        assertEquals("two chunks and one", 3, uploadLengths().size());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        js(main, face -> face.uploadImgVideo(1, 4));
        assertEquals(3, pick(clip).size());
        assertStored(uploadBack(main, "dynamic.index"), clip);
    }

    /** J11: after the storage permission, the file chooser's file goes up and back to the page. */
    @Test
    public void uploadFileSendsTheChosenFile() throws Exception {
        File notes = write("Documents/lesson-notes.pdf", 300_000);
        MainActivity main = signInWithUserId();
        js(main, face -> face.uploadFile(3));
        choose("Documents/", "lesson-notes.pdf");
        assertStored(uploadBack(main, "studentWork.detail"), notes);
        assertTrue(Arrays.asList(shadowOf(main).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.READ_EXTERNAL_STORAGE));
    }

    /** J12: one picked image goes to the approval task; its file id comes back through backFn. */
    @Test
    public void approvalImageGoesToTheTask() throws Exception {
        File photo = write("DCIM/receipt.jpg", 200_000);
        media.images.add(photo.getPath());
        MainActivity main = signInWithUserId();
        js(main, face -> face.approvalUploadImg("task-42"));
        pick(photo);
        String prefix = "javascript:window.myApproval.detail.backFn('";
        driver.waitFor("backFn", () -> loadedUrl(main).startsWith(prefix));
        String fileId = loadedUrl(main).substring(prefix.length(), loadedUrl(main).length() - 2);
        assertArrayEquals(Files.readAllBytes(photo.toPath()), backend.fileBytes(fileId));
        assertEquals(Arrays.asList("http://203.0.113.10:8000/gateway/qz-process/approved/upload/task-42"), uploads());
    }

    /**
     * What sends nothing: storage refused, the chooser left with back, a chosen file gone meanwhile, an approval
     * image over 10 MB.
     */
    @Test
    public void refusedUploadsSendNothing() throws Exception {
        File notes = write("notes.txt", 1_000);
        File panorama = write("DCIM/panorama.jpg", 10 * MIB + 1);
        media.images.add(panorama.getPath());
        MainActivity main = signInWithUserId();
        String portal = loadedUrl(main);

        driver.grant = false;
        js(main, face -> face.uploadFile(6));
        waitForMessage("没有读取存储权限，请前往后台开启");
        assertFalse(driver.has(MainFragmentActivity.class));
        driver.grant = true;

        js(main, face -> face.uploadFile(6));
        driver.waitFor(MainFragmentActivity.class);
        driver.back();
        driver.waitFor(MainActivity.class);

        js(main, face -> face.uploadFile(6));
        ListView files = find(driver.waitFor(MainFragmentActivity.class).getWindow().getDecorView(), ListView.class);
        assertTrue(notes.delete());
        tapItem(files, "notes.txt");
        waitForMessage("文件不存在");

        js(main, face -> face.approvalUploadImg("task-42"));
        pick(panorama);
        waitForMessage("图片不得大于10M");

        driver.idle(200);
        assertEquals(portal, loadedUrl(main));
        assertEquals(Arrays.asList(), uploads());
    }

    /**
     * ChunkUpLoadUtil: whole 1 MiB chunks and a short last one (never an empty extra chunk), each read at its own
     * offset, so the stand-in puts the file together byte for byte.
     */
    @Test
    public void chunksAreWholeMebibytesAndAShortLastOne() throws Exception {
        MainActivity main = signInWithUserId();
        List<Long> exact = uploadAlone(main, write("exact.bin", 2 * MIB));
        assertEquals(2, exact.size());
        assertEquals(exact.get(0), exact.get(1));
        // a last chunk of 1,000,000 bytes: its part's Content-Length has as many digits as a whole chunk's
        List<Long> longer = uploadAlone(main, write("longer.bin", 2 * MIB + 1_000_000));
        assertEquals(3, longer.size());
        assertEquals(longer.get(0), longer.get(1));
        assertEquals(MIB - 1_000_000, longer.get(0) - longer.get(2));
    }

    /** backToWeb: each upload type calls back its own page module, with this upload's results only. */
    @Test
    public void uploadBackGoesToTheModuleOfEachType() throws Exception {
        String[] modules = {"me.index", "diningHall.add", "studentWork.detail", "dynamic.index",
                "classAlbum.uploader", "classNotice.add", "task.add", "repair.initiate", "face.index",
                "repair.fillRepairIdea", "myApproval.detail"};
        File notes = write("notes.txt", 1_000);
        MainActivity main = signInWithUserId();
        for (int type = 1; type <= modules.length; type++) {
            int t = type;
            js(main, face -> face.uploadFile(t));
            choose("notes.txt");
            assertStored(uploadBack(main, modules[type - 1]), notes);
        }
    }

    /** The upload chain goes on past a file that fails, first or last, and still calls the page back. */
    @Test
    public void uploadChainGoesOnPastAFailedFile() throws Exception {
        // an empty file is sent as chunk 0 of 0, which the stand-in refuses
        File empty = write("DCIM/empty.jpg", 0);
        File photo = write("DCIM/photo.jpg", 30_000);
        File empty2 = write("DCIM/empty2.jpg", 0);
        media.images.addAll(Arrays.asList(empty.getPath(), photo.getPath(), empty2.getPath()));
        MainActivity main = signInWithUserId();
        js(main, face -> face.uploadImg(9, 2));
        pick(empty, photo, empty2);
        assertStored(uploadBack(main, "diningHall.add"), photo);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** A file of that many varied bytes on the device's external storage. */
    private static File write(String path, int size) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        byte[] bytes = new byte[size];
        new Random(size).nextBytes(bytes);
        Files.write(file.toPath(), bytes);
        return file;
    }

    /** In the open picker: taps the files in this order and confirms; returns the paths the picker listed. */
    private List<String> pick(File... files) {
        View screen = driver.waitFor(ImagePickerActivity.class).getWindow().getDecorView();
        GridView grid = find(screen, GridView.class);
        List<String> listed = new ArrayList<>();
        for (int i = 0; i < grid.getCount(); i++) listed.add((String) grid.getItemAtPosition(i));
        for (File file : files) grid.performItemClick(null, listed.indexOf(file.getPath()), 0);
        find(screen, Button.class).performClick();
        driver.waitFor(MainActivity.class);
        return listed;
    }

    /** In the file chooser (once open): taps these entries in turn (folders end in "/"). */
    private void choose(String... names) {
        ListView list = find(driver.waitFor(MainFragmentActivity.class).getWindow().getDecorView(), ListView.class);
        for (String name : names) tapItem(list, name);
        driver.waitFor(MainActivity.class);
    }

    private static void tapItem(AdapterView<?> list, String name) {
        for (int i = 0; i < list.getCount(); i++) {
            if (name.equals(list.getItemAtPosition(i))) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no " + name);
    }

    private static <T extends View> T find(View view, Class<T> cls) {
        if (cls.isInstance(view)) return cls.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), cls);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static String loadedUrl(MainActivity main) {
        return shadowOf((WebView) main.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    /** Waits for javascript:window.&lt;module&gt;.uploadBack(&lt;json&gt;) and returns the results it carries. */
    private List<UploadModel.ResultBean> uploadBack(MainActivity main, String module) {
        String prefix = "javascript:window." + module + ".uploadBack(";
        driver.waitFor(prefix, () -> loadedUrl(main).startsWith(prefix));
        String url = loadedUrl(main);
        return new Gson().fromJson(url.substring(prefix.length(), url.length() - 1),
                new TypeToken<List<UploadModel.ResultBean>>() {
                }.getType());
    }

    /** The results name the files, in order, and the stand-in holds each file's bytes under its id. */
    private void assertStored(List<UploadModel.ResultBean> results, File... files) throws IOException {
        assertEquals(files.length, results.size());
        for (int i = 0; i < files.length; i++) {
            assertEquals(files[i].getName(), results.get(i).getFileName());
            assertEquals(files[i].length(), results.get(i).getFileSize());
            assertArrayEquals(Files.readAllBytes(files[i].toPath()), backend.fileBytes(results.get(i).getId()));
        }
    }

    /** Uploads the file with ChunkUpLoadUtil, checks what the stand-in stored; the sizes of the requests sent. */
    private List<Long> uploadAlone(MainActivity main, File file) throws IOException {
        httpLog.clear();
        AtomicReference<UploadModel.ResultBean> result = new AtomicReference<>();
        new ChunkUpLoadUtil(main).uploadFile(result::set, file);
        driver.waitFor("upload of " + file.getName(), () -> result.get() != null);
        assertStored(Arrays.asList(result.get()), file);
        return uploadLengths();
    }

    /** The upload URLs POSTed so far. */
    private List<String> uploads() {
        List<String> urls = new ArrayList<>();
        for (String line : httpLog) {
            if (line.startsWith("--> POST ") && line.contains("/upload")) urls.add(line.substring(9));
        }
        return urls;
    }

    /** The Content-Length of each file/upload request so far. */
    private List<Long> uploadLengths() {
        List<Long> lengths = new ArrayList<>();
        String url = "";
        for (String line : httpLog) {
            if (line.startsWith("--> ")) url = line;
            if (url.endsWith("/file/upload") && line.startsWith("Content-Length: ")) {
                lengths.add(Long.parseLong(line.substring(16)));
            }
        }
        return lengths;
    }
}

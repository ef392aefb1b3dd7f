/*
 * Covers the teaching-package detail screen in two ways. The full path signs in and opens
 * ResourceTeachPackageDetailActivity by resId, so the backend supplies the package. It checks the
 * header, the six section lists, and that popup downloads are written byte for byte under each
 * item's title. The second test places ResourceTeachPackageFragment over an activity with a
 * hand-built MobileResourceInfoModel. It checks that absent or empty sections show their
 * placeholder and drop out of the popup.
 */
package com.brabefen.zhiancloud.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brabefen.zhiancloud.R;
import com.brabefen.zhiancloud.fragment.ResourceTeachPackageFragment;
import com.brabefen.zhiancloud.model.MobileResourceInfoModel;
import com.google.gson.Gson;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

/** J17: a teaching package, opened with its resId as the resource centre opens it. */
public class TeachPackageTest extends DetailScreens {

    @Test
    public void sixSectionsAndEachDownloadUnderItsOwnName() throws Exception {
        signInWithUserId();
        // Storage permission is granted before anything is written to the download folder.
        grantStorage();
        open(ResourceTeachPackageDetailActivity.class, extras("resId", "res-teach"));
        waitLoaded();
        assertEquals("《静夜思》备课包", driver.<TextView>view("tv_title").getText().toString());
        assertEquals("6", driver.<TextView>view("tv_download_count").getText().toString());
        assertEquals("4", driver.<TextView>view("tv_collect_count").getText().toString());
        assertEquals("张老师", driver.<TextView>view("tv_author_name").getText().toString());
        assertEquals(FS + "file/thumbnail/file-avatar-zhang", imageUrl(driver.view("civ_head")));
        assertEquals(Collections.singletonList("《静夜思》教案.txt"), titles(driver.<RecyclerView>view("rv_design")));
        assertEquals(Collections.singletonList("古诗教学案例分析.txt"), titles(driver.<RecyclerView>view("rv_case")));
        assertEquals(Collections.singletonList("《静夜思》配图.png"), titles(driver.<RecyclerView>view("rv_course")));
        assertEquals(Arrays.asList("《静夜思》朗读视频.mp4", "《静夜思》朗读音频.wav"), titles(driver.<RecyclerView>view("rv_materia")));
        assertEquals(Collections.singletonList("加法练习题.txt"), titles(driver.<RecyclerView>view("rv_question")));
        assertEquals(Collections.singletonList("《静夜思》课后作业.txt"), titles(driver.<RecyclerView>view("rv_exam")));

        // the download popup lists every section's items; each tapped item is saved under its own name
        driver.tap("tv_download");
        tap(withText(popup(), "《静夜思》教案.txt"));
        fileOpened();
        // driver.external is cleared so that the next fileOpened reads the second download, not
        // the first.
        driver.external.clear();
        driver.tap("tv_download");
        tap(withText(popup(), "《静夜思》配图.png"));
        // The opened path ends with the item's title plus suffix, with its Chinese characters kept
        // as they are.
        assertEquals("/download/attachment/《静夜思》配图.png", fileOpened().getData().getPath());
        // Both saved files are compared byte for byte with what the backend serves for their
        // fileIds.
        assertArrayEquals(backend.fileBytes("file-lesson-plan"),
                Files.readAllBytes(new File(downloadFolder(), "《静夜思》教案.txt").toPath()));
        assertArrayEquals(backend.fileBytes("file-picture"),
                Files.readAllBytes(new File(downloadFolder(), "《静夜思》配图.png").toPath()));
    }

    @Test
    public void missingSectionsShowTheirPlaceholderAndThePopupListsTheRest() {
        // a package whose answer has only a design item, an empty case section and no other sections
        MobileResourceInfoModel model = new Gson().fromJson("{'id':'res-unit','title':'单元备课包','resourcePrepare':{"
                + "'desigList':[{'id':'res-lesson-plan','fileId':'file-lesson-plan','groupCode':'3','typeCode':'11',"
                + "'title':'《静夜思》教案','suffix':'.txt','fileSize':120}],'caseList':[]}}", MobileResourceInfoModel.class);
        // The activity starts with no extras, so it gets no resId; the fragment added over
        // android.R.id.content supplies the views read below.
        BaseActivity host = driver.start(ResourceTeachPackageDetailActivity.class, null);
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, ResourceTeachPackageFragment.newInstance(model, false)).commitNow();
        // commitNow attaches the fragment at once, and idling the main looper lets its lists
        // finish binding.
        driver.idle(0);
        assertEquals(Collections.singletonList("《静夜思》教案.txt"), titles(driver.<RecyclerView>view("rv_design")));
        // A filled section hides its tv_ placeholder. The empty caseList and the absent lists show
        // it and hide their list.
        assertEquals(View.GONE, driver.view("tv_design").getVisibility());
        for (String section : new String[]{"case", "course", "materia", "question", "exam"}) {
            assertEquals(section, View.GONE, driver.view("rv_" + section).getVisibility());
            assertEquals(section, View.VISIBLE, driver.view("tv_" + section).getVisibility());
        }
        driver.tap("tv_download");
        ListView rows = popup().findViewById(R.id.lv);
        // Only the one design item is offered for download.
        assertEquals(1, rows.getAdapter().getCount());
        withText(rows, "《静夜思》教案.txt");
    }
}

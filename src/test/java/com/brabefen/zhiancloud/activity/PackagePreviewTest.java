/*
 * Checks that a teaching package's section rows open ResourcePackagePreviewActivity, which shows
 * each item one of two ways under its file name. A document (groupCode 3) goes to the web view
 * with the image view hidden. An image (groupCode 4) goes to the image view with the web view
 * hidden. The test returns to the detail screen between the two taps so the second list can be
 * reached.
 */
package com.brabefen.zhiancloud.activity;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brabefen.zhiancloud.R;

import org.junit.Test;

/** J19: a package item's preview, opened from a teaching package's sections. */
public class PackagePreviewTest extends DetailScreens {

    @Test
    public void documentPageOrImageByGroupCode() throws Exception {
        signInWithUserId();
        open(ResourceTeachPackageDetailActivity.class, extras("resId", "res-teach"));
        waitLoaded();

        // a document (groupCode 3): its page in the web view
        tap(row(driver.<RecyclerView>view("rv_design"), 0).findViewById(R.id.layout));
        driver.waitFor(ResourcePackagePreviewActivity.class);
        withText(driver.view("title_bar"), "《静夜思》教案.txt");
        assertEquals(View.VISIBLE, driver.view("web").getVisibility());
        assertEquals(View.GONE, driver.view("iv").getVisibility());
        // The web view's URL is the simplePlayer path plus the file id, built on FS; the image
        // below uses the file/thumbnail path instead.
        assertEquals(FS + "simplePlayer/file-lesson-plan", loadedUrl(driver.view("web")));
        // Back returns to the package detail screen so rv_course can be tapped next.
        driver.back();

        // an image (groupCode 4): its picture
        tap(row(driver.<RecyclerView>view("rv_course"), 0).findViewById(R.id.layout));
        driver.waitFor(ResourcePackagePreviewActivity.class);
        withText(driver.view("title_bar"), "《静夜思》配图.png");
        assertEquals(View.VISIBLE, driver.view("iv").getVisibility());
        assertEquals(View.GONE, driver.view("web").getVisibility());
        assertEquals(FS + "file/thumbnail/file-picture", imageUrl(driver.view("iv")));
    }
}

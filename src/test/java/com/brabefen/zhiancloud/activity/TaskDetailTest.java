package com.brabefen.zhiancloud.activity;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;

import com.brabefen.zhiancloud.R;

import org.junit.Test;

/** J18: question and e-homework details, opened from a teaching package's 试题 and 试卷 sections. */
public class TaskDetailTest extends DetailScreens {

    @Test
    public void taskPageCarriesPaperUserTokenAndDevice() {
        signInWithUserId();
        open(ResourceTeachPackageDetailActivity.class, extras("resId", "res-teach"));
        waitLoaded();
        String signedIn = "http://203.0.113.10:8000/business-mobile/#/task/taskDetail?os=ANDROID&userId=1001&token="
                + config().getString("token", "") + "&loginName=teacher01&deviceId=860000000000001";

        // a question: its paper comes from resourceInfos/{id}
        tap(row(driver.<RecyclerView>view("rv_question"), 0).findViewById(R.id.layout));
        driver.waitFor(ResourceQuestionDetailActivity.class);
        waitLoaded();
        assertEquals(signedIn + "&param={\"paperId\":\"paper-addition\"}", loadedUrl(driver.view("webview")));
        driver.back();

        // a work: the resource id is the paper
        tap(row(driver.<RecyclerView>view("rv_exam"), 0).findViewById(R.id.layout));
        driver.waitFor(ResourceWorkDetailActivity.class);
        assertEquals(signedIn + "&param={\"paperId\":\"res-homework\"}", loadedUrl(driver.view("webView_content")));
    }
}

package com.brabefen.zhiancloud.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Process;

import com.brabefen.zhiancloud.AppTest;
import com.brabefen.zhiancloud.activity.FindPsdOneActivity;
import com.brabefen.zhiancloud.activity.LoginActivity;
import com.brabefen.zhiancloud.config.Urls;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** J25 crash log: an uncaught exception on a thread of the started app. */
public class CrashLogTest extends AppTest {

    @Test
    public void uncaughtExceptionWritesCrashLogAndClosesScreens() throws Exception {
        driver.launch();
        driver.waitFor(LoginActivity.class);
        driver.tap("tv_forget");
        driver.waitFor(FindPsdOneActivity.class);
        // CustomApplication.onCreate installed its handler for every thread
        assertSame(AndroidCrash.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
        File dir = new File(Urls.crashPath);
        delete(dir); // no log written yet

        Thread worker = new Thread(() -> {
            throw new IllegalStateException("boom");
        }, "worker");
        // no handler of its own: its thread group passes the exception on to the default handler
        assertSame(worker.getThreadGroup(), worker.getUncaughtExceptionHandler());
        worker.start();
        worker.join();
        driver.idle(100);

        File[] logs = dir.listFiles();
        assertNotNull("no log folder", logs);
        assertEquals(1, logs.length);
        String name = logs[0].getName();
        assertTrue(name, name.matches("\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\.\\d{3}_crash\\.log"));
        String time = name.substring(0, name.indexOf('_'));
        String text = new String(Files.readAllBytes(logs[0].toPath()), StandardCharsets.UTF_8);
        assertTrue(text, text.startsWith(time + " E/AndroidCrash Uncaught exception in thread worker\n"
                + "java.lang.IllegalStateException: boom\n\tat " + CrashLogTest.class.getName()));
        // the reporter was handed the file just written
        assertEquals("crash log: " + logs[0], ShadowLog.getLogsForTag("AbstractCrashHandler").get(0).msg);
        // closeApp: every screen finished, then the process ended
        assertNull(driver.top());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) delete(child);
        }
        file.delete();
    }
}

/*
 * Launches the app with a bare AppDriver and no saved account, then measures the change from
 * splash to sign-in on Robolectric's clock.
 */
package com.brabefen.zhiancloud.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;

import com.brabefen.zhiancloud.AppDriver;
import com.brabefen.zhiancloud.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J1: the launcher shows the splash and, with no saved account, the sign-in screen after the fade. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launcherFadesIntoSignIn() throws Exception {
        // This class does not extend AppTest; it builds its own AppDriver.
        AppDriver driver = new AppDriver();
        Activity splash = driver.launch();
        assertTrue(splash instanceof SplashActivity);
        assertNotNull(splash.findViewById(R.id.view));
        // uptimeMillis is Robolectric's simulated clock, so the 1500 ms gap must have passed on
        // that clock by the time LoginActivity is on top.
        long start = SystemClock.uptimeMillis();
        driver.idle(100);
        driver.top(LoginActivity.class);
        assertTrue("the fade lasts 1.5 s", SystemClock.uptimeMillis() - start >= 1500);
        assertTrue(splash.isFinishing());
    }
}

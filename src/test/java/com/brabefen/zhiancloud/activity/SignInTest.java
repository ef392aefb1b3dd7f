/*
 * Checks the two successful sign-in paths against the backend: a saved account and password
 * carried by the splash straight to MainActivity, and a typed sign-in through signIn. Both end
 * with a non-empty token and the deviceId in config.
 */
package com.brabefen.zhiancloud.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.brabefen.zhiancloud.AppTest;

import org.junit.Test;

/** J2 auto sign-in and J3 sign-in, against the backend stand-in. */
public class SignInTest extends AppTest {
    @Test
    public void savedAccountSignsInFromSplash() throws Exception {
        config().setString("userAccount", "teacher01");
        config().setString("password", "123456");
        driver.launch();
        driver.waitFor(MainActivity.class);
        assertFalse(config().getString("token", "").isEmpty());
        assertEquals("860000000000001", config().getString("deviceId", ""));
    }

    @Test
    public void signInStoresTokenAndOpensPortal() {
        // signIn also writes the typed account and password to config, which the splash reads on
        // the next launch.
        signIn("teacher01", "123456");
        assertEquals("teacher01", config().getString("userAccount", ""));
        assertEquals("123456", config().getString("password", ""));
        assertEquals("860000000000001", config().getString("deviceId", ""));
        assertFalse(config().getString("token", "").isEmpty());
    }
}

package com.brabefen.zhiancloud.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brabefen.zhiancloud.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** J6 to J9 and targetResourceCenter: the portal page and the calls it makes through androidface. */
public class PortalTest extends PortalTestBase {

    /** J6: the portal with the token; the page's title and progress; back steps through the page's history. */
    @Test
    public void portalShowsPageAndGoesBackInItsHistory() {
        MainActivity main = signIn("teacher01", "123456");
        WebView web = main.findViewById(R.id.webview);
        ShadowWebView page = shadowOf(web);
        String token = config().getString("token", "");
        assertFalse(token.isEmpty());
        assertEquals("http://wx.portal.example/sqzhiancloud/pages/register/index?OS=Android&TOKEN=" + token,
                page.getLastLoadedUrl());

        page.getWebChromeClient().onReceivedTitle(web, "校园门户");
        page.getWebChromeClient().onProgressChanged(web, 40);
        ProgressBar progress = driver.view("h_progress");
        assertTrue(driver.screen().contains(": 校园门户\n"));
        assertEquals(40, progress.getProgress());
        assertEquals(View.VISIBLE, progress.getVisibility());
        page.getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.GONE, progress.getVisibility());

        // a second page: the title bar's back button shows; it and the back key each go back a page
        page.pushEntryToHistory("portal");
        page.pushEntryToHistory("notices");
        page.getWebViewClient().onPageFinished(web, "notices");
        TextView backButton = textView(driver.view("title"), "返回");
        assertTrue(backButton.isShown());
        driver.back();
        assertEquals(1, page.getGoBackInvocations());
        page.pushEntryToHistory("notices");
        backButton.performClick();
        assertEquals(2, page.getGoBackInvocations());
        page.getWebViewClient().onPageFinished(web, "portal");
        assertFalse(backButton.isShown());

        // no page left to go back to: the first back only warns (a second within 2 s ends the process)
        driver.back();
        assertEquals("再按一次退出程序", lastToast());
        assertFalse(main.isFinishing());
    }

    /** J7: logout clears the saved password, opens the sign-in screen and closes the portal. */
    @Test
    public void logoutReturnsToSignIn() throws Exception {
        MainActivity main = signIn("teacher01", "123456");
        js(main, face -> face.logout());
        driver.waitFor(LoginActivity.class);
        assertEquals("", config().getString("password", null));
        assertFalse(driver.has(MainActivity.class));
    }

    /** J8: the user id is stored for the resource screens and set as the push tag. */
    @Test
    public void userIdIsStoredAndSetAsPushTag() throws Exception {
        MainActivity main = signIn("teacher01", "123456");
        js(main, face -> face.getUserId("1001"));
        assertEquals("1001", config().getString("userId", ""));
        SharedPreferences push = driver.app.getSharedPreferences("push_tags", Context.MODE_PRIVATE);
        driver.waitFor("push tag", () -> Collections.singleton("1001").equals(push.getStringSet("tags", null)));
    }

    /** J9: with a SIM, a dial intent once the user allows calls (that alone), and straight away while allowed. */
    @Test
    public void callDialsTheNumber() throws Exception {
        shadowOf(telephony()).setSimState(TelephonyManager.SIM_STATE_READY);
        MainActivity main = signIn("teacher01", "123456");
        shadowOf(driver.app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        js(main, face -> face.call("13800000001"));
        driver.waitFor("dial", () -> dialled().size() == 1);
        js(main, face -> face.call("10086"));
        driver.waitFor("second dial", () -> dialled().size() == 2);
        assertEquals(Arrays.asList("tel:13800000001", "tel:10086"), dialled());
    }

    /** J9's messages: calls refused, no SIM (after allowing), an empty number; nothing is dialled. */
    @Test
    public void callExplainsWhyItCannotDial() throws Exception {
        shadowOf(telephony()).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        MainActivity main = signIn("teacher01", "123456");
        driver.grant = false;
        js(main, face -> face.call("10086"));
        waitForMessage("没有拨打电话权限，请前往后台开启");
        driver.grant = true;
        js(main, face -> face.call("10086"));
        waitForMessage("请插入SIM卡");
        shadowOf(telephony()).setSimState(TelephonyManager.SIM_STATE_READY);
        js(main, face -> face.call(""));
        waitForMessage("电话号码为空");
        assertTrue(dialled().isEmpty());
    }

    /**
     * targetResourceCenter opens the resource centre; the portal's step back in its history is left to the main
     * thread (WebView throws on the JavaBridge thread), so it has not happened when the call returns.
     */
    @Test
    public void resourceCenterOpensAndPortalStepsBackOnMainThread() throws Exception {
        MainActivity main = signInWithUserId();
        ShadowWebView page = shadowOf((WebView) main.findViewById(R.id.webview));
        page.pushEntryToHistory("portal");
        page.pushEntryToHistory("resources");
        js(main, face -> face.targetResourceCenter());
        assertEquals(0, page.getGoBackInvocations());
        driver.waitFor(TeachResourceNewActivity.class);
        assertEquals(1, page.getGoBackInvocations());
    }

    private TelephonyManager telephony() {
        return (TelephonyManager) driver.app.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /** The numbers dialled (driver.external also holds the system's permission prompts). */
    private List<String> dialled() {
        List<String> numbers = new ArrayList<>();
        for (Intent intent : driver.external) {
            if (Intent.ACTION_DIAL.equals(intent.getAction())) numbers.add(intent.getDataString());
        }
        return numbers;
    }

    private static TextView textView(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView && text.contentEquals(((TextView) child).getText())) return (TextView) child;
        }
        throw new AssertionError("no " + text);
    }
}

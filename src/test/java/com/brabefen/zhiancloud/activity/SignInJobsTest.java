package com.brabefen.zhiancloud.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.TextView;

import com.brabefen.zhiancloud.AppTest;
import com.brabefen.zhiancloud.config.Urls;
import com.brabefen.zhiancloud.model.BaseModel;
import com.brabefen.zhiancloud.model.ResourceType;
import com.brabefen.zhiancloud.retrofit.RetrofitClient;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

import backend.SchoolBackend;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Call;

/**
 * The sign-in jobs beyond the happy paths of SignInTest: J2 refused, J3 errors and the bearer token,
 * J4 forgot password, J5 register page, J24 signed in elsewhere; against the backend stand-in.
 */
public class SignInJobsTest extends AppTest {

    /** J2: a saved password that the stand-in refuses shows its message, then the sign-in screen. */
    @Test
    public void refusedSavedPasswordLeadsToSignIn() throws Exception {
        config().setString("userAccount", "teacher01");
        config().setString("password", "wrong");
        driver.launch();
        driver.waitFor(LoginActivity.class);
        assertEquals("用户名或密码错误", lastToast());
        assertFalse(driver.has(SplashActivity.class));
        assertEquals("", config().getString("token", ""));
    }

    /** J3: a wrong password shows the stand-in's message and keeps the sign-in screen. */
    @Test
    public void wrongPasswordStaysOnSignIn() {
        driver.start(LoginActivity.class, null);
        driver.type("et_account", "teacher01");
        driver.type("et_password", "654321");
        driver.tap("btn_login");
        driver.waitFor("the stand-in's message", () -> "用户名或密码错误".equals(lastToast()));
        driver.idle(200);
        driver.top(LoginActivity.class);
        assertEquals("", config().getString("token", ""));
    }

    /** J3: an empty field asks for it; the login call is never made (no progress dialog, nothing stored). */
    @Test
    public void emptyFieldAsksWithoutCalling() {
        driver.start(LoginActivity.class, null);
        driver.type("et_password", "123456");
        driver.tap("btn_login");
        assertEquals("请输入账号", lastToast());
        driver.type("et_account", "teacher01");
        driver.type("et_password", "");
        driver.tap("btn_login");
        assertEquals("请输入密码", lastToast());
        driver.idle(200);
        assertNull("no progress dialog", ShadowDialog.getLatestDialog());
        // LoginActivity writes the account just before it calls login
        assertEquals("", config().getString("userAccount", ""));
        assertEquals("", config().getString("token", ""));
        driver.top(LoginActivity.class);
    }

    /** J3: after sign-in the app's API calls carry the token, so a call that needs it is answered. */
    @Test
    public void laterCallsCarryTheToken() throws Exception {
        MainActivity main = signIn("teacher01", "123456");
        Call<BaseModel<List<ResourceType>>> call = RetrofitClient.getApiInterface(main).getResourceTypes("1001");
        retrofit2.Response<BaseModel<List<ResourceType>>> response = call.execute();
        assertEquals(200, response.code());
        assertEquals("0", response.body().code);
        assertFalse(response.body().data.isEmpty());
    }

    /** J4: forgot password: code by SMS, verified, new password set; the new one signs in, the old one not. */
    @Test
    public void forgotPasswordSetsNewPassword() {
        driver.start(LoginActivity.class, null);
        driver.tap("tv_forget");
        driver.top(FindPsdOneActivity.class);
        driver.type("et_username", "13800000001");
        driver.tap("tv_verify");
        driver.waitFor("the code's message", () -> "验证码已发送，请注意查收".equals(lastToast()));
        TextView verify = driver.view("tv_verify");
        assertTrue(verify.getText().toString(), verify.getText().toString().matches("\\d+s后可重发"));
        assertFalse(verify.isClickable());
        driver.type("et_verify", backend.smsCode("13800000001"));
        driver.tap("btn_next");
        driver.waitFor(FindPsdTwoActivity.class);
        driver.type("et_new_psd", "abc789");
        driver.type("et_check_psd", "abc789");
        driver.tap("btn_commit");
        driver.waitFor("back on sign-in", () -> driver.top() instanceof LoginActivity
                && !driver.has(FindPsdOneActivity.class) && !driver.has(FindPsdTwoActivity.class));
        assertEquals("密码修改成功", lastToast());

        driver.type("et_account", "teacher01");
        driver.type("et_password", "123456");
        driver.tap("btn_login");
        driver.waitFor("the old password refused", () -> "用户名或密码错误".equals(lastToast()));
        signIn("teacher01", "abc789");
        assertEquals("abc789", config().getString("password", ""));
    }

    /** J4: a wrong code shows the stand-in's message and no second step. */
    @Test
    public void wrongCodeStaysOnFirstStep() {
        driver.start(LoginActivity.class, null);
        driver.tap("tv_forget");
        driver.type("et_username", "13800000001");
        driver.tap("tv_verify");
        driver.waitFor("a code sent", () -> backend.smsCode("13800000001") != null);
        String wrong = backend.smsCode("13800000001").equals("000000") ? "111111" : "000000";
        driver.type("et_verify", wrong);
        driver.tap("btn_next");
        driver.waitFor("the stand-in's message", () -> "验证码错误".equals(lastToast()));
        driver.idle(200);
        driver.top(FindPsdOneActivity.class);
        assertFalse(driver.has(FindPsdTwoActivity.class));
    }

    /** J5: the register link opens the register page; back goes back in its history, then closes it. */
    @Test
    public void registerPageOpensAndBackCloses() {
        driver.start(LoginActivity.class, null);
        driver.tap("tv_register");
        WebActivity web = driver.top(WebActivity.class);
        WebView webview = driver.view("webview");
        assertEquals(Urls.WEB_URL, shadowOf(webview).getLastLoadedUrl());
        // Robolectric's WebView keeps no history of its loads: enter the register page, then a link the user follows
        shadowOf(webview).pushEntryToHistory(Urls.WEB_URL);
        shadowOf(webview).pushEntryToHistory("http://wx.app.example/sqzhiancloud/pages/register/agreement");
        driver.back();
        assertEquals(Urls.WEB_URL, webview.getOriginalUrl());
        driver.top(WebActivity.class);
        driver.back();
        driver.top(LoginActivity.class);
        assertTrue(web.isDestroyed());
    }

    /** J24: a sign-in elsewhere makes the app's next call answer 208: message, sign-in screen, the rest closed. */
    @Test
    public void signedInElsewhereReturnsToSignIn() throws Exception {
        MainActivity main = signInWithUserId();
        signInElsewhere("teacher01", "123456");
        androidface(main).targetResourceCenter();
        driver.waitFor("sign-in alone", () -> driver.top() instanceof LoginActivity
                && !driver.has(MainActivity.class) && !driver.has(TeachResourceNewActivity.class));
        driver.idle(500);
        driver.top(LoginActivity.class);
        assertEquals("您的账号已在其它地方登陆", lastToast());
    }

    /** A call refused with an error status (401: the server restarted and forgot the session) shows its answer. */
    @Test
    public void refusedCallShowsTheServersAnswer() throws Exception {
        MainActivity main = signInWithUserId();
        backend.stop();
        backend = SchoolBackend.start(Integer.getInteger("http.proxyPort"), new File("stubs/backend/data"));
        androidface(main).targetResourceCenter();
        driver.waitFor("the server's answer", () -> lastToast() != null && lastToast().contains("请先登录"));
    }

    /** Another device signs in with the same account: a plain HTTP client through the proxy to the stand-in. */
    private static void signInElsewhere(String account, String password) throws Exception {
        Request request = new Request.Builder().url("http://203.0.113.10:8000/gateway/auth/oauth/token")
                .post(new FormBody.Builder().add("username", account).add("password", password)
                        .add("grant_type", "password").build())
                .build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            assertNotNull(response.body());
            assertTrue(response.body().string().contains("access_token"));
        }
    }
}

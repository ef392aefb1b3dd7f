/*
 * Checks the rules under sign-in one at a time rather than as whole journeys. It feeds JSON bodies
 * straight to GsonConverterFactory converters. It sends RetrofitClient calls to a throwaway
 * HttpServer that records request headers. It drives the password-reset screens through their
 * local checks. serveOnProxyPort stops the shared backend and binds its own server on the port
 * named by the http.proxyPort system property, so app calls routed through that proxy land there.
 * Its CountDownLatch lets a test hold every answer until it chooses to release them.
 */
package com.brabefen.zhiancloud.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brabefen.zhiancloud.AppTest;
import com.brabefen.zhiancloud.model.BaseModel;
import com.brabefen.zhiancloud.model.Token;
import com.brabefen.zhiancloud.retrofit.GsonConverterFactory;
import com.brabefen.zhiancloud.retrofit.RetrofitClient;
import com.google.gson.Gson;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.annotation.Annotation;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.Converter;

/**
 * The rules the sign-in jobs rest on: the response converters, MyInterceptors' headers, ResponseCallBack's
 * failure and cancel paths, and the local checks of the password-reset screens.
 */
public class SignInRulesTest extends AppTest {

    /** Token converter: only code and message together make an error. Code converter: code "0" (or 0) is data. */
    @Test
    public void convertersTellErrorsFromData() throws Exception {
        // The int given to GsonConverterFactory picks the converter kind: 2 for the token body
        // here, 1 for the coded BaseModel body below. A body with access_token and a message but
        // no code still converts to a Token.
        Converter<ResponseBody, ?> token = converter(2, Token.class);
        Token t = (Token) token.convert(json("{\"access_token\":\"t-1\",\"message\":\"ok\"}"));
        assertEquals("t-1", t.access_token);

        Converter<ResponseBody, ?> coded = converter(1, BaseModel.class);
        // A numeric code 0 comes back as the string "0", so callers compare code as a string
        // whatever its JSON type.
        BaseModel<?> model = (BaseModel<?>) coded.convert(json("{\"code\":0,\"message\":\"查询成功\",\"data\":\"x\"}"));
        assertEquals("0", model.code);
        assertEquals("x", model.data);
        // A missing code and an empty-string code both make convert return null instead of
        // throwing, and the toast count below shows neither case displays a message.
        assertNull(coded.convert(json("{\"message\":\"没有 code\"}")));
        assertNull(coded.convert(json("{\"code\":\"\",\"message\":\"空 code\"}")));
        assertEquals("a body without a code is dropped silently", 0, ShadowToast.shownToastCount());
    }

    /** Login: Basic authorization, requestType and loginName; other calls: bearer token and loginName, none without a token. */
    @Test
    public void interceptorSendsLoginAndBearerHeaders() throws Exception {
        // seen keeps only the latest headers per path, so each later getResourceTypes call
        // overwrites the earlier entry. A latch already at zero lets every request be answered at
        // once.
        Map<String, Headers> seen = new ConcurrentHashMap<>();
        HttpServer server = serveOnProxyPort(seen, new CountDownLatch(0));
        try {
            // The header values come from config at call time: clearing the token below changes
            // the next request's headers without rebuilding anything.
            config().setString("userAccount", "teacher01");
            config().setString("deviceId", "860000000000001");
            config().setString("token", "t-0");
            // Login goes through getLocalApiInterface. Only the headers the server recorded are
            // checked, not the answer.
            RetrofitClient.getLocalApiInterface(driver.app).login("teacher01", "123456", "password").execute();
            Headers login = seen.get("/gateway/auth/oauth/token");
            assertEquals(Collections.singletonList("Basic YnJvd3Nlcjo="), login.get("Authorization"));
            assertEquals("login", login.getFirst("requestType"));
            assertEquals("teacher01", login.getFirst("loginName"));
            assertEquals("860000000000001", login.getFirst("deviceId"));
            assertEquals("Android", login.getFirst("deviceType"));

            String types = "/gateway/resource/mobile/resources/types/1001";
            RetrofitClient.getApiInterface(driver.app).getResourceTypes("1001").execute();
            // Non-login calls carry the token with a lowercase bearer prefix and no requestType
            // header.
            assertEquals(Collections.singletonList("bearer t-0"), seen.get(types).get("Authorization"));
            assertEquals("teacher01", seen.get(types).getFirst("loginName"));
            assertNull(seen.get(types).getFirst("requestType"));

            // With an empty token, neither Authorization nor loginName is sent, even though
            // userAccount is still set, so loginName travels only together with the token.
            config().setString("token", "");
            RetrofitClient.getApiInterface(driver.app).getResourceTypes("1001").execute();
            assertNull(seen.get(types).getFirst("Authorization"));
            assertNull(seen.get(types).getFirst("loginName"));
        } finally {
            // Stopping the server frees the proxy port. The backend stopped in serveOnProxyPort is
            // not restarted in this test.
            server.stop(0);
        }
    }

    /** A sign-in the splash can't reach the server for (a failed call, not a refusal) also ends on the sign-in screen. */
    @Test
    public void unreachableServerLeadsSplashToSignIn() throws Exception {
        // With the backend stopped, the splash's login call fails outright instead of being
        // refused, yet it must still end on LoginActivity with no token stored.
        backend.stop();
        config().setString("userAccount", "teacher01");
        config().setString("password", "123456");
        driver.launch();
        driver.waitFor(LoginActivity.class);
        assertFalse(driver.has(SplashActivity.class));
        assertEquals("", config().getString("token", ""));
    }

    /** Cancelling the "正在登录" dialog cancels the call: its answer, when it comes, is dropped. */
    @Test
    public void cancelledSignInDropsTheAnswer() throws Exception {
        // A latch of one holds the server's answer until the dialog has been cancelled.
        CountDownLatch answer = new CountDownLatch(1);
        HttpServer server = serveOnProxyPort(new ConcurrentHashMap<>(), answer);
        try {
            driver.start(LoginActivity.class, null);
            driver.type("et_account", "teacher01");
            driver.type("et_password", "123456");
            driver.tap("btn_login");
            // Because the server is held, the progress dialog is still showing here; cancelling it
            // is what should cancel the Retrofit call.
            ShadowDialog.getLatestDialog().cancel();
            driver.idle(100);
            // Releasing the latch lets the handler answer with a token. The idle that follows
            // gives that answer time to arrive, and the empty token shows it was dropped.
            answer.countDown();
            driver.idle(500);
            driver.top(LoginActivity.class);
            assertEquals("", config().getString("token", ""));
        } finally {
            // A second countdown does nothing on a latch already at zero. It frees the handler
            // thread if the test failed before the first countdown.
            answer.countDown();
            server.stop(0);
        }
    }

    /** Forgot password, step 1: a malformed phone shows the tip and sends nothing; a refused one leaves resend open. */
    @Test
    public void codeRequestChecksPhoneAndCountsDown() {
        // Three phones in turn: a 10-digit one is rejected locally, an unknown 11-digit one
        // reaches the backend and is refused, and a known one starts the countdown.
        driver.start(FindPsdOneActivity.class, null);
        TextView verify = driver.view("tv_verify");
        driver.type("et_username", "1380000000");
        driver.tap("tv_verify");
        assertEquals(View.VISIBLE, driver.view("tv_tip_phone").getVisibility());
        driver.idle(200);
        // The tip is visible and no dialog ever appeared, so the local check stops before any
        // request is made.
        assertNull("no call", ShadowDialog.getLatestDialog());

        driver.type("et_username", "13900000009");
        driver.tap("tv_verify");
        assertEquals(View.INVISIBLE, driver.view("tv_tip_phone").getVisibility());
        driver.waitFor("the stand-in's message", () -> "该手机号未注册".equals(lastToast()));
        driver.idle(200);
        // After a refusal, the label keeps its first wording and stays tappable, so no countdown
        // was started.
        assertEquals("获取验证码", verify.getText().toString());
        assertTrue(verify.isClickable());

        driver.type("et_username", "13800000001");
        driver.tap("tv_verify");
        driver.waitFor("the countdown", () -> !verify.isClickable());
        // Advancing the main looper's clock by 61 seconds runs the countdown out. The label then
        // switches to the resend wording instead of returning to the first one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("重新获取验证码", verify.getText().toString());
        assertTrue(verify.isClickable());
    }

    /** Forgot password, step 1: next is enabled only while both phone and code are filled; clearing the phone hides the tip. */
    @Test
    public void nextNeedsPhoneAndCode() {
        driver.start(FindPsdOneActivity.class, null);
        Button next = driver.view("btn_next");
        assertFalse(next.isEnabled());
        // A too-short phone plus a tap on tv_verify shows the tip but does not enable next; the
        // code field is needed too.
        driver.type("et_username", "138");
        driver.tap("tv_verify");
        assertFalse(next.isEnabled());
        driver.type("et_verify", "123456");
        assertTrue(next.isEnabled());
        // A code of whitespace alone counts as empty for enabling next.
        driver.type("et_verify", " ");
        assertFalse(next.isEnabled());
        driver.type("et_verify", "123456");
        // Emptying the phone both disables next and hides the tip that the short number showed
        // earlier.
        driver.type("et_username", "");
        assertFalse(next.isEnabled());
        assertEquals(View.INVISIBLE, driver.view("tv_tip_phone").getVisibility());
    }

    /** Forgot password, step 2: an empty or unmatched new password gets a message and no call. */
    @Test
    public void newPasswordsMustMatch() {
        // FindPsdTwoActivity is started directly with phone and code extras, so only its own
        // checks run.
        Intent intent = new Intent(driver.app, FindPsdTwoActivity.class)
                .putExtra("phone", "13800000001").putExtra("code", "123456");
        driver.start(FindPsdTwoActivity.class, intent);
        // With both fields empty, the new-password message comes first.
        driver.tap("btn_commit");
        assertEquals("请输入新密码", lastToast());
        driver.type("et_new_psd", "abc789");
        driver.type("et_check_psd", "abc788");
        driver.tap("btn_commit");
        assertEquals("两次输入的密码不一致", lastToast());
        driver.idle(200);
        assertNull("no call", ShadowDialog.getLatestDialog());
        driver.top(FindPsdTwoActivity.class);
    }

    /**
     * Builds a converter straight from the factory for a converter kind and target class, with no
     * annotations and no Retrofit instance.
     */
    private Converter<ResponseBody, ?> converter(int type, Class<?> cls) {
        return new GsonConverterFactory(driver.app, new Gson(), type).responseBodyConverter(cls, new Annotation[0], null);
    }

    /**
     * Wraps a JSON string as an application/json response body for the converters.
     */
    private static ResponseBody json(String body) {
        return ResponseBody.create(MediaType.get("application/json"), body);
    }

    /**
     * In place of the stand-in, a server on the proxy port that keeps each path's request headers and, once the
     * gate is open, answers a token for the login and a plain "0" for anything else.
     */
    private HttpServer serveOnProxyPort(Map<String, Headers> seen, CountDownLatch gate) throws IOException {
        // The backend must be stopped first, since both servers bind the same proxy port.
        backend.stop();
        // A backlog of 0 leaves the system default in place.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("http.proxyPort")), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // Headers are recorded before waiting on the gate, so a test can read them while the
            // answer is still held.
            seen.put(path, exchange.getRequestHeaders());
            try {
                // await gives up after 15 seconds, so a gate that is never opened still ends in an
                // answer instead of a stuck handler thread.
                gate.await(15, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            // Paths ending in auth/oauth/token get a token body. Every other path gets code "0",
            // which the coded converter treats as data.
            byte[] body = (path.endsWith("auth/oauth/token") ? "{\"access_token\":\"t-1\",\"token_type\":\"bearer\"}"
                    : "{\"code\":\"0\",\"message\":\"ok\"}").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
            // The declared length is the UTF-8 byte count, which differs from the string length
            // for non-ASCII text.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        // A cached pool keeps a held request from blocking others. Daemon threads keep a handler
        // still waiting on the gate from holding the JVM open.
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "proxy-port server");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        return server;
    }
}

package com.brabefen.zhiancloud;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.webkit.WebView;

import com.brabefen.zhiancloud.activity.LoginActivity;
import com.brabefen.zhiancloud.activity.MainActivity;
import com.brabefen.zhiancloud.config.IConfig;
import com.brabefen.zhiancloud.retrofit.MyInterceptors;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;

import backend.SchoolBackend;

/**
 * Base of the job tests: a fresh backend stand-in on the port that the proxy settings (surefire's argLine) name,
 * an {@link AppDriver}, and sign-in as the app does it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected SchoolBackend backend;
    protected AppDriver driver;

    @Before
    public void startBackend() throws Exception {
        backend = SchoolBackend.start(Integer.getInteger("http.proxyPort"), new File("stubs/backend/data"));
        // MyInterceptors keeps its config in a static field; a new test runs in a new Application.
        Field config = MyInterceptors.class.getDeclaredField("mCurrentConfig");
        config.setAccessible(true);
        config.set(null, null);
        driver = new AppDriver();
        shadowOf((TelephonyManager) driver.app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    protected IConfig config() {
        return CustomApplication.getApplication().getPreferenceConfig();
    }

    /** Signs in on the sign-in screen, as a user does, and waits for the portal. */
    protected MainActivity signIn(String account, String password) {
        if (!(driver.top() instanceof LoginActivity)) driver.start(LoginActivity.class, null);
        driver.type("et_account", account);
        driver.type("et_password", password);
        driver.tap("btn_login");
        return driver.waitFor(MainActivity.class);
    }

    /** The portal's JavaScript interface that MainActivity registered, which the page calls. */
    protected static MainActivity.JsInterception androidface(MainActivity main) {
        return (MainActivity.JsInterception) shadowOf((WebView) main.findViewById(R.id.webview))
                .getJavascriptInterface("androidface");
    }

    /** Signs in as teacher01, whose id the portal then hands over (J8), as the resource screens need it. */
    protected MainActivity signInWithUserId() {
        MainActivity main = signIn("teacher01", "123456");
        androidface(main).getUserId("1001");
        return main;
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected <T extends Activity> T top(Class<T> cls) {
        return driver.top(cls);
    }
}

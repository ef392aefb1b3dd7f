package com.brabefen.zhiancloud;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.FileProvider;
import android.telephony.TelephonyManager;
import android.webkit.WebView;

import com.brabefen.zhiancloud.activity.LoginActivity;
import com.brabefen.zhiancloud.activity.MainActivity;
import com.brabefen.zhiancloud.config.IConfig;
import com.brabefen.zhiancloud.config.Urls;
import com.brabefen.zhiancloud.retrofit.MyInterceptors;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import backend.SchoolBackend;

/**
 * Base of the job tests: a fresh backend stand-in on the port that the proxy settings (surefire's argLine) name,
 * an {@link AppDriver}, and sign-in as the app does it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    private static final Logger OKHTTP_LOG = Logger.getLogger("okhttp3.OkHttpClient");
    protected SchoolBackend backend;
    protected AppDriver driver;
    /** What the app's HTTP logger (HttpLoggingInterceptor, headers) printed during the test, a line an entry. */
    protected final List<String> httpLog = new CopyOnWriteArrayList<>();
    private final Handler httpLogHandler = new Handler() {
        @Override
        public void publish(LogRecord record) {
            httpLog.add(record.getMessage());
        }

        @Override
        public void flush() {
        }

        @Override
        public void close() {
        }
    };

    @Before
    public void startBackend() throws Exception {
        backend = SchoolBackend.start(Integer.getInteger("http.proxyPort"), new File("stubs/backend/data"));
        // MyInterceptors keeps its config in a static field; a new test runs in a new Application.
        Field config = MyInterceptors.class.getDeclaredField("mCurrentConfig");
        config.setAccessible(true);
        config.set(null, null);
        // The download folder (Urls.downPathRootDir) and FileProvider's roots are fixed when first used, while
        // Robolectric gives each test new external storage: keep the first one, as a device keeps its storage.
        ShadowEnvironment.setExternalStorageDirectory(new File(Urls.downPathRootDir).getParentFile().toPath());
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        OKHTTP_LOG.addHandler(httpLogHandler);
        driver = new AppDriver();
        shadowOf((TelephonyManager) driver.app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
    }

    @After
    public void stopBackend() {
        OKHTTP_LOG.removeHandler(httpLogHandler);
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

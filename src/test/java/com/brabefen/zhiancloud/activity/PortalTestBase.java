package com.brabefen.zhiancloud.activity;

import android.os.Handler;
import android.os.HandlerThread;

import com.brabefen.zhiancloud.AppTest;

import org.junit.After;
import org.junit.Before;

import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

/**
 * Base of the portal tests: calls the androidface interface the way the portal's page does, on the WebView's
 * JavaBridge thread (a thread with a looper of its own, not the main thread).
 */
public abstract class PortalTestBase extends AppTest {
    private final HandlerThread javaBridge = new HandlerThread("JavaBridge");

    @Before
    public void startJavaBridge() {
        javaBridge.start();
    }

    @After
    public void stopJavaBridge() {
        javaBridge.quitSafely();
    }

    /** Runs the call on the JavaBridge thread and returns once it has returned (what it posts is left to run). */
    protected void js(MainActivity main, Consumer<MainActivity.JsInterception> call) throws Exception {
        MainActivity.JsInterception face = androidface(main);
        FutureTask<Void> task = new FutureTask<>(() -> call.accept(face), null);
        new Handler(javaBridge.getLooper()).post(task);
        task.get(10, TimeUnit.SECONDS);
    }

    /** Runs the app until the given message is the latest toast. */
    protected void waitForMessage(String message) {
        driver.waitFor("message " + message, () -> message.equals(lastToast()));
    }
}

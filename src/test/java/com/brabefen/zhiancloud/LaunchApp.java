package com.brabefen.zhiancloud;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.brabefen.zhiancloud.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

import backend.SchoolBackend;

/**
 * Starts the backend stand-in and the app's launcher activity under Robolectric, on a device with a SIM, and
 * prints the texts on screen (with the views' id names) and, in NATIVE graphics mode, writes target/screen.png.
 * Then it reads commands from standard input, one a line, and prints the screen after each:
 * <pre>
 *   type &lt;view&gt; &lt;text&gt;   set the text of a field
 *   tap &lt;view&gt; [n]        tap a view (the n-th of that name, from 0), in the screen or its popup or dialog
 *   scroll &lt;view&gt; up|down swipe a list
 *   back                 the back key
 *   js &lt;method&gt; [args]   call the portal's JavaScript interface "androidface" of MainActivity, as the page does
 *   media &lt;file&gt; [video] put a file of this machine into the device's pictures (or videos), for the picker
 *   wait [seconds]       let the app run
 *   launch               start the app again from its icon, its data kept, when no screen is left
 * </pre>
 * A view is named by its layout id name, the text it shows or its class. Permission requests are granted.
 * Each screen is followed by the new toasts and the intents sent to other apps (dialer, file viewers).
 * An exception that the app's code throws during a command goes to the thread's uncaught-exception handler.
 * Not matched by surefire's includes (*Test), so `mvn test` skips it; launch.sh runs it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchApp {
    public static void main(String[] args) {
        Result r = JUnitCore.runClasses(LaunchApp.class);
        r.getFailures().forEach(f -> System.out.println("FAILED: " + f.getTrace()));
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    private final AppDriver driver = new AppDriver();
    private FakeMediaStore media;
    private int toastsShown;
    private int externalShown;

    @Test
    public void launch() throws Exception {
        SchoolBackend backend = SchoolBackend.start(Integer.getInteger("http.proxyPort", 18089),
                new File("stubs/backend/data"));
        try {
            TelephonyManager phone = (TelephonyManager) driver.app.getSystemService(Context.TELEPHONY_SERVICE);
            shadowOf(phone).setSimState(TelephonyManager.SIM_STATE_READY);
            shadowOf(phone).setDeviceId("860000000000001");
            // the device's player plays every stream, a minute long
            ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
            media = Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
            // System.exit in the app ends its process, not the device
            System.setSecurityManager(new SecurityManager() {
                @Override
                public void checkPermission(Permission perm) {
                }

                @Override
                public void checkExit(int status) {
                    throw new ProcessExit();
                }
            });
            driver.launch();
            show();
            driver.idle(2000);
            show();
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
            for (String line; (line = in.readLine()) != null; ) {
                String[] w = line.trim().split("\\s+", 3);
                if (w[0].isEmpty()) continue;
                try {
                    run(w);
                } catch (AssertionError e) {
                    System.out.println("!! " + e.getMessage());
                } catch (Throwable e) {
                    Throwable t = e instanceof InvocationTargetException ? e.getCause() : e;
                    if (t instanceof ProcessExit) {
                        // the app ended its process: its screens are gone, its data stays
                        while (driver.top() != null) {
                            driver.top().finish();
                            driver.idle(0);
                        }
                    } else {
                        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), t);
                        driver.idle(0);
                    }
                }
                show();
            }
        } finally {
            System.setSecurityManager(null);
            backend.stop();
        }
    }

    private static class ProcessExit extends SecurityException {
    }

    private void run(String[] w) throws Exception {
        if (driver.top() == null && !w[0].matches("launch|media|wait")) throw new AssertionError("no screen: launch starts the app");
        switch (w[0]) {
            case "type":
                ((TextView) find(w[1], 0)).setText(w.length > 2 ? w[2] : "");
                break;
            case "tap":
                tap(find(w[1], w.length > 2 ? number(w[2]) : 0));
                break;
            case "scroll":
                View list = find(w[1], 0);
                boolean down = w.length < 3 || !w[2].equals("up");
                int h = list.getHeight();
                driver.drag(list, down ? h - 20 : 20, down ? 20 - h : 2 * h);
                break;
            case "back":
                driver.back();
                break;
            case "js":
                Object face = shadowOf((WebView) driver.top(MainActivity.class).findViewById(R.id.webview))
                        .getJavascriptInterface("androidface");
                String[] args = w.length > 2 ? w[2].split("\\s+") : new String[0];
                for (Method m : face.getClass().getMethods()) {
                    if (m.getName().equals(w[1]) && m.getParameterCount() == args.length) {
                        Object[] values = new Object[args.length];
                        for (int i = 0; i < args.length; i++) {
                            values[i] = m.getParameterTypes()[i] == int.class ? (Object) number(args[i]) : args[i];
                        }
                        m.invoke(face, values);
                    }
                }
                break;
            case "media":
                File from = new File(w[1]);
                boolean video = w.length > 2 && w[2].equals("video");
                File to = new File(new File(Environment.getExternalStorageDirectory(), video ? Environment.DIRECTORY_MOVIES
                        : Environment.DIRECTORY_PICTURES), from.getName());
                to.getParentFile().mkdirs();
                Files.copy(from.toPath(), to.toPath());
                (video ? media.videos : media.images).add(to.getPath());
                break;
            case "wait":
                break;
            case "launch":
                if (driver.top() == null) driver.launch();
                break;
            default:
                System.out.println("?? type|tap|scroll|back|js|media|wait|launch");
                return;
        }
        // let the app run for a while, drawing its screen as a display does
        long millis = w[0].equals("wait") && w.length > 1 ? number(w[1]) * 1000L : w[0].equals("back") ? 500 : 2000;
        for (long end = System.nanoTime() + millis * 1_000_000L; System.nanoTime() < end && driver.top() != null; ) {
            driver.idle(50);
            View root = driver.top().getWindow().getDecorView();
            root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
            Thread.sleep(50);
        }
    }

    /** A number in a command; a mistyped one is the launcher's message, not the app's crash. */
    private static int number(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            throw new AssertionError("not a number: " + s);
        }
    }

    /** The windows of the screen on top: the activity, then its dialogs and popups. */
    private List<View> windows() {
        List<View> windows = new ArrayList<>();
        Activity top = driver.top();
        windows.add(top.getWindow().getDecorView());
        ShadowWindowManagerImpl wm = Shadow.extract(top.getSystemService(Context.WINDOW_SERVICE));
        for (View v : wm.getViews()) {
            if (v.isShown() && !windows.contains(v) && activityOf(v.getContext()) == top) windows.add(v);
        }
        return windows;
    }

    private static Activity activityOf(Context c) {
        while (c instanceof ContextWrapper && !(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
        return c instanceof Activity ? (Activity) c : null;
    }

    /** The n-th shown view with that id name or text, looking in the newest window first. */
    private View find(String name, int n) {
        List<View> found = new ArrayList<>();
        List<View> windows = windows();
        for (int i = windows.size() - 1; i >= 0; i--) collect(windows.get(i), name, found);
        if (found.size() <= n) throw new AssertionError("no view " + name + (n > 0 ? " #" + n : ""));
        return found.get(n);
    }

    private void collect(View v, String name, List<View> found) {
        if (!v.isShown()) return;
        if ((v.getId() >>> 24) == 0x7f && driver.app.getResources().getResourceEntryName(v.getId()).equals(name)
                || v instanceof TextView && name.equals(((TextView) v).getText().toString())
                || v.getClass().getSimpleName().equals(name)) {
            found.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), name, found);
        }
    }

    /** A finger's tap on the middle of the view, delivered to its window as the screen does. */
    private void tap(View v) {
        int[] xy = new int[2];
        v.getLocationInWindow(xy);
        float x = xy[0] + v.getWidth() / 2f;
        float y = xy[1] + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private void show() throws Exception {
        Activity activity = driver.top();
        if (activity == null) {
            System.out.println("== no screen: the app has closed");
            printNews();
            return;
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("== screen of " + activity.getClass().getName() + " (" + root.getWidth() + "x" + root.getHeight() + ")");
        List<View> windows = windows();
        for (int i = 0; i < windows.size(); i++) {
            if (i > 0) System.out.println("  -- over it: " + windows.get(i).getClass().getSimpleName());
            System.out.print(driver.screen(windows.get(i)));
            List<View> pages = new ArrayList<>();
            collect(windows.get(i), "BaseWebView", pages);
            collect(windows.get(i), "WebView", pages);
            for (View page : pages) System.out.println("  web page: " + shadowOf((WebView) page).getLastLoadedUrl());
        }
        printNews();
        if (GraphicsMode.Mode.NATIVE.name().equals(System.getProperty("robolectric.graphicsMode"))) {
            Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bmp));
            File png = new File(System.getProperty("screen.png", "target/screen.png"));
            try (OutputStream out = new FileOutputStream(png)) {
                bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("== wrote " + png.getAbsolutePath());
        }
    }

    /** The toasts shown and the intents sent to other apps since the last screen. */
    private void printNews() throws Exception {
        List<Toast> toasts = shadowOf(driver.app).getShownToasts();
        Field text = ShadowToast.class.getDeclaredField("text");
        text.setAccessible(true);
        for (; toastsShown < toasts.size(); toastsShown++) {
            System.out.println("  toast: " + text.get(Shadow.extract(toasts.get(toastsShown))));
        }
        for (; externalShown < driver.external.size(); externalShown++) {
            System.out.println("  external: " + driver.external.get(externalShown).toUri(0));
        }
    }
}

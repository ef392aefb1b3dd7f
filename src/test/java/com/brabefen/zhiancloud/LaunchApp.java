package com.brabefen.zhiancloud;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.brabefen.zhiancloud.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Method;

import backend.SchoolBackend;

/**
 * Starts the backend stand-in and the app's launcher activity under Robolectric, prints the texts on screen
 * and, in NATIVE graphics mode, writes target/screen.png. Then it reads commands from standard input, one a
 * line, and prints the screen after each:
 * <pre>
 *   type &lt;id&gt; &lt;text&gt;     set the text of a field (id: the layout's id name, shown before each text)
 *   tap &lt;id&gt;             click a view
 *   back                 the back key
 *   js &lt;method&gt; [args]   call the portal's JavaScript interface "androidface" of MainActivity, as the page does
 *   wait [seconds]       let the app run
 * </pre>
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

    @Test
    public void launch() throws Exception {
        SchoolBackend backend = SchoolBackend.start(Integer.getInteger("http.proxyPort", 18089),
                new File("stubs/backend/data"));
        try {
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
                } catch (RuntimeException | AssertionError e) {
                    System.out.println("!! " + e);
                }
                show();
            }
        } finally {
            backend.stop();
        }
    }

    private void run(String[] w) throws Exception {
        switch (w[0]) {
            case "type":
                driver.type(w[1], w.length > 2 ? w[2] : "");
                break;
            case "tap":
                driver.tap(w[1]);
                break;
            case "back":
                driver.back();
                break;
            case "js":
                Object face = shadowOf((android.webkit.WebView) driver.top(MainActivity.class).findViewById(R.id.webview))
                        .getJavascriptInterface("androidface");
                String[] args = w.length > 2 ? w[2].split("\\s+") : new String[0];
                for (Method m : face.getClass().getMethods()) {
                    if (m.getName().equals(w[1]) && m.getParameterCount() == args.length) {
                        Object[] values = new Object[args.length];
                        for (int i = 0; i < args.length; i++) {
                            values[i] = m.getParameterTypes()[i] == int.class ? (Object) Integer.valueOf(args[i]) : args[i];
                        }
                        m.invoke(face, values);
                    }
                }
                break;
            case "wait":
                break;
            default:
                System.out.println("?? type|tap|back|js|wait");
                return;
        }
        for (long end = System.nanoTime() + (w[0].equals("wait") && w.length > 1
                ? Long.parseLong(w[1]) * 1000 : 1500) * 1_000_000L; System.nanoTime() < end; ) {
            driver.idle(50);
            Thread.sleep(50);
        }
    }

    private void show() throws Exception {
        Activity activity = driver.top();
        View root = activity.getWindow().getDecorView();
        System.out.println("== screen of " + activity.getClass().getName() + " (" + root.getWidth() + "x" + root.getHeight() + ")");
        System.out.print(driver.screen());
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
}

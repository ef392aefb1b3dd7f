package com.brabefen.zhiancloud;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Plays the part of the system under Robolectric: it creates the activities the app starts, keeps them in a
 * stack, destroys the ones that finish, hands results back to their callers, answers permission requests
 * (granting them, as a user taps "allow", unless {@link #grant} is false) and collects the intents meant for
 * other apps (dialer, file viewers) in {@link #external}.
 */
public class AppDriver {
    public final Application app = RuntimeEnvironment.getApplication();
    public final List<Intent> external = new ArrayList<>();
    public boolean grant = true;
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Integer> requestCodes = new ArrayList<>();
    private final List<ShadowActivity.PermissionsRequest> answered = new ArrayList<>();

    /** Starts the manifest's launcher activity. */
    public Activity launch() throws ClassNotFoundException {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    public <T extends Activity> T start(Class<T> cls, Intent intent) {
        return cls.cast(create(cls, intent, -1));
    }

    private Activity create(Class<? extends Activity> cls, Intent intent, int requestCode) {
        if (!stack.isEmpty()) {
            // the covered screen pauses and stops, as on a device
            stack.get(stack.size() - 1).pause().stop();
        }
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
        try {
            // the orientation the manifest fixes, as the system applies it
            int orientation = app.getPackageManager().getActivityInfo(c.get().getComponentName(), 0).screenOrientation;
            if (orientation != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) c.get().setRequestedOrientation(orientation);
        } catch (PackageManager.NameNotFoundException e) {
            throw new AssertionError(e);
        }
        stack.add(c);
        requestCodes.add(requestCode);
        return c.get();
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** The activity on top, which must be of the given class. */
    public <T extends Activity> T top(Class<T> cls) {
        Activity a = top();
        if (!cls.isInstance(a)) {
            throw new AssertionError("on top: " + (a == null ? "nothing" : a.getClass().getSimpleName())
                    + ", expected " + cls.getSimpleName());
        }
        return cls.cast(a);
    }

    public boolean has(Class<? extends Activity> cls) {
        for (ActivityController<? extends Activity> c : stack) {
            if (cls.isInstance(c.get())) return true;
        }
        return false;
    }

    /** Runs the main looper for the given time of the app's clock, handling what the app asked of the system. */
    public void idle(long millis) {
        long end = SystemClock.uptimeMillis() + millis;
        do {
            step(50);
            sleep(5);
        } while (SystemClock.uptimeMillis() < end);
    }

    /** Runs the app until the condition holds; answers from the backend stand-in arrive on its threads. */
    public void waitFor(String what, BooleanSupplier condition) {
        long end = System.nanoTime() + 15_000_000_000L;
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > end) throw new AssertionError("timed out waiting for " + what);
            step(20);
            sleep(10);
        }
        step(0);
    }

    /** Waits until an activity of the class is on top. */
    public <T extends Activity> T waitFor(Class<T> cls) {
        waitFor(cls.getSimpleName(), () -> cls.isInstance(top()));
        return cls.cast(top());
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    private void step(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        boolean changed = true;
        while (changed) {
            changed = answerPermissions() | startRequested() | removeFinished();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private boolean answerPermissions() {
        Activity a = top();
        ShadowActivity.PermissionsRequest r = a == null ? null : shadowOf(a).getLastRequestedPermission();
        if (r == null || answered.contains(r)) return false;
        answered.add(r);
        int[] results = new int[r.requestedPermissions.length];
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (grant) shadowOf(app).grantPermissions(r.requestedPermissions);
        a.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, results);
        return true;
    }

    private boolean startRequested() {
        ShadowActivity.IntentForResult next = shadowOf(app).getNextStartedActivityForResult();
        if (next == null) return false;
        shadowOf(app).getNextStartedActivity();
        Intent intent = next.intent;
        if (intent.getComponent() == null) {
            // the permission prompt is answered by answerPermissions
            if (!PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) external.add(intent);
            return true;
        }
        Class<? extends Activity> cls;
        try {
            cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 && has(cls)) {
            // the running instance and every screen above it close; a new instance takes their place
            boolean above = false;
            for (ActivityController<? extends Activity> c : stack) {
                above |= cls.isInstance(c.get());
                if (above) c.get().finish();
            }
        }
        create(cls, intent, next.requestCode);
        return true;
    }

    private boolean removeFinished() {
        boolean changed = false;
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = stack.get(i);
            if (!c.get().isFinishing()) continue;
            boolean wasTop = i == stack.size() - 1;
            c.pause().stop().destroy();
            stack.remove(i);
            int requestCode = requestCodes.remove(i);
            if (wasTop && !stack.isEmpty()) {
                ActivityController<? extends Activity> below = stack.get(stack.size() - 1);
                if (requestCode >= 0) {
                    ShadowActivity child = shadowOf(c.get());
                    shadowOf(below.get()).receiveResult(c.getIntent(), child.getResultCode(), child.getResultIntent());
                }
                below.restart().resume();
            }
            changed = true;
        }
        return changed;
    }

    /** The view with the given id name (R.id.&lt;name&gt;) in the top activity. */
    public <V extends View> V view(String idName) {
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        View v = id == 0 ? null : top().findViewById(id);
        if (v == null) throw new AssertionError("no view " + idName + " in " + top().getClass().getSimpleName());
        @SuppressWarnings("unchecked") V view = (V) v;
        return view;
    }

    public void tap(String idName) {
        view(idName).performClick();
        step(0);
    }

    public void type(String idName, String text) {
        this.<TextView>view(idName).setText(text);
    }

    /** A finger put down on the view at fromY, moved slowly (no fling) to toY, held and lifted. */
    public void drag(String idName, float fromY, float toY) {
        drag(view(idName), fromY, toY);
    }

    public void drag(View v, float fromY, float toY) {
        float x = v.getWidth() / 2f;
        long down = SystemClock.uptimeMillis();
        long t = down;
        v.dispatchTouchEvent(MotionEvent.obtain(down, t, MotionEvent.ACTION_DOWN, x, fromY, 0));
        for (int i = 1; i <= 30; i++) {
            t += 50;
            v.dispatchTouchEvent(MotionEvent.obtain(down, t, MotionEvent.ACTION_MOVE, x, fromY + (toY - fromY) * i / 30, 0));
        }
        t += 500;
        v.dispatchTouchEvent(MotionEvent.obtain(down, t, MotionEvent.ACTION_MOVE, x, toY, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(down, t, MotionEvent.ACTION_UP, x, toY, 0));
    }

    /** The hardware back key, as the system delivers it. */
    public void back() {
        top().dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN,
                android.view.KeyEvent.KEYCODE_BACK));
        top().dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP,
                android.view.KeyEvent.KEYCODE_BACK));
        step(0);
    }

    /** Every text shown on the top activity's screen, one line each, with the view's id name. */
    public String screen() {
        return screen(top().getWindow().getDecorView());
    }

    /** Every text shown in the window, one line each, with the view's id name. */
    public String screen(View window) {
        StringBuilder sb = new StringBuilder();
        dump(window, sb);
        return sb.toString();
    }

    private void dump(View v, StringBuilder sb) {
        if (!v.isShown() || !v.getGlobalVisibleRect(new android.graphics.Rect())) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            int[] xy = new int[2];
            v.getLocationOnScreen(xy);
            String id = v.getId() > 0 && (v.getId() >>> 24) == 0x7f ? app.getResources().getResourceEntryName(v.getId()) : "";
            sb.append("  [").append(xy[0]).append(',').append(xy[1]).append("] ").append(id.isEmpty() ? "" : id + " ")
                    .append(v.getClass().getSimpleName()).append(": ").append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), sb);
        }
    }
}

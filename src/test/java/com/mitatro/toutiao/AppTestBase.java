/*
 * Base for the app's Robolectric tests. Before each test it starts BackendServer on the port of
 * url_base_jsp and resets StaticClass to a new process's values; after each test it stops the
 * server and waits for app worker threads to finish. launch builds an activity while holding the
 * server's lock, next launches whatever an activity last asked to start, and waitFor alternates 20
 * ms of looper time with real sleeps until a condition holds. Worker replies reach views only when
 * the main looper runs, so tests wait instead of asserting right after an action.
 */
package com.mitatro.toutiao;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mitatro.toutiao.util.NetUtil;
import com.mitatro.toutiao.util.ParseUtil;
import com.mitatro.toutiao.util.StaticClass;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.net.URI;
import java.time.Duration;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test against a fresh stand-in backend (stubs/backend) on the port of url_base_jsp,
 * with the app's static state as a new process would have it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @Before
    public void startServer() throws Exception {
        // The app keeps its configured base URL; only the port is taken from it, and the server
        // listens there.
        BackendServer.start(URI.create(RuntimeEnvironment.getApplication().getString(R.string.url_base_jsp)).getPort());
        // Static fields outlive a test in the same JVM, so login, privacy and user state are reset
        // here.
        StaticClass.isLogin = false;
        StaticClass.isPrivacyOk = false;
        StaticClass.userId = "";
        StaticClass.hashMapUserInfo.clear();
        StaticClass.loginAttempCount = 0;
        // Security providers stay registered for the whole JVM, so the provider is added only the
        // first time.
        if (java.security.Security.getProvider("AndroidKeyStore") == null) {
            java.security.Security.addProvider(new FakeAndroidKeyStore());
        }
        // FileProvider keeps the roots it read first, but each test has a data dir of its own
        java.lang.reflect.Field roots = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        // sCache is a private static field, hence the reflection. Once it is cleared, the next
        // lookup reads the roots again from this test's data dir.
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
    }

    @After
    public void stopServer() {
        // Once the server is stopped, pending requests fail. The wait below only lets their
        // threads unwind, parking in 10 ms steps for at most 5 s.
        BackendServer.stop();
        // A request still on its way now fails; its reply is to reach this test's looper, not the next test's.
        long end = System.currentTimeMillis() + 5000;
        while (threadRunning("com.mitatro.toutiao.") && System.currentTimeMillis() < end) java.util.concurrent.locks.LockSupport.parkNanos(10_000_000);
    }

    /** Whether a thread other than this (the main) one runs code of classes whose names start so. */
    static boolean threadRunning(String classPrefix) {
        // Every live thread's stack is scanned, and the calling thread is skipped. A worker counts
        // as long as any frame, at any depth, belongs to a class with the prefix.
        for (java.util.Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            for (StackTraceElement frame : thread.getValue()) {
                if (thread.getKey() != Thread.currentThread() && frame.getClassName().startsWith(classPrefix)) return true;
            }
        }
        return false;
    }

    /**
     * Lets worker threads answer and the main looper deliver, until the condition holds (10 s at most).
     * The looper's clock moves on a frame at a time, so layout passes run as on a device.
     */
    public static void waitFor(BooleanSupplier condition) {
        // The deadline is 10 s of wall-clock time. Each turn advances the looper's clock by 20 ms
        // and then checks, so a reply delivered during that step already counts.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) return;
            assertTrue("condition not reached in time", System.currentTimeMillis() < end);
            try {
                // Workers get real time to post their replies while the sleep lasts; the looper's
                // clock stays where it is.
                Thread.sleep(30);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    public static <T extends Activity> T launch(Class<T> cls, Intent intent) {
        // On a device the screen is created and laid out before any reply can be handled; Robolectric
        // runs queued messages between the lifecycle steps, so the server holds its answers till then.
        synchronized (serverLock()) {
            // setup runs the lifecycle up to a visible, resumed screen. Holding the lock through
            // the 20 ms idle lets the first layout pass run before any reply can be queued.
            T activity = Robolectric.buildActivity(cls, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return activity;
        }
    }

    /** While a test holds this, the stand-in server answers nothing. */
    static Object serverLock() {
        try {
            // BackendServer keeps LOCK as a private static field; if it cannot be read, the test
            // fails with a RuntimeException.
            Field lock = BackendServer.class.getDeclaredField("LOCK");
            lock.setAccessible(true);
            return lock.get(null);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    public static <T extends Activity> T launch(Class<T> cls) {
        return launch(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    /** The activity the app asked to start next, launched as Android would. */
    public static Activity next(Activity from) {
        // The shadow removes the intent it returns, so each call moves on to the next start; null
        // fails the test with the message.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("no activity started", intent != null);
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return launch(cls, intent);
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /** Logs in by e-mail (emaillogin) and keeps the user as the login screens do. */
    public static void logIn(String email, String password) {
        HashMap<String, String> map = new HashMap<>();
        map.put("eamil", email);
        map.put("password", password);
        // The reply comes back as a string from this call itself, so the user is logged in when
        // this returns. The parsed map replaces hashMapUserInfo entirely.
        String reply = NetUtil.getPostWebPageTxt(NetUtil.getUrl(RuntimeEnvironment.getApplication(), R.string.emaillogin), map);
        StaticClass.hashMapUserInfo = ParseUtil.parseLoginRunnable(reply);
        StaticClass.isLogin = true;
    }

    /** A finger long press: down, held past the long-press time, up; then the looper runs what the up posted. */
    public static void longPress(View view) {
        // Both events share the down time t. The up's event time is read after the idle, so it
        // lies 200 ms past the long-press timeout.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
        view.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen's layout starts below the status-bar band, not under it. */
    public static void assertContentBelowStatusBar(Activity activity) {
        // getLocationInWindow fills in x, then y. A y above 0 means the first child of the content
        // frame starts below the top of the window.
        int[] at = new int[2];
        ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0).getLocationInWindow(at);
        assertTrue(at[1] > 0);
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static boolean shown(View view) {
        // A null view counts as not shown, so a lookup that finds nothing can be passed straight
        // in.
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    /** The first view under root whose text is exactly this (depth first), or null. */
    public static View withText(View root, String text) {
        // Only the whole text matches, not a part of it. The loop condition is also the ViewGroup
        // test, so leaves return null at once.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        for (int i = 0; root instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) root).getChildCount(); i++) {
            View found = withText(((android.view.ViewGroup) root).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }
}

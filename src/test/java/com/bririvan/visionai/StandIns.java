/*
 * Shared by the Robolectric tests. start brings up the two local servers once per JVM and points
 * the app at them through system properties, and guestStart walks from the splash screen to the
 * main screen. idleUntil drives the paused main looper alongside real sleeping, so the background
 * threads talking to the servers get time. follow hands over activities that one activity started,
 * and windows, texts and viewWithText read what every shown window displays. All helpers touch
 * views and the main looper, so they belong on the test's main thread.
 */
package com.bririvan.visionai;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.bririvan.stubs.AdServer;
import com.bririvan.stubs.VisionAiServer;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Test and start support: both stand-in servers on loopback (started once per JVM), the settings
 * that point the app and the SDK at them, and helpers that run the main looper, follow started
 * activities and read what the windows show.
 */
public final class StandIns {
    public static VisionAiServer visionAi;
    public static AdServer ads;

    private StandIns() {
    }

    /**
     * synchronized together with the null check makes the servers start only once, even when
     * several test classes call this; the properties are set on every call, not only the first.
     */
    public static synchronized void start() throws Exception {
        if (visionAi == null) {
            visionAi = new VisionAiServer();
            visionAi.start();
            // These two slot ids are named in the ad server's configs from its first request on;
            // other slots are added as ad requests name them.
            ads = new AdServer("YOUR_SPLASH_AD_CODE_ID", "AD_CODE_ID_PLACEHOLDER");
            ads.start();
        }
        System.setProperty("visionai.server", visionAi.address());
        System.setProperty("dmsdk.server", ads.baseUrl());
    }

    /** A guest's start with consent given: the splash screen and guest login lead to the main screen. */
    public static com.bririvan.visionai.ui.activity.MainActivity guestStart() throws InterruptedException {
        com.bririvan.visionai.util.AppUtils.setPrivacyAccepted(org.robolectric.RuntimeEnvironment.getApplication(), true);
        Activity splash = Robolectric.buildActivity(com.bririvan.visionai.ui.activity.SplashActivity.class).setup().get();
        com.bririvan.visionai.ui.activity.MainActivity main =
                follow(splash, com.bririvan.visionai.ui.activity.MainActivity.class, 20000);
        if (main == null) {
            throw new AssertionError("the guest start did not reach the main screen");
        }
        return main;
    }

    /** Runs the main looper (and the time it waits for) until the condition holds. */
    public static boolean idleUntil(BooleanSupplier condition, long timeoutMillis) throws InterruptedException {
        // The timeout is wall-clock time, and each round also moves the looper clock by 20 ms, so
        // 5000 ms gives about 250 rounds and about five seconds of posted delays.
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end) {
            // Runs whatever is already due, including posts from background threads.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            // The real sleep lets server and worker threads progress, and the idleFor after it
            // makes delayed posts come due.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        }
        // One last check after the timeout, so a condition met in the final round still passes.
        return condition.getAsBoolean();
    }

    /** Lets background work and its posts to the main looper run for a while. */
    public static void settle(long millis) throws InterruptedException {
        // The condition is never true, so this always runs the full time, both real and looper.
        idleUntil(() -> false, millis);
    }

    /** Builds and shows the activity that {@code from} started last, if it started one of type cls. */
    public static <T extends Activity> T follow(Activity from, Class<T> cls, long timeoutMillis) throws InterruptedException {
        // A one-element array, so the lambda can store the intent it takes.
        Intent[] next = new Intent[1];
        idleUntil(() -> {
            // peek leaves intents for other activity types queued; only the matching one is taken
            // off, by getNextStartedActivity.
            Intent intent = shadowOf(from).peekNextStartedActivity();
            if (intent != null && intent.getComponent() != null
                    && intent.getComponent().getClassName().equals(cls.getName())) {
                next[0] = shadowOf(from).getNextStartedActivity();
                return true;
            }
            return false;
        }, timeoutMillis);
        if (next[0] == null) {
            return null;
        }
        // setup runs create, start, resume and visible on a new controller built with the started
        // intent.
        return Robolectric.buildActivity(cls, next[0]).setup().get();
    }

    /** The root views of all windows, the activity's first and dialogs after it. */
    public static List<View> windows() {
        List<View> roots = new ArrayList<>();
        WindowManagerGlobal global = WindowManagerGlobal.getInstance();
        for (String name : global.getViewRootNames()) {
            View root = global.getRootView(name);
            // Windows that are not shown are left out.
            if (root != null && root.isShown()) {
                roots.add(root);
            }
        }
        // Full-screen windows (activities) under smaller ones (dialogs, popups).
        roots.sort((a, b) -> Integer.compare(b.getWidth() * b.getHeight(), a.getWidth() * a.getHeight()));
        return roots;
    }

    /** The texts that the shown windows show, in window and view order. */
    public static List<String> texts() {
        List<String> out = new ArrayList<>();
        for (View root : windows()) {
            collect(root, out);
        }
        return out;
    }

    /** The texts that this view and its shown children show, in view order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A hidden view hides its whole subtree, so neither its text nor its children's are
        // collected; empty texts are skipped too.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                out.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** The shown view (in any window) whose text is exactly this, or null. */
    public static View viewWithText(String text) {
        for (View root : windows()) {
            View found = find(root, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Depth first, so the first match in view order wins; contentEquals compares the whole text,
     * not a prefix.
     */
    private static View find(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

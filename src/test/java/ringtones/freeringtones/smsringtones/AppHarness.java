package ringtones.freeringtones.smsringtones;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.server.RingtoneApiServer;

/** Runs the app as a user starts it: the web API stand-in on localhost, Play services present, the launcher activity. */
public final class AppHarness {

    /**
     * Shared by every test in the run; port 0 lets the system pick a free port.
     */
    private static RingtoneApiServer server;

    private AppHarness() {
    }

    /** Starts the web API stand-in once and points the app's API setting at it. */
    public static RingtoneApiServer server() throws IOException {
        if (server == null) {
            server = RingtoneApiServer.start(0);
        }
        // Set on every call, not only at the first start, so calling this points the app back at
        // this server after another was used.
        System.setProperty("ringtones.api.base", server.baseUrl());
        return server;
    }

    /** Prepares the device: the web API, the Play services package. */
    public static Application device() throws IOException {
        server();
        Application app = RuntimeEnvironment.getApplication();
        // The shadow package manager has no Play services package unless one is installed; code
        // looking for it would find none.
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        shadowOf(app.getPackageManager()).installPackage(gms);
        return app;
    }

    /** Runs the main looper, letting time pass, until the condition holds; fails after timeoutMs. */
    public static void waitUntil(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            // Moves the looper's clock on 100 ms, running posts that fall due; the sleep below
            // gives background threads real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return;
            }
            // The condition is checked before the timeout, so a timeout of 0 still runs the looper
            // once and checks once.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Launches the launcher activity and waits for the activity it starts next. */
    public static Intent launchSplash(Intent launch) {
        // setup takes the activity through create, start and resume.
        ActivityController<SMSSplashActivity> splash = Robolectric.buildActivity(SMSSplashActivity.class, launch).setup();
        Intent[] next = new Intent[1];
        // getNextStartedActivity takes the intent off the queue, so it is kept in the array the
        // lambda can assign to.
        waitUntil(() -> (next[0] = shadowOf(splash.get()).getNextStartedActivity()) != null, 20000);
        return next[0];
    }

    /** From the launcher to the main screen, as a user starts the app. */
    public static ActivityController<SMSMainActivity> launchMain() throws IOException {
        device();
        Intent next = launchSplash(new Intent(Intent.ACTION_MAIN));
        return Robolectric.buildActivity(SMSMainActivity.class, next).setup();
    }

    /** The texts of the visible TextViews under a view, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A view that is not visible is skipped with everything under it; empty texts are skipped
        // too.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Depth first, children in index order, which gives the layout order.
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    public static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }
}

/*
 * Robolectric tests of the launch path: the splash activity chooses the next screen, showing
 * dialogs and loading the top list on the way. Remote settings are fed in through
 * "ringtones.config." system properties and the web API through "ringtones.api.base".
 * Screens.reset clears the session and those properties before and after every test. Several tests
 * drive splash steps directly by calling its private methods or by backdating stored values, to
 * reach timeouts and cache expiry. loadsTopList restarts the session each time so each launch
 * reads the cache afresh.
 */
package ringtones.freeringtones.smsringtones;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.couchbase.lite.Document;
import com.couchbase.lite.Manager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import ringtones.freeringtones.smsringtones.model.RingtoneModel;
import stubs.server.RingtoneApiServer;
import unnamed.AppPrefs;
import unnamed.AppSession;

/** Start-up from the launcher: splash checks, remote settings, the top list, and the screen it opens. */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    /**
     * Runs after each test as well as before, so properties and session state set by one test
     * never reach the next.
     */
    @Before
    @After
    public void freshStart() throws Exception {
        Screens.reset();
    }

    @Test
    public void launcherAndPickerOpenMainWithTheTopList() {
        // Runs the splash and returns the intent it starts next.
        Intent next = AppHarness.launchSplash(new Intent(Intent.ACTION_MAIN));
        assertEquals(SMSMainActivity.class.getName(), next.getComponent().getClassName());
        // The splash sets this flag once it has loaded the top list for the main screen.
        assertTrue(next.getBooleanExtra("already_loaded", false));
        // the interstitial that does not load hands on once, not again at its 10 s timeout
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        SMSMainActivity main = Screens.open(next);
        RecyclerView list = LaunchApp.firstFilledList(AppHarness.root(main));
        assertEquals(Arrays.asList("Old Phone Ring", "Morning Piano", "Summer Pop"), Screens.rows(list).subList(0, 3));

        next = AppHarness.launchSplash(new Intent(RingtoneManager.ACTION_RINGTONE_PICKER));
        assertEquals(SMSMainActivity.class.getName(), next.getComponent().getClassName());

        // The remote settings come after the 8 s timeout, before its delayed load: the load still runs.
        SMSSplashActivity late = Robolectric.buildActivity(SMSSplashActivity.class, new Intent(Intent.ACTION_MAIN)).create().get();
        // The private steps are called in the late order, timeout first, then the settings
        // arriving; the activity must still finish within 20000 ms.
        ReflectionHelpers.callInstanceMethod(late, "onSplashTimeout");
        ReflectionHelpers.callInstanceMethod(late, "onConfigReady");
        AppHarness.waitUntil(late::isFinishing, 20000);
    }

    @Test
    public void withoutPlayServicesTheSplashOffersTheirResolutionAndWaits() {
        // Removing the Play services package makes the splash show its resolution dialog.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage("com.google.android.gms");
        ActivityController<SMSSplashActivity> splash = Robolectric.buildActivity(SMSSplashActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        AppHarness.waitUntil(() -> Screens.dialog() != null, 5000);
        Screens.tap(Screens.dialog(), "OK");
        // OK opens the store, and no other activity follows, so the splash waits.
        assertEquals("com.android.vending", shadowOf(splash.get()).getNextStartedActivity().getPackage());
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }

    @Test
    public void withoutStorageAccessTheGrantScreenOpensMainOnceGranted() {
        int sdk = Build.VERSION.SDK_INT;
        // The SDK level is a static field shared by every test, so it is put back in the finally
        // block.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 30);
        System.setProperty("ringtones.config.allow_welcome", "true");
        System.setProperty("ringtones.config.welcome_msg", "New ringtones every day");
        try {
            Intent next = AppHarness.launchSplash(new Intent(Intent.ACTION_MAIN));
            // Without storage access the splash goes to the grant screen instead of the main one.
            assertEquals(SMSGrantActivity.class.getName(), next.getComponent().getClassName());
            SMSGrantActivity grant = Robolectric.buildActivity(SMSGrantActivity.class, next).setup().get();
            String[] asked = shadowOf(grant).getLastRequestedPermission().requestedPermissions;
            // Denying both permissions shows a toast and keeps the grant screen open.
            grant.onRequestPermissionsResult(1001, asked, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
            assertEquals("Storage access is needed to continue", ShadowToast.getTextOfLatestToast());
            assertFalse(grant.isFinishing());

            grant.findViewById(R.id.btn_grant).performClick();
            // Grants in the shadow first, so any permission check after the result sees them held.
            shadowOf(grant.getApplication()).grantPermissions(asked);
            grant.onRequestPermissionsResult(1001, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
            // the splash's welcome, for a first open, then the main screen
            assertNotNull(Screens.find(Screens.dialog(), "Welcome to Ringtones"));
            assertNotNull(Screens.find(Screens.dialog(), "New ringtones every day"));
            assertFalse(grant.isFinishing());
            Screens.tap(Screens.dialog(), "Continue");
            Intent started;
            // Skips started intents that name no component, until the one naming an activity
            // class.
            do {
                started = shadowOf(grant).getNextStartedActivity();
            } while (started.getComponent() == null);
            assertEquals(SMSMainActivity.class.getName(), started.getComponent().getClassName());
            assertTrue(grant.isFinishing());
            // welcome off: straight on to the main screen
            grant = Robolectric.buildActivity(SMSGrantActivity.class, new Intent()).setup().get();
            assertEquals(SMSMainActivity.class.getName(), shadowOf(grant).getNextStartedActivity().getComponent().getClassName());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void remoteSettingsShowTheUpdateBanAndWelcomeDialogs() {
        // A version code of 99 makes the splash show the update dialog with the given message.
        System.setProperty("ringtones.config.version_code", "99");
        System.setProperty("ringtones.config.update_message", "Version 99 is out");
        ActivityController<SMSSplashActivity> splash = Robolectric.buildActivity(SMSSplashActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        AppHarness.waitUntil(() -> Screens.dialog() != null, 20000);
        assertNotNull(Screens.find(Screens.dialog(), "Version 99 is out"));
        Screens.tap(Screens.dialog(), "Cancel");
        // Cancel still moves on to the next screen.
        assertNotNull(shadowOf(splash.get()).getNextStartedActivity());
        // Asked at most once in two days.
        assertEquals(SMSMainActivity.class.getName(), AppHarness.launchSplash(new Intent(Intent.ACTION_MAIN)).getComponent().getClassName());
        // Dismissed with back, it goes on as Cancel does.
        AppPrefs.setLastUpdateCheck(splash.get(), 0);
        SMSSplashActivity backed = Robolectric.buildActivity(SMSSplashActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        AppHarness.waitUntil(() -> Screens.dialog() != null && Screens.find(Screens.dialog(), "Version 99 is out") != null, 20000);
        // Back on the dialog must end like Cancel: the splash finishes and starts the main screen.
        ShadowDialog.getLatestDialog().onBackPressed();
        AppHarness.waitUntil(backed::isFinishing, 20000);
        assertEquals(SMSMainActivity.class.getName(), shadowOf(backed).getNextStartedActivity().getComponent().getClassName());

        // When banned, Exit finishes the splash without starting anything.
        System.setProperty("ringtones.config.isBanned", "true");
        splash = Robolectric.buildActivity(SMSSplashActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        AppHarness.waitUntil(() -> Screens.dialog() != null && Screens.find(Screens.dialog(), "Exit") != null, 20000);
        Screens.tap(Screens.dialog(), "Exit");
        assertTrue(splash.get().isFinishing());
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
        // Cleared here so the ban does not block the welcome case below.
        System.clearProperty("ringtones.config.isBanned");

        System.setProperty("ringtones.config.allow_welcome", "true");
        System.setProperty("ringtones.config.welcome_msg", "New ringtones every day");
        splash = Robolectric.buildActivity(SMSSplashActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        AppHarness.waitUntil(() -> Screens.dialog() != null && Screens.find(Screens.dialog(), "Continue") != null, 20000);
        // "Welcome back" because the app has already opened earlier in this test.
        assertNotNull(Screens.find(Screens.dialog(), "Welcome back to Ringtones"));
        assertNotNull(Screens.find(Screens.dialog(), "New ringtones every day"));
        Screens.tap(Screens.dialog(), "Continue");
        assertEquals(SMSMainActivity.class.getName(), shadowOf(splash.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theTopListIsReadFromTheCacheOfflineOrWhileFresh() throws Exception {
        // The first launch fills the cache while the server is still up.
        assertTrue(AppHarness.launchSplash(new Intent(Intent.ACTION_MAIN)).getBooleanExtra("already_loaded", false));
        // Port 0 takes any free port; stopping at once leaves a base URL that nothing answers.
        RingtoneApiServer gone = RingtoneApiServer.start(0);
        gone.stop();
        System.setProperty("ringtones.api.base", gone.baseUrl());
        // Fresh: read from the cache, the server is not needed.
        assertTrue(loadsTopList());
        Screens.online(false);
        assertTrue(loadsTopList());
        // offline the remote settings' fetch fails: the slow-network path goes on from the cache
        assertEquals("The network is slow", ShadowToast.getTextOfLatestToast());
        Screens.online(true);
        // Six hours on, the cache has expired and the list comes from the server, which is gone.
        Manager manager = new Manager(AppSession.getInstance(RuntimeEnvironment.getApplication()).getStorageRoot(RuntimeEnvironment.getApplication()));
        Document stamp = manager.getDatabase("sms_ringtones").getDocument("timestamp--4_rating");
        Map<String, Object> properties = stamp.getProperties();
        // Backdates by 7 × 3600 × 1000 = 25,200,000 ms, seven hours, past the six-hour freshness.
        properties.put("timestamp", String.valueOf(System.currentTimeMillis() - 7 * 3600 * 1000L));
        stamp.putProperties(properties);
        // Online with an expired cache the server is asked and fails, so nothing is handed on.
        assertFalse(loadsTopList());
        Screens.online(false);
        // Offline the expired cache is still used.
        assertTrue(loadsTopList());
    }

    /** Starts the app anew; true when the splash handed the top list on to the main screen. */
    private static boolean loadsTopList() {
        // Releasing the session forces this launch to load the list again, not reuse the one in
        // memory.
        AppSession.getInstance(RuntimeEnvironment.getApplication()).release();
        Intent next = AppHarness.launchSplash(new Intent(Intent.ACTION_MAIN));
        ArrayList<?> top = AppSession.getInstance(RuntimeEnvironment.getApplication()).getList(5);
        // Requires both the flag and the expected first ringtone; get(0) throws if the list came
        // back empty.
        return next.getBooleanExtra("already_loaded", false) && "Old Phone Ring".equals(((RingtoneModel) top.get(0)).getName());
    }
}

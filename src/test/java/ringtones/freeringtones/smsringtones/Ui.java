/*
 * Drives the app in Robolectric tests by the texts a user would see. start releases the AppSession
 * and PlaybackManager singletons, drops the shared service controller and clears FileProvider's
 * cached roots. It then launches the main activity through AppHarness, waits for the "Soft Chime"
 * row and dismisses a "Got it" prompt if one shows. find walks the view tree depth-first, and tap,
 * row and menu build on it. dialog and enter act on the latest dialog Robolectric recorded.
 * runService feeds queued startService intents to the one service controller kept in a static
 * field.
 */
package ringtones.freeringtones.smsringtones;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;
import java.util.function.BooleanSupplier;

import ringtones.freeringtones.smsringtones.playservice.PlaybackManager;
import ringtones.freeringtones.smsringtones.playservice.SMSMusicService;
import unnamed.AppSession;

/** Taps and looks the way a user does: by the texts on screen, in lists, sheets and dialogs. */
final class Ui {
    /**
     * Kept between runService calls so every intent reaches the same service; start sets it back
     * to null so the next runService creates a new one.
     */
    private static ServiceController<SMSMusicService> service;

    private Ui() {
    }

    /** Launcher to main screen with the top chart shown and the first-run showcase dismissed. */
    static ActivityController<SMSMainActivity> start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Released before the launch, like the service reset below, so each start begins from the
        // same session and player state.
        AppSession.getInstance(app).release();
        PlaybackManager.getInstance().release();
        service = null;
        // FileProvider keeps its roots per authority in a static map; each test has new folders.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        ActivityController<SMSMainActivity> main = AppHarness.launchMain();
        View root = AppHarness.root(main.get());
        // The top chart counts as loaded once a list row titled "Soft Chime" exists, waiting up to
        // 30 seconds.
        waitFor(() -> row(root, "Soft Chime") != null);
        // The showcase appears only on first run, so "Got it" is tapped only if it is on screen.
        if (find(root, "Got it") != null) {
            tap(root, "Got it");
        }
        return main;
    }

    static void waitFor(BooleanSupplier condition) {
        // The limit is 30000 ms; what happens on timeout is up to AppHarness.waitUntil.
        AppHarness.waitUntil(condition, 30000);
    }

    /** The shown TextView with exactly this text. */
    static View find(View view, String text) {
        // An invisible or gone view hides its whole subtree, so the search stops here without
        // visiting children.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // The whole text must match: "Soft" does not find "Soft Chime". contentEquals compares
        // characters, so styled text still matches.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Children are searched in order and the first match wins, so with duplicate texts
                // the earliest in the tree is returned.
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void tap(View root, String text) {
        View view = find(root, text);
        // On failure the message lists every text on screen, from AppHarness.texts.
        assertNotNull("no \"" + text + "\" in " + AppHarness.texts(root), view);
        // A label is often not clickable itself, so the click goes to its nearest clickable
        // ancestor, such as the row holding it.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** The list row showing this name. */
    static View row(View root, String name) {
        View view = find(root, name);
        // The row is the ancestor whose direct parent is the RecyclerView. Gives null when the
        // text is absent or not inside a RecyclerView.
        while (view != null && !(view.getParent() instanceof RecyclerView)) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        return view;
    }

    /** Taps the row's menu icon and returns the sheet it opens. */
    static View menu(View root, String name) {
        row(root, name).findViewById(R.id.iv_icon_menu).performClick();
        // The icon opens a dialog, so the newest dialog is the sheet.
        return dialog();
    }

    static View dialog() {
        // Only the most recently shown dialog is reachable, so callers open it first. The decor
        // view lets find and tap search it.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** Types into the open input dialog and presses OK. */
    static void enter(String text) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The text goes into the first EditText found depth-first.
        edit(dialog.getWindow().getDecorView()).setText(text);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work the OK handler posted to the main thread before returning.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static EditText edit(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = edit(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static void tab(SMSMainActivity main, int index) {
        TabLayout tabs = main.findViewById(R.id.tab_layout);
        // Clicking the tab's view selects it as a user tap would; index 0 is the first tab.
        tabs.getTabAt(index).view.performClick();
    }

    static void back(SMSMainActivity main) {
        // Only a key-down event is sent, straight to onKeyDown.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    /** Hands the intents sent to the player service to a running service, as the system does. */
    static void runService() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        // Robolectric records started-service intents instead of delivering them; this drains that
        // queue in order.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (service == null) {
                // Created once and reused, as a running service receives further start commands
                // without being recreated.
                service = Robolectric.buildService(SMSMusicService.class).create();
            }
            service.withIntent(intent).startCommand(0, 0);
        }
    }

    /** A content provider that only answers queries, for the tests' stand-in media stores. */
    abstract static class ReadOnlyProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            // Returning true marks the provider as loaded.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Inserts, deletes and updates change nothing, returning null or 0 rows; subclasses
            // supply only query.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}

package ringtones.freeringtones.smsringtones;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.server.RingtoneApiServer;
import unnamed.AppSession;

/** Small helpers for the browsing tests: find and tap views by text, dialogs, back, network state. */
final class Screens {
    /**
     * Built on first use and kept for the whole JVM, so every test that asks for it shares one
     * running server and one catalogue.
     */
    private static RingtoneApiServer bigServer;
    /**
     * Saved when going offline so that online(true) can put the same network back.
     */
    private static NetworkInfo network;
    private static ActivityController<SMSMainActivity> controller;

    private Screens() {
    }

    /** A fresh start: a new app session (the app keeps one for its lifetime), the default remote settings, the device. */
    static void reset() throws Exception {
        // Dropping the session makes the next launch build a new one, so lists loaded by one test
        // are not seen by the next.
        AppSession.getInstance(RuntimeEnvironment.getApplication()).release();
        // stringPropertyNames returns a snapshot, so clearing properties inside the loop is
        // allowed. Only remote-setting overrides are cleared: ringtones.api.base stays as the last
        // test set it.
        for (String name : System.getProperties().stringPropertyNames()) {
            if (name.startsWith("ringtones.config.")) {
                System.clearProperty(name);
            }
        }
        AppHarness.device();
    }

    /** Turns the device's network off, or back on with the network it had. */
    static void online(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Saves only a network that exists, so a second online(false) keeps the first one instead
        // of overwriting it with null.
        if (!online && cm.getActiveNetworkInfo() != null) {
            network = cm.getActiveNetworkInfo();
        }
        // This restores whatever was saved. Before any online(false) nothing was saved, so
        // online(true) then leaves the device without a network.
        shadowOf(cm).setActiveNetworkInfo(online ? network : null);
    }

    static SMSMainActivity main() throws Exception {
        return main(AppHarness.server());
    }

    /** From the launcher to the main screen, on the given web API, the first-run dialog and showcase closed. */
    static SMSMainActivity main(RingtoneApiServer api) throws Exception {
        // Set before launching. reset() does not clear it, so later launches keep this server
        // until another one is set.
        System.setProperty("ringtones.api.base", api.baseUrl());
        return open(AppHarness.launchSplash(new Intent(Intent.ACTION_MAIN)));
    }

    /** Taps the search icon and waits for the hot keywords. */
    static void openSearch(SMSMainActivity main) {
        main.searchView.findViewById(androidx.appcompat.R.id.search_button).performClick();
        // "piano" is a hot keyword. Its appearance is taken as the sign that the search panel has
        // loaded.
        await(AppHarness.root(main), "piano");
    }

    static SMSMainActivity open(Intent next) {
        // Kept so that close() tears down this activity. Calling close() before any open() throws.
        controller = Robolectric.buildActivity(SMSMainActivity.class, next).setup();
        SMSMainActivity main = controller.get();
        // Fails after 20 s if neither the first-run dialog nor the showcase appears. Either one
        // may be absent, and each is closed only if it shows.
        AppHarness.waitUntil(() -> dialog() != null || find(AppHarness.root(main), "Got it") != null, 20000);
        if (dialog() != null) {
            tap(dialog(), "OK");
        }
        View gotIt = find(AppHarness.root(main), "Got it");
        if (gotIt != null) {
            gotIt.performClick();
        }
        return main;
    }

    /** Closes the main screen opened last, as leaving the app does. */
    static void close() {
        controller.pause().stop().destroy();
    }

    /** Whether the condition comes to hold within the time. */
    static boolean within(BooleanSupplier condition, long ms) {
        try {
            // A timeout in waitUntil surfaces as an AssertionError and becomes false here. Any
            // other exception still propagates.
            AppHarness.waitUntil(condition, ms);
            return true;
        } catch (AssertionError e) {
            return false;
        }
    }

    /** The first view of the type under a view, or null. */
    static <T extends View> T first(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        // The instanceof check is part of the loop condition, so a leaf view ends the loop before
        // any cast.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = first(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The visible dialog's window, or null. */
    static View dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Only the latest dialog is looked at. Once it is dismissed this returns null, even if an
        // earlier dialog is still showing.
        return d != null && d.isShowing() ? d.getWindow().getDecorView() : null;
    }

    static View find(View view, String text) {
        return Ui.find(view, text);
    }

    /** Taps the view showing the text, or the nearest parent that takes taps. */
    static void tap(View root, String text) {
        View view = find(root, text);
        // Climbs to the nearest ancestor that has a click listener. This throws if the text is not
        // shown or no ancestor has a listener.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        AppHarness.waitUntil(() -> true, 0);
    }

    /** Waits until the text shows under the view. */
    static void await(View root, String text) {
        AppHarness.waitUntil(() -> find(root, text) != null, 15000);
    }

    static void back(SMSMainActivity main) {
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AppHarness.waitUntil(() -> true, 0);
    }

    /** The first text of each row shown in a list. */
    static List<String> rows(RecyclerView list) {
        List<String> names = new ArrayList<>();
        // Only rows currently laid out as children count, not the adapter's full list. Rows with
        // no text are skipped.
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> texts = AppHarness.texts(list.getChildAt(i));
            if (!texts.isEmpty()) {
                names.add(texts.get(0));
            }
        }
        return names;
    }

    /** The row of a list whose first text is the given one, or null. */
    static View row(RecyclerView list, String text) {
        // The position in rows() equals the child index only if no row before it was skipped for
        // having no text.
        int index = rows(list).indexOf(text);
        return index < 0 ? null : list.getChildAt(index);
    }

    /** A web API stand-in whose catalogue has 100 ringtones "Tone 1".."Tone 100" in category 1. */
    static RingtoneApiServer bigServer() throws Exception {
        if (bigServer == null) {
            JsonObject catalogue = JsonParser.parseString(new String(Files.readAllBytes(
                    new File("stubs/server/catalogue.json").toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
            JsonArray ringtones = new JsonArray();
            // Worked numbers: Tone 1 gets rates 999 and download 1; Tone 100 gets rates 900 and
            // download 100.
            for (int i = 1; i <= 100; i++) {
                // Gson's parseString is lenient, so single quotes and unquoted keys are accepted.
                // These fields are the same for every ringtone.
                JsonObject ringtone = JsonParser.parseString("{tag:'tone',rated:5,user:'u',file:'beep.mp3',cats:[1],listen:0}").getAsJsonObject();
                ringtone.addProperty("id", i);
                ringtone.addProperty("name", "Tone " + i);
                ringtone.addProperty("rates", 1000 - i);
                ringtone.addProperty("download", i);
                ringtone.addProperty("url", "tone-" + i + ".mp3");
                ringtones.add(ringtone);
            }
            catalogue.add("ringtones", ringtones);
            // A temp file, deleted when the JVM exits.
            File file = File.createTempFile("catalogue", ".json");
            file.deleteOnExit();
            Files.write(file.toPath(), catalogue.toString().getBytes(StandardCharsets.UTF_8));
            // The property is set only around start() and cleared right after.
            System.setProperty("ringtones.catalogue", file.getPath());
            bigServer = RingtoneApiServer.start(0);
            System.clearProperty("ringtones.catalogue");
        }
        return bigServer;
    }
}

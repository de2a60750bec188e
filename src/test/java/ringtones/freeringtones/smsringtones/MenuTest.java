/*
 * Checks the main screen's toolbar menu, the order in which the back key acts on the main screen,
 * the more-apps list and the settings screen. Menu items are chosen by passing the toolbar's item
 * straight to onOptionsItemSelected. Each launch that results is read back from the activity's
 * shadow as the next started intent, which also removes it from the queue.
 */
package ringtones.freeringtones.smsringtones;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import unnamed.AppPrefs;

/** The main menu, the back key on the main screen, the more-apps screen and settings. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    /**
     * Runs both before and after every test, so no state carries from one test to the next.
     */
    @Before
    @After
    public void freshStart() throws Exception {
        Screens.reset();
    }

    @Test
    public void mainMenuRatesSharesContactsShowsPagesAndOpensSettings() throws Exception {
        SMSMainActivity main = Screens.main();
        // Rows pair with menu items by index, and each row holds the action and data string that
        // item must start; share has no data, so its row holds null.
        String[][] expected = {
                {"android.intent.action.VIEW", "https://play.google.com/store/apps/details?id=ringtones.freeringtones.smsringtones"},
                {"android.intent.action.CHOOSER", null},
                {"android.intent.action.SENDTO", "mailto:support@app.example"},
                {"android.intent.action.VIEW", "https://app.example/privacypolicy.html"},
                {"android.intent.action.VIEW", "https://app.example/tos.html"}};
        int[] items = {R.id.action_rate, R.id.action_share, R.id.action_contact, R.id.action_policy, R.id.action_term};
        for (int i = 0; i < items.length; i++) {
            menu(main, items[i]);
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals(expected[i][0], started.getAction());
            assertEquals(expected[i][1], started.getDataString());
        }
        // Choosing rate marks the app as rated in the preferences.
        assertTrue(AppPrefs.isRated(main));
        menu(main, R.id.action_settings);
        assertEquals(SMSSettingsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Opening settings also finishes the main screen.
        assertTrue(main.isFinishing());
    }

    @Test
    public void backCollapsesThePlayerPopsScreensPromptsEverySixthTimeAndLeaves() throws Exception {
        SMSMainActivity main = Screens.main();
        View root = AppHarness.root(main);
        // Tapping a row expands the player sheet, so the first back collapses it instead of
        // leaving.
        Screens.tap(root, "Old Phone Ring");
        BottomSheetBehavior<View> sheet = BottomSheetBehavior.from(main.findViewById(R.id.layout_total_drag_drop));
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, sheet.getState());
        Screens.back(main);
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, sheet.getState());

        // The open search box closes, then the search screen goes.
        Screens.openSearch(main);
        // The first back closes the open search box, and the second closes the search screen,
        // which returns to the tabs.
        Screens.back(main);
        assertTrue(main.searchView.isIconified());
        Screens.back(main);
        assertEquals("Ringtones", main.getSupportActionBar().getTitle());
        assertNotNull(Screens.find(root, "Top chart"));
        assertFalse(main.isFinishing());

        // Leaving: the first time, and every sixth after it, asks for a rating instead.
        for (int exit = 0; exit < 7; exit++) {
            Screens.back(main);
            Intent started = shadowOf(main).getNextStartedActivity();
            // Exits 0 and 6 show the rating dialog, which Cancel dismisses without starting
            // anything; exits 1 to 5 each start the more-apps screen.
            if (exit % 6 == 0) {
                assertNotNull(Screens.find(Screens.dialog(), "Rate this app"));
                Screens.tap(Screens.dialog(), "Cancel");
                assertNull(started);
            } else {
                assertEquals(SMSMoreAppsActivity.class.getName(), started.getComponent().getClassName());
            }
        }
        // Offline it does not leave through the more-apps screen but asks for a second press.
        Screens.online(false);
        // Offline, back starts nothing and shows a toast instead.
        Screens.back(main);
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void moreAppsOpensAStoreLinkAndSettingsTakeEffect() throws Exception {
        // The more-apps screen is built directly here, without going through the main screen.
        SMSMoreAppsActivity apps = Robolectric.buildActivity(SMSMoreAppsActivity.class).setup().get();
        RecyclerView list = apps.findViewById(R.id.recycler_view);
        AppHarness.waitUntil(() -> list.getChildCount() > 0, 15000);
        assertEquals(Arrays.asList("Wallpapers HD", "Quick Notes", "Loud Alarm Clock"), Screens.rows(list).subList(0, 3));
        // The install button opens a market uri for that app's package.
        Screens.row(list, "Quick Notes").findViewById(R.id.mTvInstall).performClick();
        assertEquals("market://details?id=com.example.notes", shadowOf(apps).getNextStartedActivity().getDataString());

        // from the main screen's menu, as a user goes
        SMSMainActivity main = Screens.main();
        menu(main, R.id.action_settings);
        Screens.close();
        SMSSettingsActivity settings = Robolectric.buildActivity(SMSSettingsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // Choices take effect as soon as they are clicked; Name (Z to A) is stored as music filter
        // 1.
        Screens.find(settings.findViewById(R.id.group_sort), "Newest").performClick();
        Screens.find(settings.findViewById(R.id.group_music_order), "Name (Z to A)").performClick();
        assertEquals(1, AppPrefs.getMusicFilter(settings));
        // Back is sent as a key event to the settings screen, which then starts the main screen.
        settings.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(SMSMainActivity.class.getName(), next.getComponent().getClassName());
        View root = AppHarness.root(Screens.open(next));
        Screens.await(root, "Robot Voice");
        // The reopened main screen now sorts newest first, so Robot Voice is its first row.
        assertEquals("Robot Voice", Screens.rows(LaunchApp.firstFilledList(root)).get(0));
    }

    /**
     * Chooses the toolbar item with this id through the activity's item handler.
     */
    private static void menu(SMSMainActivity main, int id) {
        main.onOptionsItemSelected(((Toolbar) main.findViewById(R.id.tool_bar)).getMenu().findItem(id));
    }
}

/*
 * Checks under Robolectric which actions the ringtone menus offer, and what the actions do on
 * duplicates, missing files, a failed download and missing write-settings access. Each test starts
 * the main activity through Ui.start, keeps the controller, activity and root view in fields and
 * destroys the activity in @After. menuOf opens a row's menu, reads its item texts and cancels the
 * dialog so that the next menu can open. pick clicks a row of the latest AlertDialog's list.
 * DeviceMusic serves MediaStore-style rows for two songs on the device.
 */
package ringtones.freeringtones.smsringtones;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Process;
import android.provider.Settings;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/** The rules the ringtone actions rest on: which menu items show, unique collections, missing files, failures. */
@RunWith(RobolectricTestRunner.class)
public class RingtoneActionRulesTest {
    /**
     * Set by start(); they stay null in a test that fails before it, which quit checks for.
     */
    private ActivityController<SMSMainActivity> controller;
    private SMSMainActivity main;
    private View root;

    private void start() throws Exception {
        controller = Ui.start();
        main = controller.get();
        root = AppHarness.root(main);
    }

    @After
    public void quit() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /**
     * Cancels the dialog after reading it, so the next Ui.menu call is not stacked over it.
     */
    private List<String> menuOf(View list, String name) {
        List<String> items = AppHarness.texts(Ui.menu(list, name));
        ShadowDialog.getLatestDialog().cancel();
        return items;
    }

    private void pick(int index) {
        // The index counts rows of the dialog's list from 0.
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(index);
    }

    /** The device's music as MediaStore lists it: the files named in rows, 60 s and 7 min long. */
    public static class DeviceMusic extends Ui.ReadOnlyProvider {
        /**
         * Static because Robolectric creates the provider itself; the test sets both files before
         * registering it, and every query reads them.
         */
        static File shortSong;
        static File longSong;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            // A count query gets a single row of 2, matching the two song rows below.
            if (projection[0].startsWith("count")) {
                cursor.addRow(new Object[]{2});
                return cursor;
            }
            // Values are matched to the projection's columns by position; MatrixCursor.addRow
            // throws unless the projection has exactly six columns.
            cursor.addRow(new Object[]{501, "Band", "Short Song", 60000, shortSong.getPath(), 1});
            cursor.addRow(new Object[]{502, "Band", "Long Song", 420000, longSong.getPath(), 2});
            return cursor;
        }
    }

    @Test
    public void menuOffersItemsByKindOfRingtone() throws Exception {
        start();
        // A ringtone not yet downloaded offers Download, Add to collection and Cut ringtone, but
        // neither Delete nor Remove from history.
        List<String> fresh = menuOf(root, "Soft Chime");
        assertTrue(fresh.contains("Download") && fresh.contains("Add to collection") && fresh.contains("Cut ringtone"));
        assertFalse(fresh.contains("Delete") || fresh.contains("Remove from history"));

        Ui.tap(Ui.menu(root, "Soft Chime"), "Download");
        Ui.waitFor(() -> "Ringtone downloaded".equals(ShadowToast.getTextOfLatestToast()));
        // After the download, Delete takes the place of Download.
        List<String> downloaded = menuOf(root, "Soft Chime");
        assertTrue(downloaded.contains("Delete") && downloaded.contains("Cut ringtone"));
        assertFalse(downloaded.contains("Download"));

        Ui.tap(Ui.menu(root, "Soft Chime"), "Add to collection");
        Ui.enter("Calm");
        // Opening the row puts it under Recently played, whose menu then offers Remove from
        // history.
        Ui.row(root, "Soft Chime").performClick();
        Ui.back(main);
        Ui.tap(RingtoneActionsTest.myRingtones(main), "Recently played");
        Ui.waitFor(() -> "Recently played".contentEquals(main.getSupportActionBar().getTitle()) && Ui.row(root, "Soft Chime") != null);
        assertTrue(menuOf(root, "Soft Chime").contains("Remove from history"));
        Ui.back(main);

        Ui.tap(RingtoneActionsTest.myRingtones(main), "My collections");
        Ui.waitFor(() -> Ui.row(root, "Calm") != null);
        Ui.tap(root, "Calm");
        Ui.waitFor(() -> "Calm".contentEquals(main.getSupportActionBar().getTitle()) && Ui.row(root, "Soft Chime") != null);
        // Inside a collection the menu offers Remove from collection, and neither Add to
        // collection nor Delete, even though the file is downloaded.
        List<String> inCollection = menuOf(root, "Soft Chime");
        assertTrue(inCollection.contains("Remove from collection"));
        assertFalse(inCollection.contains("Add to collection") || inCollection.contains("Delete"));
    }

    @Test
    public void deviceMusicMenuCutsOnlyShortSongsAndAMissingFileIsNotSet() throws Exception {
        // Copies two sound files into a temp dir and registers the provider under the authority
        // "media" before start, so the app's first query reaches it.
        File dir = Files.createTempDirectory("music").toFile();
        DeviceMusic.shortSong = new File(dir, "short.mp3");
        DeviceMusic.longSong = new File(dir, "long.mp3");
        Files.copy(new File("stubs/server/files/beep.mp3").toPath(), DeviceMusic.shortSong.toPath());
        Files.copy(new File("stubs/server/files/alarm.mp3").toPath(), DeviceMusic.longSong.toPath());
        Robolectric.setupContentProvider(DeviceMusic.class, "media");
        start();
        Ui.tap(RingtoneActionsTest.myRingtones(main), "My music");
        Ui.waitFor(() -> Ui.row(root, "Short Song") != null);

        // The 60 s song can be cut and the 7 min song cannot; neither song offers Download or
        // Delete.
        List<String> shortItems = menuOf(root, "Short Song");
        List<String> longItems = menuOf(root, "Long Song");
        assertTrue(shortItems.contains("Cut ringtone") && shortItems.contains("Set as ringtone"));
        assertFalse(longItems.contains("Cut ringtone"));
        for (List<String> items : List.of(shortItems, longItems)) {
            assertFalse(items.contains("Download") || items.contains("Delete"));
        }

        // The file is deleted after the list shows it, so setting it fails with a toast and the
        // default ringtone stays unset.
        assertTrue(DeviceMusic.shortSong.delete());
        Ui.tap(Ui.menu(root, "Short Song"), "Set as ringtone");
        Ui.waitFor(() -> "File not found".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(main, RingtoneManager.TYPE_RINGTONE));
    }

    @Test
    public void collectionNamesAreUniqueAndARingtoneIsAddedOnce() throws Exception {
        start();
        Ui.tap(RingtoneActionsTest.myRingtones(main), "My collections");
        Ui.waitFor(() -> Ui.find(root, "New collection") != null);
        ShadowToast.reset();
        // The second "Calm" and the blank name are each refused with a toast. The count of 2 and
        // the latest text show that both use the same message, and Rainy is created.
        for (String name : new String[]{"Calm", "Calm", " ", "Rainy"}) {
            Ui.tap(root, "New collection");
            Ui.enter(name);
        }
        Ui.waitFor(() -> Ui.row(root, "Rainy") != null);
        String used = "Enter a name that no other collection has";
        assertEquals(used, ShadowToast.getTextOfLatestToast());
        assertEquals(2, ShadowToast.shownToastCount());
        Ui.row(root, "Rainy").findViewById(R.id.mIconMenu).performClick();
        Ui.tap(Ui.dialog(), "Rename");
        ShadowToast.reset();
        // Renaming Rainy to an existing name is refused too, Rainy keeps its name and the store
        // still holds two collections.
        Ui.enter("Calm");
        assertEquals(used, ShadowToast.getTextOfLatestToast());
        assertNotNull(Ui.row(root, "Rainy"));
        assertEquals(2, main.dataManager.getList(13).size());

        Ui.back(main);
        Ui.tab(main, 0);
        for (int i = 0; i < 2; i++) {
            Ui.tap(Ui.menu(root, "Soft Chime"), "Add to collection");
            // The same dialog row is picked both times, so the second add targets the collection
            // that already holds the ringtone.
            pick(2);
        }
        assertEquals("The ringtone is already in this collection", ShadowToast.getTextOfLatestToast());
        Ui.tap(RingtoneActionsTest.myRingtones(main), "My collections");
        // The collection shows "1 ringtone", so the duplicate add stored nothing.
        Ui.waitFor(() -> Ui.find(root, "1 ringtone") != null);
    }

    @Test
    public void failedDownloadShowsAnErrorAndKeepsNothing() throws Exception {
        start();
        // Baseline server download count for ringtone 9, compared again at the end.
        long before = RingtoneActionsTest.serverDownloads(9);
        String base = System.getProperty("ringtones.api.base");
        // Points the API base at a path under "/gone" so the download fails; the finally block
        // restores the base even if the wait throws.
        System.setProperty("ringtones.api.base", base + "/gone");
        try {
            Ui.tap(Ui.menu(root, "Text Ping"), "Download");
            Ui.waitFor(() -> "Could not load the file".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            System.setProperty("ringtones.api.base", base);
        }
        // After the failure no file remains, the menu still offers Download, list 4 stays empty
        // and the server count is unchanged.
        assertFalse(new File(main.dataManager.getStorageRoot(main), "text-ping.mp3").exists());
        assertTrue(menuOf(root, "Text Ping").contains("Download"));
        assertTrue(main.dataManager.getList(4).isEmpty());
        assertEquals(before, RingtoneActionsTest.serverDownloads(9));
    }

    @Test
    public void setAsWithoutWriteSettingsOpensTheSystemScreen() throws Exception {
        start();
        // Sets the write-settings app-op to errored, so the app has no access to change system
        // settings.
        shadowOf(main.getSystemService(AppOpsManager.class))
                .setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), main.getPackageName(), AppOpsManager.MODE_ERRORED);
        Ui.tap(Ui.menu(root, "Old Phone Ring"), "Set as alarm");
        // The app shows the toast, opens the system write-settings screen for its own package,
        // inserts nothing and leaves the alarm unset.
        assertEquals("Allow this app to modify system settings, then try again", ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, next.getAction());
        assertEquals("package:" + main.getPackageName(), next.getDataString());
        assertTrue(shadowOf(main.getContentResolver()).getInsertStatements().isEmpty());
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(main, RingtoneManager.TYPE_ALARM));
    }

    @Test
    public void playerSheetButtonsSetTheMatchingSoundsOrOpenTheirScreens() throws Exception {
        start();
        Ui.row(root, "Old Phone Ring").performClick();
        View sheet = main.findViewById(R.id.drag_drop_fragment);
        // Pairs of a button label and a RingtoneManager type: 1 is TYPE_RINGTONE and 4 is
        // TYPE_ALARM.
        String[][] steps = {{"Ringtone", "1"}, {"Alarm", "4"}};
        for (String[] step : steps) {
            // Resets the toasts each round so the wait sees this round's toast, not the previous
            // one.
            ShadowToast.reset();
            Ui.tap(sheet, step[0]);
            Ui.waitFor(() -> "Ringtone set".equals(ShadowToast.getTextOfLatestToast()));
            assertNotNull(step[0], RingtoneManager.getActualDefaultRingtoneUri(main, Integer.parseInt(step[1])));
        }
        // Neither button changes the notification sound.
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(main, RingtoneManager.TYPE_NOTIFICATION));
        // With WRITE_CONTACTS granted, Contact starts an ACTION_PICK activity.
        shadowOf(main.getApplication()).grantPermissions(android.Manifest.permission.WRITE_CONTACTS);
        Ui.tap(sheet, "Contact");
        assertEquals(Intent.ACTION_PICK, shadowOf(main).getNextStartedActivity().getAction());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // More opens a dialog that offers Set as notification.
        Ui.tap(sheet, "More");
        assertNotNull(Ui.find(Ui.dialog(), "Set as notification"));
    }
}

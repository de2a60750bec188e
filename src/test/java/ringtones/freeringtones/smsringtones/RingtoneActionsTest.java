/*
 * Robolectric tests that drive the main screen through each ringtone action: favourite, download,
 * set as notification, collections, deleting a download, history, share and cut. Each test calls
 * start() first, which fills the shared controller, activity and root fields. quit() tears that
 * activity down afterwards. Some tests destroy and start again mid-way, so what they check must
 * come from the app's storage and not from the old screen. Results are checked in the views, in
 * files on disk, in the shadowed content resolver and ringtone settings, in the local server's
 * download counts, in PlaybackManager and in the intents the activity starts.
 */
package ringtones.freeringtones.smsringtones;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.List;

import ringtones.freeringtones.smsringtones.fragment.FragmentMyRingtone;
import ringtones.freeringtones.smsringtones.playservice.PlaybackManager;

/** Each ringtone action run from the launcher the way a user does it, against the web API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RingtoneActionsTest {
    /**
     * Kept in a field so quit() and the mid-test restarts can pause, stop and destroy the same
     * activity.
     */
    private ActivityController<SMSMainActivity> controller;
    private SMSMainActivity main;
    private View root;

    /**
     * Reassigns all three fields together; after a restart the old main and root belong to a
     * destroyed activity, so tests must use only the fresh ones.
     */
    private void start() throws Exception {
        controller = Ui.start();
        main = controller.get();
        root = AppHarness.root(main);
    }

    @After
    public void quit() {
        // Null when a test fails before start() has run, so there is nothing to tear down.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /** The My ringtones tab, opened, with its header tiles shown. */
    static View myRingtones(SMSMainActivity main) {
        // Tab 2 is the one whose fragment is a FragmentMyRingtone; findFirst().get() throws
        // NoSuchElementException if no such fragment is attached.
        Ui.tab(main, 2);
        Fragment page = main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof FragmentMyRingtone).findFirst().get();
        // Returns only once the "My collections" tile text is in the page, so callers can tap or
        // read the tiles right away.
        Ui.waitFor(() -> Ui.find(page.getView(), "My collections") != null);
        return page.getView();
    }

    /**
     * A button counts as liked only when its drawable was created from btn_star_big_on; any other
     * resource reads as not liked, and a view that is not an ImageView fails the cast.
     */
    static boolean liked(View likeButton) {
        return shadowOf(((android.widget.ImageView) likeButton).getDrawable()).getCreatedFromResId()
                == android.R.drawable.btn_star_big_on;
    }

    /** The download count the web API reports for a ringtone. */
    static long serverDownloads(long id) throws Exception {
        // Asks the local server for the newest 50 ringtones; an id outside those 50 is not found
        // and ends in the AssertionError below.
        URL url = new URL(AppHarness.server().baseUrl() + "/api_v3/api.php?method=getRingtones&api_key=k&order=newest&offset=0&limit=50");
        try (InputStreamReader in = new InputStreamReader(url.openStream(), "UTF-8")) {
            for (JsonElement ringtone : JsonParser.parseReader(in).getAsJsonObject().getAsJsonArray("datas")) {
                // Matches on the numeric id field and returns that entry's download counter from
                // the same object.
                if (ringtone.getAsJsonObject().get("id").getAsLong() == id) {
                    return ringtone.getAsJsonObject().get("download").getAsLong();
                }
            }
        }
        throw new AssertionError("no ringtone " + id);
    }

    @Test
    public void favouriteFromRowSurvivesRestartAndPlayerLikeUndoesIt() throws Exception {
        start();
        // Favourites the row straight from the home list, without opening the player.
        Ui.row(root, "Morning Piano").findViewById(R.id.btn_heart_button).performClick();
        View tiles = myRingtones(main);
        // The Favorites tile must count the new favourite before the app is closed, so the restart
        // below starts from stored data.
        Ui.waitFor(() -> Ui.find(tiles, "1 ringtone") != null);

        // A full destroy and relaunch: the star and the list must come back from storage, not from
        // the old activity.
        controller.pause().stop().destroy();
        start();
        assertTrue(liked(Ui.row(root, "Morning Piano").findViewById(R.id.btn_heart_button)));
        Ui.tap(myRingtones(main), "Favorites");
        // Waits for both the new title and the row, since the list can show before or after the
        // title changes.
        Ui.waitFor(() -> "Favorites".contentEquals(main.getSupportActionBar().getTitle()) && Ui.row(root, "Morning Piano") != null);
        assertTrue(liked(Ui.row(root, "Morning Piano").findViewById(R.id.btn_heart_button)));

        // Tapping the row opens the player, whose like button is checked and toggled next.
        Ui.row(root, "Morning Piano").performClick();
        View like = main.findViewById(R.id.ivLike);
        assertTrue(liked(like));
        like.performClick();
        // Un-liking from the player empties the Favorites list behind it.
        Ui.waitFor(() -> Ui.find(root, "Nothing here yet") != null);
        assertNull(Ui.row(root, "Morning Piano"));
        // Two backs: one leaves the player, one leaves the Favorites list, before going to the
        // home tab.
        Ui.back(main);
        Ui.back(main);
        Ui.tab(main, 0);
        // The home list's star reflects the un-like too.
        assertFalse(liked(Ui.row(root, "Morning Piano").findViewById(R.id.btn_heart_button)));
    }

    @Test
    public void downloadSavesFileCountsItAndListsIt() throws Exception {
        start();
        // Read before the download so the check below can require exactly one more, for example 4
        // before and 5 after.
        long before = serverDownloads(10);
        Ui.tap(Ui.menu(root, "Soft Chime"), "Download");
        Ui.waitFor(() -> "Ringtone downloaded".equals(ShadowToast.getTextOfLatestToast()));

        // The stored name is the ringtone's name in lower case with a hyphen for the space, "Soft
        // Chime" giving "soft-chime.mp3", under the data manager's storage root.
        File file = new File(main.dataManager.getStorageRoot(main), "soft-chime.mp3");
        // Same byte length as the server's source file, so the whole file was saved.
        assertEquals(new File("stubs/server/files/chime.mp3").length(), file.length());
        assertEquals(before + 1, serverDownloads(10));
        // Once downloaded, the row's menu offers Delete in place of Download.
        List<String> items = AppHarness.texts(Ui.menu(root, "Soft Chime"));
        assertTrue(items.contains("Delete"));
        assertFalse(items.contains("Download"));
        // Cancels the menu opened just above, so it does not stay on top for the next steps.
        ShadowDialog.getLatestDialog().cancel();
        View page = myRingtones(main);
        Ui.waitFor(() -> Ui.row(page, "Soft Chime") != null);

        // from search results: the row's star stays with the favourites
        Screens.openSearch(main);
        main.searchView.setQuery("chime", true);
        RecyclerView results = main.findViewById(R.id.listViewTrack);
        Ui.waitFor(() -> Ui.row(results, "Crystal Bells") != null);
        // Cleared so the wait below cannot match the toast left by the first download.
        ShadowToast.reset();
        Ui.tap(Ui.menu(results, "Crystal Bells"), "Download");
        Ui.waitFor(() -> "Ringtone downloaded".equals(ShadowToast.getTextOfLatestToast()));
        // as the row is drawn next
        results.getAdapter().notifyDataSetChanged();
        AppHarness.waitUntil(() -> true, 0);
        // Downloading from search results must not mark the ringtone as a favourite.
        assertFalse(liked(Ui.row(results, "Crystal Bells").findViewById(R.id.btn_heart_button)));
    }

    @Test
    public void setAsNotificationInsertsIntoMediaStoreAndMakesItDefault() throws Exception {
        start();
        Ui.tap(Ui.menu(root, "Crystal Bells"), "Set as notification");
        Ui.waitFor(() -> "Ringtone set".equals(ShadowToast.getTextOfLatestToast()));

        // The last insert is the one made by "Set as notification".
        List<ShadowContentResolver.InsertStatement> inserts = shadowOf(main.getContentResolver()).getInsertStatements();
        ShadowContentResolver.InsertStatement insert = inserts.get(inserts.size() - 1);
        ContentValues values = insert.getContentValues();
        assertEquals("Crystal Bells", values.getAsString("title"));
        // Stored under the Notifications folder and flagged as a notification sound.
        assertEquals("Notifications", values.getAsString("relative_path"));
        assertTrue(values.getAsBoolean("is_notification"));
        Uri uri = RingtoneManager.getActualDefaultRingtoneUri(main, RingtoneManager.TYPE_NOTIFICATION);
        // The default notification URI is the inserted item's URI, so cutting off its last segment
        // (for example ".../media/7" to ".../media") must give the insert's target.
        assertEquals(insert.getUri(), Uri.parse(uri.toString().substring(0, uri.toString().lastIndexOf('/'))));
        // Only the notification default changes; the ringtone default stays unset.
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(main, RingtoneManager.TYPE_RINGTONE));
    }

    @Test
    public void collectionsCreateAddRenameOpenPlayRemoveDelete() throws Exception {
        start();
        Ui.tap(myRingtones(main), "My collections");
        Ui.waitFor(() -> Ui.find(root, "New collection") != null);
        Ui.tap(root, "New collection");
        // Types "Calm" into the new-collection prompt.
        Ui.enter("Calm");
        Ui.waitFor(() -> Ui.row(root, "Calm") != null);
        Ui.back(main);
        Ui.tab(main, 0);

        Ui.tap(Ui.menu(root, "Soft Chime"), "Add to collection");
        // Picks position 1 of the collection chooser; the later "1 ringtone" count and the rename
        // of Calm show this is the entry that adds to Calm.
        shadowOf(((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(1);
        // Restarts so the collection and its contents must come back from storage.
        controller.pause().stop().destroy();
        start();
        Ui.tap(myRingtones(main), "My collections");
        Ui.waitFor(() -> Ui.find(root, "1 ringtone") != null);
        // The row's menu icon opens the collection's dialog with Rename, Play and Delete
        // collection.
        Ui.row(root, "Calm").findViewById(R.id.mIconMenu).performClick();
        Ui.tap(Ui.dialog(), "Rename");
        Ui.enter("Evening");
        Ui.waitFor(() -> Ui.row(root, "Evening") != null);

        Ui.row(root, "Evening").findViewById(R.id.mIconMenu).performClick();
        Ui.tap(Ui.dialog(), "Play");
        // Playing a collection makes its single ringtone the current model and starts the playback
        // service with a PLAY action.
        assertEquals("Soft Chime", PlaybackManager.getInstance().getCurrentModel().getName());
        assertTrue(shadowOf(main.getApplication()).getNextStartedService().getAction().endsWith(".action.PLAY"));

        Ui.tap(root, "Evening");
        Ui.waitFor(() -> "Evening".contentEquals(main.getSupportActionBar().getTitle()) && Ui.row(root, "Soft Chime") != null);
        // Removal happens inside the opened collection, which then shows its empty message.
        Ui.tap(Ui.menu(root, "Soft Chime"), "Remove from collection");
        Ui.waitFor(() -> Ui.find(root, "Nothing here yet") != null);
        Ui.back(main);
        // Back on the collection list, the count drops to "0 ringtone".
        Ui.waitFor(() -> Ui.find(root, "0 ringtone") != null);
        Ui.row(root, "Evening").findViewById(R.id.mIconMenu).performClick();
        Ui.tap(Ui.dialog(), "Delete collection");
        // The second tap confirms in the follow-up dialog.
        Ui.tap(Ui.dialog(), "Delete");
        Ui.waitFor(() -> Ui.row(root, "Evening") == null);
        // Checks the data manager's stored list as well as the view.
        assertTrue(main.dataManager.getList(13).isEmpty());
    }

    private void download(String name) {
        // Reset first so the wait matches this download's toast and not an earlier one.
        ShadowToast.reset();
        Ui.tap(Ui.menu(root, name), "Download");
        Ui.waitFor(() -> "Ringtone downloaded".equals(ShadowToast.getTextOfLatestToast()));
    }

    private void delete(View list, String name) {
        ShadowToast.reset();
        // Two dialogs in turn: the row's menu, then the confirmation.
        Ui.tap(Ui.menu(list, name), "Delete");
        Ui.tap(Ui.dialog(), "Delete");
        Ui.waitFor(() -> "Ringtone deleted".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void deleteDownloadRemovesFileAndRowAndPlayerMovesOn() throws Exception {
        start();
        // Three downloads so that, after two deletions, one file is still left for the player to
        // move on to.
        for (String name : new String[]{"Text Ping", "Soft Chime", "Crystal Bells"}) {
            download(name);
        }
        File dir = main.dataManager.getStorageRoot(main);
        for (String file : new String[]{"soft-chime.mp3", "crystal-bells.mp3"}) {
            // Registers a 5000 ms duration for the two files that get played, so the shadow media
            // player can prepare them; Text Ping is deleted before any playback.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(new File(dir, file).getPath()), new ShadowMediaPlayer.MediaInfo(5000, 0));
        }
        View page = myRingtones(main);
        Ui.waitFor(() -> Ui.row(page, "Text Ping") != null);
        // Deleting a download that is not playing removes its file and its row.
        delete(page, "Text Ping");
        assertFalse(new File(dir, "text-ping.mp3").exists());
        Ui.waitFor(() -> Ui.row(page, "Text Ping") == null);

        // Starts Soft Chime from its play icon, then runs the pending service work so playback
        // actually begins.
        Ui.row(page, "Soft Chime").findViewById(R.id.iv_icon_play).performClick();
        Ui.runService();
        Ui.waitFor(() -> PlaybackManager.getInstance().isPlaying());
        // Deletes the ringtone while it is playing.
        delete(page, "Soft Chime");
        assertFalse(new File(dir, "soft-chime.mp3").exists());
        assertNull(Ui.row(page, "Soft Chime"));
        // After deletion the service work is run again, and playback must resume on the next
        // download, Crystal Bells.
        Ui.runService();
        Ui.waitFor(() -> PlaybackManager.getInstance().isPlaying());
        assertEquals("Crystal Bells", PlaybackManager.getInstance().getCurrentModel().getName());
        Ui.tab(main, 0);
        // Back on the home tab, the deleted ringtone's menu offers Download again.
        assertTrue(AppHarness.texts(Ui.menu(root, "Soft Chime")).contains("Download"));
    }

    @Test
    public void removeFromHistory() throws Exception {
        start();
        // Playing a row adds it to the recently played list.
        Ui.row(root, "Text Ping").performClick();
        Ui.back(main);
        Ui.tap(myRingtones(main), "Recently played");
        Ui.waitFor(() -> "Recently played".contentEquals(main.getSupportActionBar().getTitle()) && Ui.row(root, "Text Ping") != null);
        Ui.tap(Ui.menu(root, "Text Ping"), "Remove from history");
        Ui.waitFor(() -> Ui.row(root, "Text Ping") == null);
        // The stored list is checked too, not just the view.
        assertTrue(main.dataManager.getList(8).isEmpty());
    }

    @Test
    public void shareSendsTheFileThroughTheChooser() throws Exception {
        start();
        Ui.tap(Ui.menu(root, "Summer Pop"), "Share");
        // Waits until some activity has been started, then takes it.
        Ui.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared stream goes through the app's own provider authority, with read permission
        // granted to the receiver.
        assertEquals("ringtones.freeringtones.smsringtones.provider", stream.getAuthority());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The whole melody file is readable through the provider URI.
        assertEquals(new File("stubs/server/files/melody.mp3").length(),
                main.getContentResolver().openInputStream(stream).available());
    }

    @Test
    public void cutHandsTheFileToAnAudioEditor() throws Exception {
        start();
        Ui.tap(Ui.menu(root, "Pop Hook"), "Cut ringtone");
        Ui.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent edit = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_EDIT, edit.getAction());
        // An edit intent for audio with write permission, so the editor can save over the file.
        assertEquals("audio/*", edit.getType());
        assertEquals("ringtones.freeringtones.smsringtones.provider", edit.getData().getAuthority());
        assertTrue((edit.getFlags() & Intent.FLAG_GRANT_WRITE_URI_PERMISSION) != 0);
    }
}

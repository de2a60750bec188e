/*
 * Opens SMSPlayLocalActivity with a view intent for an audio file, as another app would. It checks
 * the title, the duration, play, pause and seek, and the buttons that set the file as ringtone,
 * notification, alarm or contact tone. It also checks sharing, the removal of copies made only for
 * sharing, and the storage prompt on older SDKs. Each file is copied from the test server's files
 * folder into the app's files dir. ShadowMediaPlayer is told each source's duration before the
 * screen opens, and the screen's player is read through reflection.
 */
package ringtones.freeringtones.smsringtones;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

/** Opening an audio file from another app: SMSPlayLocalActivity. */
@RunWith(RobolectricTestRunner.class)
public class PlayLocalTest {
    /**
     * Set by audioFile, so every test calls that first.
     */
    private Application app;

    /** A file of the stand-in server's, as another app would hand it over. */
    private File audioFile(String name) throws Exception {
        // Prepares the device and keeps its application for the rest of the test.
        app = AppHarness.device();
        // FileProvider keeps each authority's folders from an earlier test's data dir
        ((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        // Files.copy without options throws if the target exists, so each name is copied only once
        // per test.
        File file = new File(app.getFilesDir(), name);
        Files.copy(new File("stubs/server/files/chime.mp3").toPath(), file.toPath());
        return file;
    }

    /**
     * Builds and fully sets up the screen with a view intent typed audio/mpeg.
     */
    private ActivityController<SMSPlayLocalActivity> open(Uri uri) {
        Intent view = new Intent(Intent.ACTION_VIEW);
        view.setDataAndType(uri, "audio/mpeg");
        return Robolectric.buildActivity(SMSPlayLocalActivity.class, view).setup();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Reads the screen's mPlayer field, which is null until the player is made.
     */
    private static MediaPlayer player(SMSPlayLocalActivity activity) {
        return ReflectionHelpers.getField(activity, "mPlayer");
    }

    /**
     * Idles the main looper after the click, so posted work runs before the caller asserts.
     */
    private void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void opensAnAudioFileShowsItAndPlaysPausesSeeks() throws Exception {
        File file = audioFile("Bell Tone.mp3");
        // The shadow must know this source before the screen opens it; 125000 ms shows as 02:05.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(125000, 0));
        SMSPlayLocalActivity local = open(Uri.fromFile(file)).get();
        assertEquals("Bell Tone.mp3", text(local, R.id.txt_songs));
        assertEquals("02:05", text(local, R.id.txt_duration));
        assertTrue(player(local).isPlaying());
        // Playback moves with looper time; waitUntil idles 100 ms per pass, so 00:03 shows after
        // roughly thirty passes.
        AppHarness.waitUntil(() -> "00:03".equals(text(local, R.id.txt_current_time)), 5000);
        click(local, R.id.btn_play);
        assertFalse(player(local).isPlaying());
        // When paused, the button shows the play icon.
        assertEquals(R.drawable.ic_play_arrow_white, shadowOf(((ImageView) local.findViewById(R.id.btn_play)).getDrawable()).getCreatedFromResId());
        // Sets the seek bar to 50 through its accessibility action; the player then lands at
        // 62500, half of 125000, so the progress is read as a percent.
        Bundle half = new Bundle();
        half.putFloat(AccessibilityNodeInfo.ACTION_ARGUMENT_PROGRESS_VALUE, 50);
        local.findViewById(R.id.seekbar).performAccessibilityAction(android.R.id.accessibilityActionSetProgress, half);
        shadowOf(getMainLooper()).idle();
        assertEquals(62500, player(local).getCurrentPosition());
        click(local, R.id.btn_play);
        assertTrue(player(local).isPlaying());
        // an explicit launch, with no action, opens the screen too
        SMSPlayLocalActivity bare = Robolectric.buildActivity(SMSPlayLocalActivity.class, new Intent(app, SMSPlayLocalActivity.class)).setup().get();
        // Without data the screen shows the default ringtone name.
        assertEquals(app.getString(R.string.ringtone_name_default), text(bare, R.id.txt_songs));
        // a link whose query holds a '/' still shows the file's name
        Uri linked = Uri.fromFile(file).buildUpon().appendQueryParameter("from", "a/b").build();
        assertEquals("Bell Tone.mp3", text(open(linked).get(), R.id.txt_songs));
    }

    /** Each button sets its own sound; share hands the file on; content:// uris are copied first. */
    @Test
    public void buttonsSetRingtoneNotificationAlarmContactAndShare() throws Exception {
        File file = audioFile("Bell.mp3");
        Uri uri = FileProvider.getUriForFile(app, app.getPackageName() + ".provider", file);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, uri), new ShadowMediaPlayer.MediaInfo(9000, 0));
        // Grants the contacts permissions that the contact button needs.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        ActivityController<SMSPlayLocalActivity> controller = open(uri);
        SMSPlayLocalActivity local = controller.get();
        assertEquals("Bell.mp3", text(local, R.id.txt_songs));
        int[] types = {RingtoneManager.TYPE_RINGTONE, RingtoneManager.TYPE_NOTIFICATION, RingtoneManager.TYPE_ALARM};
        int[] buttons = {R.id.btn_set_ringtone, R.id.btn_set_notification, R.id.btn_set_alarm};
        for (int i = 0; i < 3; i++) {
            // Before each button its sound is unset; afterwards it is set while every later type
            // stays unset, so a button touches only its own type.
            assertNull(RingtoneManager.getActualDefaultRingtoneUri(app, types[i]));
            click(local, buttons[i]);
            AppHarness.waitUntil(() -> app.getString(R.string.msg_ringtone_set).equals(ShadowToast.getTextOfLatestToast()), 5000);
            assertNotNull(RingtoneManager.getActualDefaultRingtoneUri(app, types[i]));
            for (int j = i + 1; j < 3; j++) {
                assertNull(RingtoneManager.getActualDefaultRingtoneUri(app, types[j]));
            }
            // Clears the toast, so the next wait sees only the next button's message.
            ShadowToast.reset();
        }
        // The copy is named ring_, then the absolute hash of the file name, then an underscore and
        // the name, and it lives in the session's storage root.
        File copy = new File(unnamed.AppSession.getInstance(app).getStorageRoot(app), "ring_" + Math.abs("Bell.mp3".hashCode()) + "_Bell.mp3");
        assertTrue(copy.isFile());
        // a contact's ringtone: pick the contact, then it is set on that contact
        click(local, R.id.btn_set_contact);
        // The contact button asks for a contact pick, and the result hands back contact 7.
        Intent pick = shadowOf(local).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri contact = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7");
        shadowOf(local).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(contact));
        AppHarness.waitUntil(() -> app.getString(R.string.msg_ringtone_set).equals(ShadowToast.getTextOfLatestToast()), 5000);
        ShadowContentResolver.UpdateStatement update = shadowOf(app.getContentResolver()).getUpdateStatements().stream()
                .filter(u -> u.getUri().equals(contact)).findFirst().get();
        assertTrue(update.getContentValues().getAsString(ContactsContract.Contacts.CUSTOM_RINGTONE).startsWith("content://media/"));
        // share
        click(local, R.id.btn_cut);
        AppHarness.waitUntil(() -> shadowOf(local).peekNextStartedActivity() != null, 5000);
        // The share button, btn_cut, starts a chooser that wraps the actual send intent in
        // EXTRA_INTENT.
        Intent share = shadowOf(local).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertNotNull(share.getParcelableExtra(Intent.EXTRA_STREAM));
        // A copy that was set as a sound stays after the screen is destroyed.
        controller.pause().stop().destroy();
        assertTrue(copy.isFile());
    }

    /** A content:// copy made only for sharing is removed when the screen closes. */
    @Test
    public void aCopyNotSetAsASoundIsDeletedOnClose() throws Exception {
        File file = audioFile("Bell.mp3");
        Uri uri = FileProvider.getUriForFile(app, app.getPackageName() + ".provider", file);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, uri), new ShadowMediaPlayer.MediaInfo(9000, 0));
        ActivityController<SMSPlayLocalActivity> controller = open(uri);
        // Only share is pressed, so the copy is never set as a sound.
        click(controller.get(), R.id.btn_cut);
        File copy = new File(unnamed.AppSession.getInstance(app).getStorageRoot(app), "ring_" + Math.abs("Bell.mp3".hashCode()) + "_Bell.mp3");
        AppHarness.waitUntil(() -> shadowOf(controller.get()).peekNextStartedActivity() != null, 5000);
        assertTrue(copy.isFile());
        controller.pause().stop().destroy();
        // Destroying the screen removes the share-only copy.
        assertFalse(copy.exists());
    }

    /** Before Android 13 the storage grant is asked first: refused, the screen closes; granted, it opens the file. */
    @Test
    public void storagePermissionIsAskedBeforePlaying() throws Exception {
        File file = audioFile("Bell.mp3");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(9000, 0));
        // Pretends to run on SDK 30 so the screen asks for storage first; the real value is
        // restored in finally so later tests see it.
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 30);
        try {
            String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            int[] refused = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
            SMSPlayLocalActivity local = open(Uri.fromFile(file)).get();
            // The request goes out with code 1001, and no player exists until it is answered.
            assertEquals(1001, shadowOf(local).getLastRequestedPermission().requestCode);
            assertNull(player(local));
            // Refused, the screen shows the open-failed toast and finishes.
            local.onRequestPermissionsResult(1001, storage, refused);
            assertEquals(app.getString(R.string.open_file_failed), ShadowToast.getTextOfLatestToast());
            assertTrue(local.isFinishing());
            // A fresh screen is answered with both permissions granted.
            local = open(Uri.fromFile(file)).get();
            local.onRequestPermissionsResult(1001, storage, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
            // granted, the screen starts: title shown, the player set up
            assertEquals("Bell.mp3", text(local, R.id.txt_songs));
            assertNotNull(player(local));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }
}

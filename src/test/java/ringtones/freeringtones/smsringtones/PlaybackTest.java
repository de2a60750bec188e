/*
 * Drives the main screen and SMSMusicService under Robolectric the way a user would, then checks
 * the PlaybackManager singleton and the views that follow it. Each test launches the activity and
 * registers fake media durations for the cached audio files. After each click it delivers the
 * queued service commands by hand through runService and waits for loading to end, because
 * Robolectric only records started services. A broadcast receiver counts track ends into the ended
 * array so that finishTrack can wait on them. The @Before step releases the shared player so one
 * test's playback does not carry into the next.
 */
package ringtones.freeringtones.smsringtones;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import ringtones.freeringtones.smsringtones.model.RingtoneModel;
import ringtones.freeringtones.smsringtones.playservice.PlaybackManager;
import ringtones.freeringtones.smsringtones.playservice.SMSMusicService;
import unnamed.AppExecutors;
import unnamed.AppSession;
import unnamed.HttpClient;

/** Playing ringtones from the main screen through SMSMusicService, as a user does. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
    /**
     * Set in launch; every helper that reads it needs launch to have run first.
     */
    private Application app;
    /**
     * Stays null until the first started-service intent builds it, in runService or directly in a
     * test; tapNotification and the isStoppedBySelf checks need it set.
     */
    private ServiceController<SMSMusicService> service;
    private ActivityController<SMSMainActivity> controller;
    /** Tracks ended so far, and the small bar's level and the sheet's seek bar at the last end. */
    private final int[] ended = new int[3];

    /** Registers the catalogue's audio files, as the service caches them, with the media player. */
    private void registerMedia(int durationMs) throws Exception {
        // Each path is the download dir plus the url's hashCode and ".sms". The shadow player
        // knows a duration only for sources registered here, so a path built differently leaves
        // that track without media info.
        File dir = AppSession.getInstance(app).getDownloadDir(app);
        for (JsonElement r : JsonParser.parseReader(new java.io.FileReader("stubs/server/catalogue.json")).getAsJsonObject().getAsJsonArray("ringtones")) {
            String url = r.getAsJsonObject().get("url").getAsString();
            // The second MediaInfo argument is the shadow's preparation delay in milliseconds, so
            // each track takes that long on the shadow clock to become prepared.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(new File(dir, url.hashCode() + ".sms").getAbsolutePath()),
                    new ShadowMediaPlayer.MediaInfo(durationMs, 500));
        }
    }

    /** Runs the service commands the app started; Robolectric does not run services by itself. */
    private void runService() {
        // Drains every queued startService intent; the loop stops once getNextStartedService
        // returns null.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            // Only the first intent builds and creates the service; later intents go to the same
            // controller, so one service instance and its state last across commands.
            if (service == null) {
                service = Robolectric.buildService(SMSMusicService.class, intent).create();
            }
            // Flags 0 and start id 1 are passed for every command.
            service.withIntent(intent).startCommand(0, 1);
        }
        // Runs work the commands posted to the main thread, including broadcasts, before the
        // caller asserts.
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Launches the main screen, waits up to 20 s for a filled list so row() can find rows, then
     * installs the end-of-track receiver. The receiver captures this activity, so the levels it
     * records come from its views.
     */
    private SMSMainActivity launch(int durationMs) throws Exception {
        controller = AppHarness.launchMain();
        SMSMainActivity main = controller.get();
        // Must be set before registerMedia, which reads the download dir through app.
        app = main.getApplication();
        registerMedia(durationMs);
        AppHarness.waitUntil(() -> LaunchApp.firstFilledList(AppHarness.root(main)) != null, 20000);
        // a track's end goes out as progress -100; the bars are read as the screen has just drawn it
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getIntExtra("value", 0) == -100) {
                    ended[0]++;
                    // Both values are read inside the receiver, before later updates for the next
                    // track reset them; progressLevels relies on these snapshots being 10000 and
                    // 100.
                    ended[1] = main.findViewById(R.id.small_seek_bar).getBackground().getLevel();
                    ended[2] = ((SeekBar) main.findViewById(R.id.seekbar)).getProgress();
                }
            }
        }, new IntentFilter(app.getPackageName() + ".action.ACTION_BROADCAST_PLAYER"), Context.RECEIVER_NOT_EXPORTED);
        return main;
    }

    /**
     * Searches only the children currently attached to the RecyclerView, so a row not laid out is
     * not found and the test fails with an AssertionError naming it.
     */
    private static View row(SMSMainActivity main, String name) {
        RecyclerView list = LaunchApp.firstFilledList(AppHarness.root(main));
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.tv_name)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /**
     * Returns the resource id the drawable was created from, so tests can compare it with
     * R.drawable ids.
     */
    private static int icon(View view, int id) {
        return shadowOf(((ImageView) view.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The server's listen count of a ringtone, once the app's pending disk work is done. */
    private long listens(long id) throws Exception {
        // Queues a countdown behind the disk executor's pending tasks and waits up to 10 s, so a
        // listen update queued there earlier has been taken up before the server is asked. The
        // await result is not checked, so after a timeout the query runs anyway.
        CountDownLatch done = new CountDownLatch(1);
        AppExecutors.getInstance().getDiskIO().execute(done::countDown);
        done.await(10, TimeUnit.SECONDS);
        // Asks for the 50 newest ringtones; an id outside that page ends in the AssertionError
        // below.
        String reply = HttpClient.get(app, "https://api.example/api_v3/api.php?method=getRingtones&api_key=k&order=newest&offset=0&limit=50");
        for (JsonElement r : JsonParser.parseString(reply).getAsJsonObject().getAsJsonArray("datas")) {
            if (r.getAsJsonObject().get("id").getAsLong() == id) {
                return r.getAsJsonObject().get("listen").getAsLong();
            }
        }
        throw new AssertionError("no ringtone " + id);
    }

    /** Taps a button of the player notification the service shows. */
    private void tapNotification(int id) {
        // The notification's RemoteViews are inflated into a throwaway FrameLayout so that a real
        // view with the button id exists to click. Whatever the click starts is then delivered by
        // runService.
        FrameLayout parent = new FrameLayout(app);
        // Needs service to be non-null and to have shown a foreground notification.
        shadowOf(service.get()).getLastForegroundNotification().contentView.apply(app, parent).findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
        runService();
        // Waits up to 10 s for the player to leave loading, so the next assertion sees a settled
        // state.
        AppHarness.waitUntil(() -> !PlaybackManager.getInstance().isLoading(), 10000);
    }

    /**
     * Same order as tapNotification: click, deliver the service commands, then wait up to 10 s for
     * loading to end.
     */
    private void tap(View root, int id) {
        root.findViewById(id).performClick();
        runService();
        AppHarness.waitUntil(() -> !PlaybackManager.getInstance().isLoading(), 10000);
    }

    /**
     * Formats the current track as, for example, "Old Phone Ring playing" or "Old Phone Ring
     * paused".
     */
    private static String playing() {
        return PlaybackManager.getInstance().getCurrentModel().getName() + (PlaybackManager.getInstance().isPlaying() ? " playing" : " paused");
    }

    @Before
    public void freshPlayer() throws Exception {
        Screens.reset();
        // PlaybackManager is a singleton that outlives each test in the same JVM, so it is
        // released before every test.
        PlaybackManager.getInstance().release();
    }

    @Test
    public void controlsOfTheSheetSmallBarAndNotification() throws Exception {
        // 10 s tracks, so the sheet's seek bar of 0 to 100 maps 1 point to 100 ms.
        SMSMainActivity main = launch(10000);
        View root = AppHarness.root(main);
        // tapping the row opens the sheet on it; its play button starts it
        row(main, "Old Phone Ring").performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("Old Phone Ring", text(root, R.id.tvNowPlaying));
        // the sheet lies over the tabs, each control inside the screen and on one line
        assertTrue(main.findViewById(R.id.layout_total_drag_drop).getZ() > main.findViewById(R.id.app_bar).getZ());
        // Each control's left edge in window coordinates must be at least 0, and its left edge
        // plus its width no more than the root's width.
        for (int id : new int[]{R.id.ivClose, R.id.cbRepeat, R.id.ivLike, R.id.ivRing, R.id.ivContact}) {
            int[] at = new int[2];
            root.findViewById(id).getLocationInWindow(at);
            assertTrue(at[0] >= 0 && at[0] + root.findViewById(id).getWidth() <= root.getWidth());
        }
        assertEquals(1, ((TextView) root.findViewById(R.id.ivRing)).getLineCount());
        tap(root, R.id.fab);
        assertEquals("Old Phone Ring playing", playing());
        // Relies on the playlist order: next after Old Phone Ring is Morning Piano, then Summer
        // Pop.
        tap(root, R.id.ivNext);
        assertEquals("Morning Piano playing", playing());
        assertEquals("Morning Piano", text(root, R.id.tvNowPlaying));
        assertEquals("Morning Piano", text(root, R.id.tv_small_song));
        tap(root, R.id.btn_next_small);
        assertEquals("Summer Pop playing", playing());
        tap(root, R.id.btn_prev_small);
        assertEquals("Morning Piano playing", playing());
        // next, then previous while the next link still resolves: the track picked last is loaded
        root.findViewById(R.id.ivNext).performClick();
        shadowOf(getMainLooper()).idle();
        root.findViewById(R.id.ivPrevious).performClick();
        // Both clicks are queued before any command runs, and the commands go straight to
        // onStartCommand with no idle in between, so the previous request arrives while the next
        // one is still loading.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            service.get().onStartCommand(intent, 0, 1);
        }
        AppHarness.waitUntil(() -> !PlaybackManager.getInstance().isLoading(), 10000);
        assertEquals("Morning Piano playing", playing());
        // The shadow player's data source must equal the current track's stream link, which shows
        // that the earlier next request did not replace the file loaded last.
        assertEquals(DataSource.toDataSource(PlaybackManager.getInstance().getCurrentModel().getLinkStream(app, false)),
                shadowOf(PlaybackManager.getInstance().getMediaPlayer()).getDataSource());
        // Previous from Morning Piano goes back to Old Phone Ring.
        tapNotification(R.id.action_previous);
        assertEquals("Old Phone Ring playing", playing());
        tap(root, R.id.btn_play_small);
        assertEquals("Old Phone Ring paused", playing());
        // Paused shows the play icon on the small bar and the play-circle icon on the row.
        assertEquals(R.drawable.ic_play, icon(root, R.id.btn_play_small));
        assertEquals(R.drawable.ic_play_circle, icon(row(main, "Old Phone Ring"), R.id.iv_icon_play));
        tap(root, R.id.fab);
        assertEquals("Old Phone Ring playing", playing());
        tap(row(main, "Old Phone Ring"), R.id.iv_icon_play);
        assertEquals("Old Phone Ring paused", playing());
        tap(row(main, "Old Phone Ring"), R.id.iv_icon_play);
        assertEquals("Old Phone Ring playing", playing());
        // dragging the sheet's seek bar to 50%
        Bundle half = new Bundle();
        // Progress 50 on a 10 s track means 5000 ms; the assertion below allows 100 ms either way.
        half.putFloat(AccessibilityNodeInfo.ACTION_ARGUMENT_PROGRESS_VALUE, 50);
        root.findViewById(R.id.seekbar).performAccessibilityAction(android.R.id.accessibilityActionSetProgress, half);
        runService();
        assertEquals(5000, PlaybackManager.getInstance().getMediaPlayer().getCurrentPosition(), 100);
        tapNotification(R.id.action_play_pause);
        assertEquals("Old Phone Ring paused", playing());
        tapNotification(R.id.action_play_pause);
        assertEquals("Old Phone Ring playing", playing());
        // previous from the first wraps to the last
        tap(root, R.id.ivPrevious);
        // The expected track is read from the playlist itself, so the check holds whatever its
        // length.
        ArrayList<RingtoneModel> list = PlaybackManager.getInstance().getPlaylist();
        assertEquals(list.get(list.size() - 1).getName() + " playing", playing());
        // Dismiss stops the service, empties the tracks and resets the fab icon and the time to
        // 00:00.
        tapNotification(R.id.action_dismiss);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertFalse(PlaybackManager.getInstance().hasTracks());
        assertEquals(R.drawable.ic_baseline_play_arrow_24, icon(root, R.id.fab));
        assertEquals("00:00", text(root, R.id.tvCurrentTime));
    }

    @Test
    public void tappingPlayOnARowPlaysItAndTheScreenFollows() throws Exception {
        SMSMainActivity main = launch(10000);
        View root = AppHarness.root(main);
        // Baseline listen count for ringtone 3, read before playback so the final check can expect
        // exactly one more.
        long listened = listens(3);
        row(main, "Old Phone Ring").findViewById(R.id.iv_icon_play).performClick();
        // The service is built from this PLAY intent by hand and the looper is not idled, so the
        // loading state can still be seen before it ends.
        Intent play = shadowOf(app).getNextStartedService();
        assertEquals(app.getPackageName() + ".action.PLAY", play.getAction());
        service = Robolectric.buildService(SMSMusicService.class, play).create();
        service.withIntent(play).startCommand(0, 1);
        // loading: the file is fetched, the player prepares
        AppHarness.waitUntil(() -> PlaybackManager.getInstance().getMediaPlayer() != null, 10000);
        assertEquals(R.drawable.ic_loading, icon(row(main, "Old Phone Ring"), R.id.iv_icon_play));
        assertEquals(View.VISIBLE, main.findViewById(R.id.progress_loading_music).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.circular_progress_bar).getVisibility());
        // playing
        AppHarness.waitUntil(() -> PlaybackManager.getInstance().isPlaying(), 5000);
        // Advances the shadow clock 100 ms so the UI updates posted after playback starts are
        // drawn.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        View row = row(main, "Old Phone Ring");
        assertEquals(R.drawable.ic_pause_circle, icon(row, R.id.iv_icon_play));
        assertEquals(View.VISIBLE, row.findViewById(R.id.equalizer_view).getVisibility());
        assertEquals(R.drawable.ic_pause, icon(root, R.id.btn_play_small));
        assertEquals("Old Phone Ring", text(root, R.id.tv_small_song));
        assertEquals("Old Phone Ring", text(root, R.id.tvNowPlaying));
        assertEquals(R.drawable.ic_baseline_pause_24, icon(root, R.id.fab));
        // progress each second; at 80% the listen is counted, and only once
        AppHarness.waitUntil(() -> "00:09".equals(text(root, R.id.tvCurrentTime)), 20000);
        // At 9 s of a 10 s track the seek bar reads 90, the small bar's level reads 9000 (90 ×
        // 100), and the count has risen by exactly one after passing the 80% point.
        assertEquals("00:10", text(root, R.id.tvDuration));
        assertEquals(90, ((SeekBar) root.findViewById(R.id.seekbar)).getProgress());
        assertEquals(9000, root.findViewById(R.id.small_seek_bar).getBackground().getLevel());
        assertEquals(listened + 1, listens(3));
    }

    /**
     * Online sets a connected Wi-Fi NetworkInfo as the active network; offline sets none, so the
     * active network info is null.
     */
    private void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    @Test
    public void offlineARemoteOnlyRingtoneIsRefusedWithTheWarning() throws Exception {
        SMSMainActivity main = launch(10000);
        // Goes offline only after launch, so the list has already loaded.
        setOnline(false);
        row(main, "Old Phone Ring").findViewById(R.id.iv_icon_play).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(app.getString(R.string.msg_offline_play), ShadowToast.getTextOfLatestToast());
        // Refusal happens before any service start, and no player is created.
        assertNull(shadowOf(app).getNextStartedService());
        assertNull(PlaybackManager.getInstance().getMediaPlayer());
        // the link it would stream is the web API's file, as the API setting points it
        RingtoneModel ringtone = (RingtoneModel) AppSession.getInstance(app).getList(5).get(0);
        assertEquals(AppHarness.server().baseUrl() + "/ringtone/old-phone-ring.mp3", ringtone.getLinkStream(app, false));
    }

    /** Offline, a downloaded ringtone still plays; a remote one stops what plays; the sheet refuses too. */
    @Test
    public void offlineOnlyDownloadedRingtonesPlay() throws Exception {
        SMSMainActivity main = launch(10000);
        View root = AppHarness.root(main);
        tap(row(main, "Morning Piano"), R.id.iv_icon_play);
        assertEquals("Morning Piano playing", playing());
        tap(root, R.id.btn_next_small);
        assertEquals("Summer Pop playing", playing());
        // Goes offline while Summer Pop is playing.
        setOnline(false);
        tap(row(main, "Morning Piano"), R.id.iv_icon_play);
        assertEquals("Morning Piano playing", playing());
        // Soft Chime is refused with the offline toast, the service stops itself and nothing keeps
        // playing.
        tap(row(main, "Soft Chime"), R.id.iv_icon_play);
        assertEquals(app.getString(R.string.msg_offline_play), ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertFalse(PlaybackManager.getInstance().isPlaying());
        // The sheet's play button refuses with a different message, no_internet_connection.
        row(main, "Soft Chime").performClick();
        tap(root, R.id.fab);
        assertEquals(app.getString(R.string.no_internet_connection), ShadowToast.getTextOfLatestToast());
        assertFalse(PlaybackManager.getInstance().isPlaying());
    }

    /**
     * Name of the last playlist entry, which previous from the first track wraps to.
     */
    private String last() {
        ArrayList<RingtoneModel> list = PlaybackManager.getInstance().getPlaylist();
        return list.get(list.size() - 1).getName();
    }

    /** Lets the playing track run to its end and the next one load. */
    private void finishTrack() {
        // The count is taken before waiting, so only an end after this call counts; the wait also
        // needs the next track to finish loading, for up to 10 s.
        int before = ended[0];
        AppHarness.waitUntil(() -> ended[0] > before && !PlaybackManager.getInstance().isLoading(), 10000);
    }

    /** Repeat button cycles off, one, all; a track's end moves on, repeats or stops by that mode. */
    @Test
    public void nextAndPreviousFollowTheRepeatMode() throws Exception {
        // 2 s tracks, so track ends arrive quickly.
        SMSMainActivity main = launch(2000);
        View root = AppHarness.root(main);
        // Repeat starts off, so the end of Old Phone Ring moves on to Morning Piano.
        tap(row(main, "Old Phone Ring"), R.id.iv_icon_play);
        finishTrack();
        assertEquals("Morning Piano playing", playing());
        // Two previous steps from Morning Piano: Old Phone Ring, then a wrap to the last track.
        tap(root, R.id.ivPrevious);
        tap(root, R.id.ivPrevious);
        String last = last();
        assertEquals(last + " playing", playing());
        // First click sets repeat one, so the same track starts again at its end.
        root.findViewById(R.id.cbRepeat).performClick();
        finishTrack();
        assertEquals(last + " playing", playing());
        // Next from the last track wraps to the first.
        tap(root, R.id.ivNext);
        assertEquals("Old Phone Ring playing", playing());
        tap(root, R.id.ivPrevious);
        // Second click sets repeat all, so the end of the last track wraps to Old Phone Ring.
        root.findViewById(R.id.cbRepeat).performClick();
        finishTrack();
        assertEquals("Old Phone Ring playing", playing());
        tap(root, R.id.ivPrevious);
        // Third click turns repeat off again, so the end of the last track stops playback, empties
        // the tracks and the service stops itself.
        root.findViewById(R.id.cbRepeat).performClick();
        finishTrack();
        assertFalse(PlaybackManager.getInstance().hasTracks());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    /**
     * Calls the listener of the last audio focus request directly, as another app's focus change
     * would; playback must already have requested focus.
     */
    private void focusChange(int change) {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        shadowOf(audio).getLastAudioFocusRequest().listener.onAudioFocusChange(change);
        shadowOf(getMainLooper()).idle();
    }

    /** Another app's focus pauses or ducks, unplugged headphones pause, closing the main screen stops the service. */
    @Test
    public void focusLossHeadphonesAndClosingTheScreenPauseOrStop() throws Exception {
        SMSMainActivity main = launch(10000);
        View root = AppHarness.root(main);
        tap(row(main, "Old Phone Ring"), R.id.iv_icon_play);
        ShadowMediaPlayer player = shadowOf(PlaybackManager.getInstance().getMediaPlayer());
        // Ducking drops the volume to 0.1 and keeps playing; AUDIOFOCUS_GAIN restores 1.0.
        focusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        assertEquals(0.1f, player.getLeftVolume(), 0.001);
        assertEquals("Old Phone Ring playing", playing());
        focusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertEquals(1.0f, player.getLeftVolume(), 0.001);
        // Permanent loss pauses; the transient loss below pauses too.
        focusChange(AudioManager.AUDIOFOCUS_LOSS);
        assertEquals("Old Phone Ring paused", playing());
        assertEquals(R.drawable.ic_play, icon(root, R.id.btn_play_small));
        tap(root, R.id.btn_play_small);
        assertEquals("Old Phone Ring playing", playing());
        focusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertEquals("Old Phone Ring paused", playing());
        tap(root, R.id.btn_play_small);
        assertEquals("Old Phone Ring playing", playing());
        // headphones pulled out pause; again while paused changes nothing
        for (int i = 0; i < 2; i++) {
            app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
            shadowOf(getMainLooper()).idle();
            runService();
            assertEquals("Old Phone Ring paused", playing());
        }
        // Destroying the activity stops the service and empties the tracks.
        controller.pause().stop().destroy();
        runService();
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertFalse(PlaybackManager.getInstance().hasTracks());
    }

    /** Small bar level = percent x 100, full (10000) at a track's end, back to 0 when the next loads; no listen count when the setting is off. */
    @Test
    public void progressLevels() throws Exception {
        // 2 s tracks: 1 s is 50%, seek bar 50 and small bar level 5000.
        SMSMainActivity main = launch(2000);
        View root = AppHarness.root(main);
        View bar = root.findViewById(R.id.small_seek_bar);
        SeekBar seekBar = root.findViewById(R.id.seekbar);
        // With listen counting off, the count for ringtone 3 must not change even though the track
        // plays past 80%.
        main.dataManager.setAllowCountListen(false);
        long listened = listens(3);
        tap(row(main, "Old Phone Ring"), R.id.iv_icon_play);
        AppHarness.waitUntil(() -> bar.getBackground().getLevel() == 5000, 10000);
        assertEquals(50, seekBar.getProgress());
        assertEquals("00:01", text(root, R.id.tvCurrentTime));
        finishTrack();
        // Snapshots taken at the end: level 10000 and progress 100; once the next track loads, the
        // live level is back to 0.
        assertEquals(10000, ended[1]);
        assertEquals(100, ended[2]);
        assertEquals("Morning Piano playing", playing());
        assertEquals(0, bar.getBackground().getLevel());
        assertEquals(listened, listens(3));
    }
}

package ringtones.freeringtones.smsringtones;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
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
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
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
    private Application app;
    private ServiceController<SMSMusicService> service;

    /** Registers the catalogue's audio files, as the service caches them, with the media player. */
    private void registerMedia(int durationMs) throws Exception {
        File dir = AppSession.getInstance(app).getDownloadDir(app);
        for (JsonElement r : JsonParser.parseReader(new java.io.FileReader("stubs/server/catalogue.json")).getAsJsonObject().getAsJsonArray("ringtones")) {
            String url = r.getAsJsonObject().get("url").getAsString();
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(new File(dir, url.hashCode() + ".sms").getAbsolutePath()),
                    new ShadowMediaPlayer.MediaInfo(durationMs, 500));
        }
    }

    /** Runs the service commands the app started; Robolectric does not run services by itself. */
    private void runService() {
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            if (service == null) {
                service = Robolectric.buildService(SMSMusicService.class, intent).create();
            }
            service.withIntent(intent).startCommand(0, 1);
        }
        shadowOf(getMainLooper()).idle();
    }

    private SMSMainActivity launch(int durationMs) throws Exception {
        SMSMainActivity main = AppHarness.launchMain().get();
        app = main.getApplication();
        registerMedia(durationMs);
        AppHarness.waitUntil(() -> LaunchApp.firstFilledList(AppHarness.root(main)) != null, 20000);
        return main;
    }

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

    private static int icon(View view, int id) {
        return shadowOf(((ImageView) view.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The server's listen count of a ringtone, once the app's pending disk work is done. */
    private long listens(long id) throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        AppExecutors.getInstance().getDiskIO().execute(done::countDown);
        done.await(10, TimeUnit.SECONDS);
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
        FrameLayout parent = new FrameLayout(app);
        shadowOf(service.get()).getLastForegroundNotification().contentView.apply(app, parent).findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
        runService();
        AppHarness.waitUntil(() -> !PlaybackManager.getInstance().isLoading(), 10000);
    }

    private void tap(View root, int id) {
        root.findViewById(id).performClick();
        runService();
        AppHarness.waitUntil(() -> !PlaybackManager.getInstance().isLoading(), 10000);
    }

    private static String playing() {
        return PlaybackManager.getInstance().getCurrentModel().getName() + (PlaybackManager.getInstance().isPlaying() ? " playing" : " paused");
    }

    @Before
    public void freshPlayer() {
        PlaybackManager.getInstance().release();
    }

    @Test
    public void controlsOfTheSheetSmallBarAndNotification() throws Exception {
        SMSMainActivity main = launch(10000);
        View root = AppHarness.root(main);
        // tapping the row opens the sheet on it; its play button starts it
        row(main, "Old Phone Ring").performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("Old Phone Ring", text(root, R.id.tvNowPlaying));
        tap(root, R.id.fab);
        assertEquals("Old Phone Ring playing", playing());
        tap(root, R.id.ivNext);
        assertEquals("Morning Piano playing", playing());
        tap(root, R.id.btn_next_small);
        assertEquals("Summer Pop playing", playing());
        tap(root, R.id.btn_prev_small);
        assertEquals("Morning Piano playing", playing());
        tapNotification(R.id.action_previous);
        assertEquals("Old Phone Ring playing", playing());
        tap(root, R.id.btn_play_small);
        assertEquals("Old Phone Ring paused", playing());
        assertEquals(R.drawable.ic_play, icon(root, R.id.btn_play_small));
        assertEquals(R.drawable.ic_play_circle, icon(row(main, "Old Phone Ring"), R.id.iv_icon_play));
        tap(root, R.id.fab);
        assertEquals("Old Phone Ring playing", playing());
        // dragging the sheet's seek bar to 50%
        Bundle half = new Bundle();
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
        ArrayList<RingtoneModel> list = PlaybackManager.getInstance().getPlaylist();
        assertEquals(list.get(list.size() - 1).getName() + " playing", playing());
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
        long listened = listens(3);
        row(main, "Old Phone Ring").findViewById(R.id.iv_icon_play).performClick();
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
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        View row = row(main, "Old Phone Ring");
        assertEquals(R.drawable.ic_pause_circle, icon(row, R.id.iv_icon_play));
        assertEquals(View.VISIBLE, row.findViewById(R.id.equalizer_view).getVisibility());
        assertEquals(R.drawable.ic_pause, icon(root, R.id.btn_play_small));
        assertEquals("Old Phone Ring", text(root, R.id.tv_small_song));
        assertEquals("Old Phone Ring", text(root, R.id.tvNowPlaying));
        assertEquals(R.drawable.ic_baseline_pause_24, icon(root, R.id.fab));
        // progress each second; at 80% the listen is counted, and only once
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(9000));
        assertEquals("00:09", text(root, R.id.tvCurrentTime));
        assertEquals("00:10", text(root, R.id.tvDuration));
        assertEquals(90, ((SeekBar) root.findViewById(R.id.seekbar)).getProgress());
        assertEquals(9000, root.findViewById(R.id.small_seek_bar).getBackground().getLevel());
        assertEquals(listened + 1, listens(3));
    }
}

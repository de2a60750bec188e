package ringtones.freeringtones.smsringtones;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class PlayLocalTest {

    @Test
    public void opensFile() throws Exception {
        Application app = AppHarness.device();
        File f = new File(app.getFilesDir(), "My%20Bell.mp3");
        Files.copy(new File("stubs/server/files/chime.mp3").toPath(), f.toPath());
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(new File(app.getFilesDir(), "My Bell.mp3").getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(125000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(f.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(125000, 0));
        Intent view = new Intent(Intent.ACTION_VIEW);
        view.setDataAndType(Uri.fromFile(f), "audio/mpeg");
        ActivityController<SMSPlayLocalActivity> c = Robolectric.buildActivity(SMSPlayLocalActivity.class, view).setup();
        SMSPlayLocalActivity a = c.get();
        AppHarness.waitUntil(() -> true, 100);
        System.out.println("TEXTS " + AppHarness.texts(AppHarness.root(a)) + " finishing=" + a.isFinishing());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        System.out.println("TEXTS " + AppHarness.texts(AppHarness.root(a)) + " finishing=" + a.isFinishing());
        System.out.println("canWrite=" + android.provider.Settings.System.canWrite(app));
        a.findViewById(R.id.btn_set_notification).performClick();
        AppHarness.waitUntil(() -> true, 1000);
        System.out.println("notif=" + RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_NOTIFICATION)
          + " alarm=" + RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_ALARM)
          + " ring=" + RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE) + " toast=" + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.btn_cut).performClick();
        AppHarness.waitUntil(() -> true, 1000);
        System.out.println("started " + shadowOf(a).getNextStartedActivity());
    }
}

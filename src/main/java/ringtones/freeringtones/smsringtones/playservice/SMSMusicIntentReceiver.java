/*
 * Turns notification button presses and the system's audio-becoming-noisy broadcast into start
 * intents for SMSMusicService, using the package name plus a suffix as the action. It checks the
 * PlaybackManager singleton first. Noisy output toggles only while audio is playing, next and
 * previous are dropped while a track loads, toggle needs an active player, and stop is always
 * forwarded.
 */
package ringtones.freeringtones.smsringtones.playservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.text.TextUtils;

import unnamed.FileUtils;

public class SMSMusicIntentReceiver extends BroadcastReceiver {
    // action suffixes, appended to the package name
    private static final String TOGGLE_PLAYBACK = ".action.TOGGLE_PLAYBACK";
    private static final String NEXT = ".action.NEXT";
    private static final String PREVIOUS = ".action.PREVIOUS";
    private static final String STOP = ".action.STOP";

    private void sendAction(Context context, String action){
        // Passing 0 attaches no value extra, so the service reads its default of -1.
        startServiceAction(context,action,0);
    }

    private void startServiceAction(Context context, String action, int value) {
        try {
            Intent intent = new Intent(context, SMSMusicService.class);
            intent.setAction(context.getPackageName() + action);
            if (value!=0)
                intent.putExtra("value",value);

            // From Oreo on, the service starts as a foreground service and must then call
            // startForeground, which SMSMusicService does in showNotification.
            if (FileUtils.isOreoOrHigher()){
                context.startForegroundService(intent);
            }else {
                context.startService(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onReceive(final Context context, Intent intent) {
        try {
            if (intent == null || TextUtils.isEmpty(intent.getAction()))
                return;

            final String action = intent.getAction();
            String packageName = context.getPackageName();

            if (action.equals(AudioManager.ACTION_AUDIO_BECOMING_NOISY)) {
                if (PlaybackManager.getInstance().isPlaying())
                    sendAction(context,TOGGLE_PLAYBACK);

            } else if (action.equals(packageName + NEXT)) {
                // A value of 1 makes the service pass play true to PlaybackManager.next, so the
                // list may wrap back to its first item.
                if (!PlaybackManager.getInstance().isLoading())
                    startServiceAction(context,NEXT,1);

            } else if (action.equals(packageName + PREVIOUS)) {
                // The notification's previous button, handled like next.
                if (!PlaybackManager.getInstance().isLoading())
                    startServiceAction(context,PREVIOUS,1);

            } else if (action.equals(packageName + TOGGLE_PLAYBACK)) {
                if (PlaybackManager.getInstance().isPlayerActive())
                    sendAction(context,TOGGLE_PLAYBACK);

            } else if (action.equals(packageName + STOP)) {
                sendAction(context,STOP);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }
}

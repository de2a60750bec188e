/*
 * Requests and releases full audio focus on the music stream and turns the system's focus-change
 * codes into AudioFocusCallback calls. requestFocus returns true only when the request is granted.
 * After that the system calls onAudioFocusChange on this same object, which forwards gain,
 * permanent loss and both kinds of transient loss.
 */
package ringtones.freeringtones.smsringtones.playservice;

import android.content.Context;
import android.media.AudioManager;

public class AudioFocusHelper implements AudioManager.OnAudioFocusChangeListener {
    // reference to the audio manager
    private final AudioManager audioManager;

    private final AudioFocusCallback callback;

    public AudioFocusHelper(Context ctx, AudioFocusCallback callback) {
        this.audioManager = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
        this.callback = callback;
    }

    public void abandonFocus() {
        // Abandons focus for this listener object, the one that requestFocus registered, so both
        // calls must go through the same helper.
        audioManager.abandonAudioFocus(this);
    }

    public boolean requestFocus() {
        int result = audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        try {
            // With no callback, focus changes are ignored; any code other than the four handled
            // below also does nothing.
            if (callback == null)
                return;

            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    callback.onFocusGained();
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                    callback.onFocusLost();
                    break;
                // A transient loss reports duck false and a duckable loss reports duck true, so
                // one callback method covers both cases and the flag tells them apart.
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    callback.onFocusDuck(false);
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    callback.onFocusDuck(true);
                    break;
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }
}

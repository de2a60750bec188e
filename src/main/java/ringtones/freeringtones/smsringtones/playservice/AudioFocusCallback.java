/*
 * Callbacks through which AudioFocusHelper reports focus gained, lost, or lost for a while with or
 * without ducking.
 */
package ringtones.freeringtones.smsringtones.playservice;

public interface AudioFocusCallback {
    void onFocusLost();
    void onFocusGained();
    void onFocusDuck(boolean duck);
}

package ringtones.freeringtones.smsringtones.playservice;

/**
 * Callbacks for player progress and state changes.
 */
public interface PlayerCallback {
     void onProgress(int position);

     void onLoadingChanged(boolean visible);

     void onTrackChanged();

     void onPlaybackStopped();

     void onTrackEnded();
}

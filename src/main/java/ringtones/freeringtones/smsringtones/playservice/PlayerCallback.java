package ringtones.freeringtones.smsringtones.playservice;

/**
 * Callbacks for player progress and state changes.
 */
public interface PlayerCallback {
     void onProgress(int position);

     void onPlayStateChanged(boolean playing);

     void onPlaybackStopped();

     void onLoadingStarted();

     void onLoadingFinished();
}

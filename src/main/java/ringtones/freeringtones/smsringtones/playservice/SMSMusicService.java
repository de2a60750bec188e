/*
 * Foreground service that plays ringtone streams through one MediaPlayer, driven by intents in
 * onStartCommand and by player, focus and background callbacks. PlaybackManager chooses the track.
 * The service copies it into currentSong, resolves its stream link on a background executor,
 * prepares the player asynchronously and starts it in onPrepared. Its own state is playerState,
 * the preparing flag and audioFocus, and it reports changes as broadcasts whose action is the
 * package name plus PLAYER_CALLBACK, with the event in an action extra. A failed track moves to
 * the next one when hasNext allows; otherwise stopPlayer shuts the service down and clears the
 * singleton.
 */
package ringtones.freeringtones.smsringtones.playservice;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import ringtones.freeringtones.smsringtones.R;
import ringtones.freeringtones.smsringtones.SMSMainActivity;
import ringtones.freeringtones.smsringtones.model.RingtoneModel;

import unnamed.FileUtils;
import unnamed.AppExecutors;

public class SMSMusicService extends Service implements AudioFocusCallback {
    public static final String TAG = SMSMusicService.class.getSimpleName();

    // player states
    private static final int PLAYER_PREPARING = 1;
    private static final int PLAYER_PLAYING = 2;
    private static final int PLAYER_PAUSED = 3;
    private static final int PLAYER_IDLE = 4;
    /**
     * Only this state makes getActionResult report 1 in the STOP broadcast.
     */
    private static final int PLAYER_ERROR = 5;

    // action suffixes, appended to the package name
    private static final String PLAYER_PLAY = ".action.PLAY";
    private static final String PLAYER_PAUSE = ".action.PAUSE";
    private static final String PLAYER_NEXT = ".action.NEXT";
    private static final String PLAYER_PREVIOUS = ".action.PREVIOUS";
    private static final String STOP = ".action.STOP";
    private static final String TOGGLE_PLAYBACK = ".action.TOGGLE_PLAYBACK";
    private static final String PLAYER_SEEK = ".action.ACTION_SEEK";
    private static final String PLAYER_LOADING = ".action.LOADING";
    private static final String PLAYER_DISMISS_LOADING = ".action.DIMISS_LOADING";
    private static final String PLAYER_UPDATE_PROGRESS = ".action.UPDATE_POS";
    /**
     * Every broadcast carries this one action; the specific event, such as PLAYER_NEXT, travels in
     * the action extra.
     */
    private static final String PLAYER_CALLBACK = ".action.ACTION_BROADCAST_PLAYER";

    // Audio focus state of the service
    private enum AudioFocus {
        NO_FOCUS_NO_DUCK,   // we don't have audio focus, and can't duck
        NO_FOCUS_CAN_DUCK,  // we don't have focus, but can play at a low volume
        // ("ducking")
        FOCUSED            // we have full audio focus
    }

    /**
     * Used both as the foreground notification id and as the request code of its content
     * PendingIntent.
     */
    private static final int NOTIFY_ID = 12;

    // service state
    private int playerState = (PLAYER_IDLE);

    // track we want to play

    private RingtoneModel currentSong;
    /**
     * True from prepareTrack until onLinkResolved or stopPlayer, so only one link resolution runs
     * at a time.
     */
    private boolean preparing;

    private AudioFocusHelper audioFocusHelper = null;
    private MediaPlayer mediaPlayer = null;
    private NotificationManager notificationManager;

    // do we have audio focus?
    private AudioFocus audioFocus = AudioFocus.NO_FOCUS_NO_DUCK;

    /**
     * Created on the main thread along with the service and used only for progress ticks, so
     * removeCallbacksAndMessages(null) cancels all of them.
     */
    private final Handler handler = new Handler();

    /**
     * Reports progress -100, then goes idle and asks for the next track with shouldStop true,
     * which lets repeat type 1 replay the same track.
     */
    private void onCompletion(MediaPlayer player) {


        sendPlayerBroadcast(PLAYER_UPDATE_PROGRESS, -100);

        playerState = (PLAYER_IDLE);
        playNext(true);

        broadcastAction(PLAYER_NEXT);
    }

    /**
     * playerState must be PLAYING before updatePlayback, which returns early in any other state.
     * The duration stored on the model bounds updateProgress, and the notification is built last
     * so its button shows the pause icon.
     */
    private void onPrepared(MediaPlayer player) {
        broadcastAction(PLAYER_DISMISS_LOADING);

        PlaybackManager.getInstance().setLoading(false);
        playerState = (PLAYER_PLAYING);
        if (currentSong != null) {
            currentSong.setDuration(player.getDuration());
        }
        updatePlayback();
        showNotification();
    }

    /**
     * Read before teardown, because releaseMediaPlayer resets the state to idle; a result of -1
     * makes sendPlayerBroadcast leave out the value extra.
     */
    private int getActionResult(){
        int result = -1;
        if (playerState == PLAYER_ERROR) {
            result= 1;
        }
        return result;
    }

    /**
     * Returning true marks the error as handled, so MediaPlayer does not also call onCompletion
     * for the same failure.
     */
    private boolean onError(MediaPlayer mp, int what, int extra) {
        try {

            PlaybackManager.getInstance().setLoading(false);
            if (PlaybackManager.getInstance().hasNext(this)) {
                playerState = (PLAYER_IDLE);
                playNext(true);
                broadcastAction(PLAYER_NEXT);
            } else {
                playerState = (PLAYER_ERROR);
                broadcastAction(PLAYER_DISMISS_LOADING);

                stopPlayer();
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        return true;
    }

    private void broadcastAction(String action) {
        sendPlayerBroadcast(action,-1);
    }

    /**
     * createMediaPlayer replaces the field, so the previous player must already be released, as
     * startLoading does. A throw from setDataSource or prepareAsync stops the whole service.
     */
    private boolean playUrl(String link) {
        // start the next song!
        createMediaPlayer();
        try {
            if (mediaPlayer != null) {
                mediaPlayer.setDataSource(link);
                playerState = (PLAYER_PREPARING);
                // starts preparing the media player in the background. When it's done,
                // onPrepared() is called.
                //
                // Until the media player is prepared, we *cannot* call start() on it!
                mediaPlayer.prepareAsync();
                return true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            stopPlayer();
        }
        return false;
    }


    /**
     * Each call rebuilds the notification and passes it to startForeground, which keeps the
     * service in the foreground and replaces what is shown. The play/pause icon comes from
     * PlaybackManager.isPlaying at build time, so this runs after state changes.
     */
    private void showNotification() {
        try {
            String packageName = getPackageName();
            Context context = getApplicationContext();
            Intent resultIntent = new Intent(context, SMSMainActivity.class);
            resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent resultPendingIntent = PendingIntent.getActivity(context, NOTIFY_ID, resultIntent, PendingIntent.FLAG_CANCEL_CURRENT);
            String channelId = getPackageName() + ".N2";

            if (FileUtils.isOreoOrHigher()) {
                try {
                    NotificationChannel channel = new NotificationChannel(channelId, "SMSRingtoneChannel", NotificationManager.IMPORTANCE_LOW);

                    channel.enableLights(true);
                    channel.setLightColor(Color.RED);
                    channel.setShowBadge(true);
                    channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                    notificationManager.createNotificationChannel(channel);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
            builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
            // small icon
            builder.setSmallIcon(R.drawable.ic_music_note);
            builder.setColor(getResources().getColor(R.color.color_primary));
            builder.setShowWhen(false);

            if (FileUtils.isOreoOrHigher()) {
                builder.setChannelId(channelId);
            }

            Intent prevIntent = new Intent(this, SMSMusicIntentReceiver.class);
            prevIntent.setAction(packageName + PLAYER_PREVIOUS);
            // The three button intents share request code 100 but differ in action, so each stays
            // a separate PendingIntent.
            PendingIntent prevPendingIntent = PendingIntent.getBroadcast(this, 100, prevIntent, 0);

            //Notification Close button
            Intent closeIntent = new Intent(this, SMSMusicIntentReceiver.class);
            closeIntent.setAction(packageName + STOP);
            PendingIntent dismissPendingIntent = PendingIntent.getBroadcast(this, 100, closeIntent, 0);

            //Notification play pause
            Intent playPauseIntent = new Intent(this, SMSMusicIntentReceiver.class);
            playPauseIntent.setAction(packageName + TOGGLE_PLAYBACK);
            PendingIntent playPausePendingIntent = PendingIntent.getBroadcast(this, 100, playPauseIntent, 0);

            RemoteViews customContent = new RemoteViews(getPackageName(), R.layout.notification_player);
            customContent.setOnClickPendingIntent(R.id.action_dismiss, dismissPendingIntent);
            customContent.setOnClickPendingIntent(R.id.action_previous, prevPendingIntent);
            customContent.setOnClickPendingIntent(R.id.action_play_pause, playPausePendingIntent);
            customContent.setTextViewText(R.id.notification_text, currentSong != null ? currentSong.getName() : context.getString(R.string.msg_loading_wait));
            if (PlaybackManager.getInstance().isPlaying()) {
                customContent.setImageViewResource(R.id.action_play_pause, R.drawable.ic_pause);
            } else {
                customContent.setImageViewResource(R.id.action_play_pause, R.drawable.ic_play);
            }
            builder.setCustomContentView(customContent);
            builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);

            Notification notification = builder.build();
            notification.contentIntent = resultPendingIntent;
            // The user cannot swipe it away; the close button, which sends STOP, ends playback
            // instead.
            notification.flags |= Notification.FLAG_NO_CLEAR;

            startForeground(NOTIFY_ID, notification);
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    private  void stopPlayback(boolean stopService){
        // Pending progress ticks are dropped first. With stopService, the service also leaves the
        // foreground, resets the singleton and stops itself.
        handler.removeCallbacksAndMessages(null);
        releaseMediaPlayer();

        if (stopService) {
            try {
                stopForeground(true);
                PlaybackManager.getInstance().release();
                stopSelf();
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    private void releaseMediaPlayer() {
        try {
            // The singleton's player reference is cleared too, so isPlayerActive and isPlaying
            // then report false; the state becomes idle even when no player existed.
            if (mediaPlayer != null) {
                mediaPlayer.reset();
                mediaPlayer.release();

                PlaybackManager.getInstance().setMediaPlayer(null);
                mediaPlayer = null;
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        playerState = (PLAYER_IDLE);
    }

    /**
     * If a load is already under way, only audio focus is updated; preparing is cleared in
     * onLinkResolved, which then loads a track picked meanwhile, or stopPlayer.
     */
    private synchronized void prepareTrack(){
        // Focus is requested before the preparing check, so every call asks for it. preparing is
        // set before the null check, and in that branch stopPlayer clears it again.
        updateAudioFocus();

        if (preparing)
            return;

        playerState = (PLAYER_IDLE);
        preparing = true;

        if (currentSong == null){
            playerState = (PLAYER_ERROR);
            stopPlayer();

            return;
        }
        if (PlaybackManager.getInstance().isPlaying()){
            releaseMediaPlayer();
        }
        startLoading();
    }

    private synchronized void startLoading(){
        if (currentSong == null)
            return;

        handler.removeCallbacksAndMessages(null);
        releaseMediaPlayer();
        broadcastAction(PLAYER_LOADING);
        // While this flag is set, SMSMusicIntentReceiver drops next and previous presses.
        PlaybackManager.getInstance().setLoading(true);
        showNotification();
        // Captured so the background task resolves exactly this model; onLinkResolved compares it
        // with currentSong to detect a track picked in the meantime.
        RingtoneModel song = currentSong;
        AppExecutors.getInstance().backgroundExecutor().execute(() -> resolveLink(song));
    }

    private void scheduleProgressUpdate(){
        // One tick per second; updateProgress reschedules itself until the track's duration is
        // reached.
        handler.postDelayed(this::updateProgress,1000);
    }

    private void updateAudioFocus(){
        try {
            // Asks only when focus is not already FOCUSED; a refused request leaves the state as
            // it was for updatePlayback to act on.
            if (audioFocus != null && audioFocus != AudioFocus.FOCUSED
                    && audioFocusHelper != null && audioFocusHelper.requestFocus()) {
                audioFocus = AudioFocus.FOCUSED;
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    private void updatePlayback() {
        try {
            // Works only on a player in the PLAYING or PAUSED state. After the focus handling
            // below it starts the player if it is not running, and only then schedules ticks and
            // sends PLAYER_PLAY.
            if (mediaPlayer == null ||
                    (playerState != PLAYER_PLAYING && playerState != PLAYER_PAUSED))
                return;

            if (audioFocus == AudioFocus.NO_FOCUS_NO_DUCK) {
                // If we don't have audio focus and can't duck, we have to pause.
                if (mediaPlayer.isPlaying())
                    togglePlayPause();
                return;
            } else if (audioFocus == AudioFocus.NO_FOCUS_CAN_DUCK) {
                mediaPlayer.setVolume(0.1f, 0.1f); // we'll be relatively quiet
            } else {
                mediaPlayer.setVolume(1.0f, 1.0f); // we can be loud
            }

            if (!mediaPlayer.isPlaying()) {
                mediaPlayer.start();
                scheduleProgressUpdate();
                broadcastAction(PLAYER_PLAY);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    private void createMediaPlayer(){
        try {
            mediaPlayer = new MediaPlayer();
            // A partial wake lock is held during playback so the CPU keeps running with the screen
            // off.
            mediaPlayer.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);

            mediaPlayer.setOnPreparedListener(this::onPrepared);
            mediaPlayer.setOnCompletionListener(this::onCompletion);
            mediaPlayer.setOnErrorListener(this::onError);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

            // Published to the singleton so the receiver's isPlaying and isPlayerActive checks see
            // this player.
            PlaybackManager.getInstance().setMediaPlayer(mediaPlayer);
        } catch (Exception e){
            e.printStackTrace();
            playerState = (PLAYER_ERROR);
            stopPlayer();
        }
    }

    private void onLinkResolved(RingtoneModel song, String link){
        // Runs on the main thread. An empty link is handled like a player error: the next track if
        // hasNext allows, otherwise the error state and a stop.
        preparing = false;
        // A track picked while this link was resolving is loaded now in its place.
        if (song != currentSong) {
            if (currentSong != null)
                prepareTrack();
            return;
        }
        if (!TextUtils.isEmpty(link)){
            playUrl(link);
        } else {
            PlaybackManager.getInstance().setLoading(false);
            if (PlaybackManager.getInstance().hasNext(this)) {
                playerState = (PLAYER_IDLE);
                playNext(true);
                broadcastAction(PLAYER_NEXT);
            } else {
                playerState = (PLAYER_ERROR);
                broadcastAction(PLAYER_DISMISS_LOADING);
                stopPlayer();
            }
        }
    }
    /**
     * Runs on the background thread with the song startLoading read, which it checked is not null.
     */
    private void resolveLink(RingtoneModel song){
        String link = song.getLinkStream(this,true);
        // Posting back keeps the service's state changes on the main thread.
        AppExecutors.getInstance().mainThread().execute(() -> onLinkResolved(song, link));
    }

    private void updateProgress() {
        if (mediaPlayer == null || currentSong == null)
            return;
        try {
            int position = mediaPlayer.getCurrentPosition();
            sendPlayerBroadcast(PLAYER_UPDATE_PROGRESS, position);
            // Example: with a stored duration of 30000 ms, a position of 29500 schedules another
            // tick and 30000 ends them.
            if (position < currentSong.getDuration())
                scheduleProgressUpdate();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    private void playNext(boolean shouldStop){
        playNext(shouldStop, false);
    }

    private void playNext(boolean shouldStop, boolean play){
        try {
            // A null from next leaves the state idle, so the STOP broadcast carries no value.
            currentSong = PlaybackManager.getInstance().next(this, shouldStop, play);
            if (currentSong != null)
                prepareTrack();
            else {
                playerState = (PLAYER_IDLE);
                stopPlayer();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void playPrevious(boolean isUserEvent){
        try {
            // Unlike playNext, a null here sets the error state, so the STOP broadcast carries
            // value 1.
            currentSong = PlaybackManager.getInstance().previous(this, isUserEvent);
            if (currentSong != null){
                prepareTrack();
            }else {
                playerState = (PLAYER_ERROR);
                stopPlayer();
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    private void play(){
        // newSong true reloads the current model whatever the player state.
        resumeOrPlay(true);
    }

    private void stopPlayer(){
        // preparing is cleared so a later prepareTrack is not blocked, and the result is read
        // before stopPlayback resets the state.
        preparing = false;
        try {
            int result = getActionResult();
            stopPlayback(true);
            sendPlayerBroadcast(STOP, result);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    private void togglePlayPause() {
        try {
            // IDLE counts as stopped, so resumeOrPlay reloads the track. From PREPARING or ERROR,
            // pause does nothing unless the song or player is missing, and in that case it stops
            // the service.
            if (playerState == PLAYER_PAUSED || playerState == PLAYER_IDLE) {
                resumeOrPlay(false);
            } else {
                pause();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void pause(){
        if (currentSong == null || mediaPlayer == null) {
            playerState = (PLAYER_ERROR);
            stopPlayer();
            return;
        }

        try {
            if (playerState == PLAYER_PLAYING) {
                playerState = (PLAYER_PAUSED);
                mediaPlayer.pause();
                showNotification();
                broadcastAction(PLAYER_PAUSE);
            }
        } catch (Exception e){
            e.printStackTrace();
            // A pause that throws moves on to the next track.
            playNext(false);
        }
    }


    private void resumeOrPlay(boolean newSong){
        // Without a playlist or a current model there is nothing to play, so the service stops
        // with an error.
        if (PlaybackManager.getInstance().getPlaylist() == null){
            playerState = (PLAYER_ERROR);
            stopPlayer();
            return;
        }

        // Re-read from the singleton so that a model chosen elsewhere, for example by selectModel,
        // is the one played.
        currentSong = PlaybackManager.getInstance().getCurrentModel();

        if (currentSong == null){
            playerState = (PLAYER_ERROR);
            stopPlayer();
            return;
        }

        // PAUSED with newSong false resumes the existing player without reloading; PREPARING and
        // ERROR with newSong false do nothing.
        if ((playerState == PLAYER_IDLE || playerState == PLAYER_PLAYING) || newSong){
            prepareTrack();
            broadcastAction(PLAYER_NEXT);
        }else if (playerState==(PLAYER_PAUSED)){
            playerState = (PLAYER_PLAYING);
            updateAudioFocus();
            updatePlayback();
            showNotification();
        }
    }

    private void seekTo(int position){
        try {
            // Positions of 0 or less are ignored, including the -1 default when the intent has no
            // value.
            if ((playerState == PLAYER_PLAYING || playerState == PLAYER_PAUSED) && position > 0){
                if (mediaPlayer != null)
                    mediaPlayer.seekTo(position);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }



    public void sendPlayerBroadcast(String action, int value) {
        try {
            Intent intent = new Intent();
            intent.setAction(getPackageName() + PLAYER_CALLBACK);
            // A value of -1 is left out of the intent.
            if (value != -1)
                intent.putExtra("value", value);

            intent.putExtra("action", getPackageName() + action);
            sendBroadcast(intent);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onFocusLost() {
        try {
            // Focus is abandoned, so no further focus changes arrive, and a playing track is
            // paused through togglePlayPause, which sees PLAYING.
            if (audioFocusHelper != null)
                audioFocusHelper.abandonFocus();
            audioFocus = AudioFocus.NO_FOCUS_NO_DUCK;

            if (mediaPlayer != null && mediaPlayer.isPlaying())
                togglePlayPause();

        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onFocusGained() {
        try {
            audioFocus = AudioFocus.FOCUSED;
            // Only a playing track is brought back to full volume; a paused one stays paused.
            if (playerState == PLAYER_PLAYING)
                updatePlayback();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onFocusDuck(boolean canDuck) {
        try {
            // Only a running player is updated: false pauses it through updatePlayback, true
            // lowers it to volume 0.1.
            audioFocus = canDuck ? AudioFocus.NO_FOCUS_CAN_DUCK : AudioFocus.NO_FOCUS_NO_DUCK;

            if (mediaPlayer != null && mediaPlayer.isPlaying())
                updatePlayback();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Both must exist before any command arrives; showNotification uses the manager to create
        // its channel.
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        audioFocusHelper = new AudioFocusHelper(getApplicationContext(), this);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        stopPlayback(true);
        // The player is already gone by now, so this call only abandons focus and marks
        // NO_FOCUS_NO_DUCK.
        onFocusLost();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        String packageName = getPackageName();
        // With START_NOT_STICKY the system does not restart the service after a kill, so no null
        // intent is handed in here.
        String action = intent.getAction();
        if (!TextUtils.isEmpty(action)) {
            // Defaults to -1; for NEXT a value of 1 means play true, and for PREVIOUS it means
            // isUserEvent true.
            int value = intent.getIntExtra("value", -1);
            if (action.equals(packageName + TOGGLE_PLAYBACK)) {
                togglePlayPause();
            }else if (action.equals(packageName + PLAYER_PLAY)){
                // Branches that can change tracks show the notification first, which puts the
                // service in the foreground right away.
                showNotification();
                play();
            }
            else if (action.equals(packageName + PLAYER_NEXT)) {
                showNotification();
                playNext(false,value == 1);
            } else if (action.equals(packageName + STOP)) {
                showNotification();
                stopPlayer();
            } else if (action.equals(packageName + PLAYER_PREVIOUS)) {
                showNotification();
                playPrevious(value == 1);
            } else if (action.equals(packageName + PLAYER_SEEK)) {
                seekTo(intent.getIntExtra("value", -1));
            }
        }
        return START_NOT_STICKY;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is controlled only through start intents.
        return null;
    }
}

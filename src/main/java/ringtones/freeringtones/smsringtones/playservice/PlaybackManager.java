/*
 * Process-wide singleton holding the ringtone playlist, the selected index and model, the active
 * MediaPlayer reference and a loading flag, which both the playback service and its broadcast
 * receiver read. next and previous move position and currentModel together and consult the repeat
 * type from AppPrefs. setPlaylist and selectModel find position by comparing models with equals.
 * release drops the whole instance so the next getInstance starts empty, while clearPlaylist
 * resets only the playlist state. None of the methods lock.
 */
package ringtones.freeringtones.smsringtones.playservice;

import android.content.Context;
import android.media.MediaPlayer;

import java.util.ArrayList;

import ringtones.freeringtones.smsringtones.model.RingtoneModel;

import unnamed.NetworkUtils;
import unnamed.AppPrefs;

public class PlaybackManager {
    private ArrayList<RingtoneModel> playlist;
    private static PlaybackManager instance;
    private RingtoneModel currentModel;
    private MediaPlayer mediaPlayer;
    /**
     * -1 means nothing is selected; next and previous return null while it is negative, so
     * setPlaylist or selectModel must set it first.
     */
    private int position = -1;
    private boolean loading;

    private PlaybackManager() {}

    public static PlaybackManager getInstance(){
        if (instance == null)
            instance = new PlaybackManager();

        return instance;
    }

    public RingtoneModel getCurrentModel() {
        return currentModel;
    }

    public ArrayList<RingtoneModel> getPlaylist() {
        return playlist;
    }

    /**
     * Advances and returns the model to play, or null. Example with three items at position 2 and
     * repeat type 0: position becomes 3 and wraps to 0, and currentModel becomes the first item,
     * but null is returned unless play is true or the repeat type is 2.
     */
    public RingtoneModel next(Context context, boolean shouldStop, boolean play){
        RingtoneModel ringtoneModel = null;

        if (playlist == null)
            return null;

        int size = playlist.size();
        if (size <= 0 || position < 0 || position > size)
            return null;

        int repeat = AppPrefs.getRepeatType(context);
        // Repeat type 1 with shouldStop keeps the position and returns the same model, so the
        // current track plays again.
        if (repeat == 1 && shouldStop && currentModel != null) {
            return currentModel;
        }


        position++;
        if (position >= size) {
            position = 0;
            ringtoneModel =  playlist.get(0);
            currentModel = ringtoneModel;
            if (repeat == 2 || play) {
                ringtoneModel.setAddListenCount(false);
                return currentModel;
            }
        } else {
            ringtoneModel = playlist.get(position);
            currentModel = ringtoneModel;
            currentModel.setAddListenCount(false);
            return currentModel;
        }

        // Reached only after a wrap that was not allowed; currentModel has still moved to the
        // first item.
        return null;
    }

    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    /**
     * Mirrors next: from position 0 in a three-item list, position wraps to 2 and that item
     * becomes current, but it is returned only when the repeat type is 2 or isUserEvent is true.
     */
    public RingtoneModel previous(Context context, boolean isUserEvent){

        if (playlist == null)
            return null;

        int size = playlist.size();
        if (size <= 0 || position < 0 || position > size)
            return null;


        RingtoneModel ringtoneModel = null;
        int repeat = AppPrefs.getRepeatType(context);

        position--;
        if (position < 0) {
            position = size - 1;

            ringtoneModel = playlist.get(position);
            currentModel = ringtoneModel;
            if (repeat == 2 || isUserEvent) {
                currentModel.setAddListenCount(false);
                return currentModel;
            }
        } else {
            currentModel = playlist.get(position);
            currentModel.setAddListenCount(false);

            return currentModel;
        }

        return null;
    }
    /**
     * Needs at least two tracks, and a current track that is not offline needs a network
     * connection. Past that, the result is true only before the last index: three items at
     * position 1 give true, at position 2 false, whatever the repeat type.
     */
    public boolean hasNext(Context context){
        try {
            if (playlist == null || playlist.size() < 2)
                return false;


            if (currentModel != null && !currentModel.isOfflineTrack() && !NetworkUtils.isNetworkAvailable(context)){
                return false;
            }

            return (position >= 0 && position < (playlist.size() - 1));
        } catch (Exception e){
            e.printStackTrace();
        }

        return false;
    }

    public boolean hasTracks() {
        return playlist != null && playlist.size() > 0;
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isPlaying(){
        try {
            if (isPlayerActive())
                return mediaPlayer.isPlaying();

        } catch (Exception e){
            e.printStackTrace();
        }

        return false;
    }

    public boolean isCurrentId(long id){
        return currentModel != null && currentModel.getId() == id;
    }

    /**
     * A player with a nonzero audio session id counts as active; a null player or any exception
     * counts as inactive.
     */
    public boolean isPlayerActive(){
        try {
            if ((mediaPlayer != null ? mediaPlayer.getAudioSessionId() : 0) != 0)
                return true;
        } catch (Exception e){
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Also nulls the static instance, so code still holding the old reference sees its position
     * and loading flag. Clearing empties the very list passed to setPlaylist, because that
     * reference is stored rather than copied.
     */
    public void release(){
        if (playlist != null){
            playlist.clear();
            playlist = null;
        }
        currentModel = null;
        mediaPlayer = null;
        instance = null;
    }

    public void clearPlaylist() {
        if (playlist != null){
            playlist.clear();
            playlist = null;
        }

        loading = false;
        position = -1;
        currentModel = null;
    }


    /**
     * Makes the model current even when it is not in the list. position takes the index of the
     * first equal item; with no match it keeps its earlier value, and false is returned only when
     * that value is negative, after it is set to 0.
     */
    public boolean selectModel(RingtoneModel ringtoneModel){
        if (playlist == null || playlist.size() <= 0 || ringtoneModel == null)
            return false;

        currentModel = ringtoneModel;
        currentModel.setAddListenCount(false);

        for (RingtoneModel data : playlist) {
            if (data.equals(ringtoneModel)) {

                position = playlist.indexOf(data);
                break;
            }
        }

        if (position < 0) {
            position = 0;
            return false;
        }

        return true;
    }

    /**
     * A null list leaves position as it was and an empty list sets -1. Otherwise position follows
     * the current model: if it equals the item at index 4, position is 4, and with no match or no
     * current model it is 0.
     */
    public void setPlaylist(ArrayList<RingtoneModel> list) {
        if (playlist != null){
            playlist.clear();
            playlist = null;
        }

        loading = false;

        if (list != null){
            if (list.size() <= 0) {
                position = -1;
            } else {
                boolean reset = true;
                if (currentModel != null) {
                    for (RingtoneModel data : list) {
                        if (currentModel.equals(data)) {
                            position = list.indexOf(data);
                            reset = false;
                            break;
                        }
                    }
                }
                if (reset)
                    position = 0;
            }
        }

        playlist = list;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public void setMediaPlayer(MediaPlayer mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
    }
}

package ringtones.freeringtones.smsringtones;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.core.util.Consumer;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

import ringtones.freeringtones.smsringtones.libs.activity.BaseFragmentActivity;
import ringtones.freeringtones.smsringtones.model.CollectionModel;
import ringtones.freeringtones.smsringtones.model.RingtoneModel;
import ringtones.freeringtones.smsringtones.playservice.PlayerCallback;
import ringtones.freeringtones.smsringtones.playservice.SMSMusicService;

import unnamed.ActionCallback;
import unnamed.AppExecutors;
import unnamed.AppSession;
import unnamed.DebugLog;
import unnamed.DownloadUtils;
import unnamed.FileUtils;
import unnamed.RingtoneApi;
import unnamed.NetworkUtils;

/**
 * Base of the ringtone screens: sets the layout and binds it, keeps the detail-screen stack in
 * the tracked fragment list, talks to SMSMusicService, and runs the ringtone actions (download,
 * set as, cut, share, collections).
 */
public abstract class SMSRingFragmentActivity extends BaseFragmentActivity {
    public AppSession dataManager;
    public Bundle savedState;
    public String screenName;
    /**
     * When cleared, a back press nothing else takes goes through exitScreen instead of the base
     * class default.
     */
    public boolean shouldFinishOnBack = true;
    private Unbinder unbinder;
    private BroadcastReceiver playerReceiver;
    /**
     * This handler is bound to the main looper and is shared by runDelayed, stopFragmentTimers and
     * onDestroy.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private RingtoneModel contactRingtone;
    private boolean contactIsMusic;
    private ActionCallback contactDone;

    public abstract int getLayoutId();

    /**
     * Runs before the content view is set, so window features can still be requested.
     */
    protected void configureWindow() {
    }

    /**
     * Runs once the layout is bound.
     */
    public void onSetupData() {
    }

    /**
     * Builds the screen's content; a screen that must wait for a permission calls it itself.
     */
    public void initContent() {
    }

    /**
     * Called from onStop.
     */
    public void onStopFragments() {
    }

    /**
     * Called from onPause.
     */
    public void onPauseFragments() {
    }

    /**
     * By default the screen finishes, and true reports the back press as handled.
     */
    public boolean exitScreen() {
        finish();
        return true;
    }

    /**
     * An open search closes first, then the tracked fragments may take the press.
     */
    public boolean handleBackPress() {
        if (searchView != null && !searchView.isIconified()) {
            closeSearch();
            return true;
        }
        return handleFragmentBack();
    }

    // MARK: service bridge

    public void sendServiceAction(String action) {
        sendServiceActionWithCount(action, 0);
    }

    /**
     * Starts SMSMusicService with the package name plus action; a count of 0 sends no "value".
     */
    public void sendServiceActionWithCount(String action, int count) {
        try {
            Intent intent = new Intent(this, SMSMusicService.class);
            // The service sees the package name followed by action, so action is only the suffix.
            intent.setAction(getPackageName() + action);
            // A count of 0 is never sent, so the service finds no "value" extra at all.
            if (count != 0)
                intent.putExtra("value", count);
            // From Oreo on, a service started from the background must go through
            // startForegroundService, and the service then has to call startForeground in time.
            if (FileUtils.isOreoOrHigher()) {
                startForegroundService(intent);
            } else {
                startService(intent);
            }
        } catch (Exception e) {
            // A refused start is only logged, and the caller gets no sign of it.
            e.printStackTrace();
        }
    }

    /**
     * The service reports every state change in one broadcast whose "action" extra names it;
     * each is handed to the matching callback until the activity is destroyed.
     */
    public void registerPlayerCallback(PlayerCallback callback) {
        playerReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getStringExtra("action");
                if (action == null) {
                    return;
                }
                String packageName = getPackageName();
                if (action.equals(packageName + ".action.UPDATE_POS")) {
                    // A missing "value" extra reads as position 0.
                    callback.onProgress(intent.getIntExtra("value", 0));
                } else if (action.equals(packageName + ".action.PLAY")) {
                    callback.onPlayStateChanged(true);
                } else if (action.equals(packageName + ".action.PAUSE")) {
                    callback.onPlayStateChanged(false);
                } else if (action.equals(packageName + ".action.LOADING")) {
                    callback.onLoadingStarted();
                } else if (action.equals(packageName + ".action.DIMISS_LOADING")) {
                    callback.onLoadingFinished();
                } else if (action.equals(packageName + ".action.STOP")) {
                    callback.onPlaybackStopped();
                }
            }
        };
        IntentFilter filter = new IntentFilter(getPackageName() + ".action.ACTION_BROADCAST_PLAYER");
        // RECEIVER_NOT_EXPORTED, available from Android 13, keeps other apps from sending this
        // broadcast to the receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(playerReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(playerReceiver, filter);
        }
    }

    // MARK: ringtone actions

    /**
     * Saves the ringtone under the storage root by its url name, where the lists look for
     * downloads, tells the server of the download and puts it at the head of the downloaded list
     * (4).
     */
    public void downloadRingtone(RingtoneModel ringtone, ActionCallback onDone) {
        File dir = dataManager.getStorageRoot(this);
        // A null ringtone, no storage root or an empty url returns silently, with no toast.
        if (ringtone == null || dir == null || TextUtils.isEmpty(ringtone.getUrl())) {
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showShortToastRes(R.string.no_internet_connection);
            return;
        }
        showProgressRes(R.string.msg_wait);
        String url = String.format("https://media-host.example/ringtone/%1$s", ringtone.getUrl());
        AppExecutors.getInstance().backgroundExecutor().execute(() -> {
            // The url name doubles as the file name in the storage root.
            String path = DownloadUtils.downloadFile(url, dir.getAbsolutePath(), ringtone.getUrl());
            // The server count is updated only when a file path came back.
            if (!TextUtils.isEmpty(path)) {
                RingtoneApi.updateDownloadCount(this, ringtone.getId());
            }
            runOnUiThread(() -> onRingtoneDownloaded(ringtone, path, onDone));
        });
    }

    private void onRingtoneDownloaded(RingtoneModel ringtone, String path, ActionCallback onDone) {
        dismissProgress();
        if (TextUtils.isEmpty(path)) {
            showShortToastRes(R.string.load_file_failed);
            return;
        }
        ringtone.setPath(path);
        ringtone.setDownloaded(true);
        // List 4 gets a clone, not the ringtone object that the callers hold.
        dataManager.updateItem(4, ringtone.cloneObject());
        onDownloadFinished(ringtone.getId());
        if (onDone != null) {
            onDone.onAction();
        }
    }

    /**
     * Runs once a download has finished and the ringtone's file is in place; the main screen
     * marks it downloaded in its lists.
     */
    public void onDownloadFinished(long id) {
    }

    /**
     * Type 1 ringtone, 2 notification, 4 alarm, 12 all three. Setting needs the write-settings
     * grant; without it the system screen for it opens instead.
     */
    public void performSetAction(RingtoneModel ringtone, int type, boolean isMusic, ActionCallback onDone) {
        if (ringtone == null) {
            return;
        }
        // From Android M, writing system settings is a special grant that no permission dialog can
        // give. The system screen opens instead, and the user has to repeat the action afterwards.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(this)) {
            showShortToastRes(R.string.msg_allow_write_settings);
            try {
                startActivity(new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + getPackageName())));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        withLocalFile(ringtone, path -> {
            Uri uri = insertRingtone(type, ringtone.getName(), path, isMusic);
            if (uri == null) {
                showShortToastRes(R.string.error);
                return;
            }
            // 12 is this app's own code, not a RingtoneManager type (TYPE_ALL is 7), so it is
            // expanded here into the three defaults.
            if (type == 12) {
                RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_RINGTONE, uri);
                RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_NOTIFICATION, uri);
                RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_ALARM, uri);
            } else {
                RingtoneManager.setActualDefaultRingtoneUri(this, type, uri);
            }
            showShortToastRes(R.string.msg_ringtone_set);
            if (onDone != null) {
                onDone.onAction();
            }
        });
    }

    /**
     * Gives a contact the ringtone: the user picks the contact, then onActivityResult puts the file
     * in MediaStore and sets it as that contact's ringtone. Writing contacts needs the contacts
     * grant; without it the grant is asked for instead.
     */
    public void setContactRingtone(RingtoneModel ringtone, boolean isMusic, ActionCallback onDone) {
        if (ringtone == null) {
            return;
        }
        // Only WRITE_CONTACTS is checked, but both contact permissions are requested under code
        // 1003.
        if (!NetworkUtils.hasPermissions(this, Manifest.permission.WRITE_CONTACTS)) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS}, 1003);
            return;
        }
        // These are kept in fields because the contact picker returns later, in onActivityResult.
        contactRingtone = ringtone;
        contactIsMusic = isMusic;
        contactDone = onDone;
        try {
            // Request code 1002 is matched in onActivityResult.
            startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), 1002);
        } catch (ActivityNotFoundException e) {
            showShortToastRes(R.string.error);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, a missing contact uri or no pending ringtone ends here silently.
        if (requestCode != 1002 || resultCode != RESULT_OK || data == null || data.getData() == null || contactRingtone == null) {
            return;
        }
        // These are copied into locals before the background lookup, so a later setContactRingtone
        // call cannot swap them mid-action.
        RingtoneModel ringtone = contactRingtone;
        ActionCallback onDone = contactDone;
        withLocalFile(ringtone, path -> {
            Uri uri = insertRingtone(RingtoneManager.TYPE_RINGTONE, ringtone.getName(), path, contactIsMusic);
            ContentValues values = new ContentValues();
            values.put(ContactsContract.Contacts.CUSTOM_RINGTONE, String.valueOf(uri));
            // uri is tested first, so the contact is never written with the string "null". A count
            // of 0 rows means the contact was not changed.
            if (uri == null || getContentResolver().update(data.getData(), values, null, null) <= 0) {
                showShortToastRes(R.string.error);
                return;
            }
            showShortToastRes(R.string.msg_ringtone_set);
            if (onDone != null) {
                onDone.onAction();
            }
        });
    }

    /**
     * There is no cutter screen here: the file goes to an audio editor on the device.
     */
    public void openCutter(RingtoneModel ringtone) {
        if (ringtone == null) {
            return;
        }
        withLocalFile(ringtone, path -> {
            File file = new File(path);
            Uri uri = FileUtils.needsFileProvider() ? FileProvider.getUriForFile(this, getPackageName() + ".provider", file) : Uri.fromFile(file);
            Intent intent = new Intent(Intent.ACTION_EDIT);
            intent.setDataAndType(uri, "audio/*");
            // These grants let the editor read and write the file through the content uri.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                showShortToastRes(R.string.open_file_failed);
            }
        });
    }

    public void shareRingtone(RingtoneModel ringtone) {
        if (ringtone == null) {
            return;
        }
        withLocalFile(ringtone, this::shareFile);
    }

    /**
     * Finds or downloads the ringtone's file off the main thread, then hands its path to the
     * action on the main thread.
     */
    private void withLocalFile(RingtoneModel ringtone, Consumer<String> action) {
        showProgressRes(R.string.msg_wait);
        // getLinkStream runs off the main thread, and the action runs only on the main thread.
        AppExecutors.getInstance().backgroundExecutor().execute(() -> {
            String path = ringtone.getLinkStream(this, true);
            runOnUiThread(() -> {
                dismissProgress();
                // An empty path, or one that is not a regular file, counts as not found.
                if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
                    showShortToastRes(R.string.file_not_found);
                    return;
                }
                action.accept(path);
            });
        });
    }

    /**
     * Offers the collections (13) and a new one; a new collection is named first.
     */
    public void addToCollection(RingtoneModel ringtone, ActionCallback onDone) {
        ArrayList<CollectionModel> collections = (ArrayList<CollectionModel>) dataManager.getList(13);
        if (collections == null || collections.isEmpty()) {
            showCollectionActions(false, null, ringtone, onDone);
            return;
        }
        // Index 0 is the "new collection" entry, so collection i sits at i+1. For example, two
        // collections give three names, and which 2 maps back to collection 1.
        String[] names = new String[collections.size() + 1];
        names[0] = getString(R.string.title_new_collection);
        for (int i = 0; i < collections.size(); i++) {
            names[i + 1] = collections.get(i).getName();
        }
        new AlertDialog.Builder(this)
                .setTitle(R.string.title_add_to_collection)
                .setItems(names, (dialog, which) -> {
                    if (which == 0) {
                        showCollectionActions(false, null, ringtone, onDone);
                    } else {
                        putInCollection(collections.get(which - 1), ringtone, onDone);
                    }
                })
                .setNegativeButton(R.string.btn_cancel, null)
                .show();
    }

    private void putInCollection(CollectionModel collection, RingtoneModel ringtone, ActionCallback onDone) {
        // A null result means the ringtone is already in that collection, and nothing is saved.
        if (collection.addRingtoneModel(ringtone, true) == null) {
            showShortToastRes(R.string.msg_already_in_collection);
            return;
        }
        // List 14 gets a clone of the ringtone, then list 13 is saved with the change.
        dataManager.updateItem(14, ringtone.cloneObject());
        dataManager.saveList(13);
        if (onDone != null) {
            onDone.onAction();
        }
    }

    /**
     * Asks for a name: renames the collection when rename is set, otherwise creates one holding
     * the ringtone, if one is given.
     */
    public void showCollectionActions(boolean rename, CollectionModel collection, RingtoneModel ringtone, ActionCallback onDone) {
        EditText input = new EditText(this);
        input.setSingleLine(true);
        input.setHint(R.string.hint_collection_name);
        if (rename && collection != null) {
            input.setText(collection.getName());
        }
        new AlertDialog.Builder(this)
                .setTitle(rename ? R.string.title_rename : R.string.title_new_collection)
                .setView(input)
                .setPositiveButton(android.R.string.ok, (dialog, which) ->
                        saveCollection(input.getText().toString().trim(), rename ? collection : null, ringtone, onDone))
                .setNegativeButton(R.string.btn_cancel, null)
                .show();
    }

    private void saveCollection(String name, CollectionModel collection, RingtoneModel ringtone, ActionCallback onDone) {
        // An empty name and a name already in use are both rejected with the same toast.
        if (TextUtils.isEmpty(name) || dataManager.hasCollectionNamed(name)) {
            showShortToastRes(R.string.msg_collection_name_used);
            return;
        }
        if (collection != null) {
            collection.setName(name);
            dataManager.saveList(13);
        } else {
            CollectionModel created = new CollectionModel(name);
            if (ringtone != null) {
                // The return value is ignored here because the new collection starts empty.
                created.addRingtoneModel(ringtone, true);
                dataManager.updateItem(14, ringtone.cloneObject());
            }
            dataManager.updateItem(13, created);
        }
        if (onDone != null) {
            onDone.onAction();
        }
    }

    // MARK: ads and events

    /**
     * No ad is ever loaded here, so the action runs at once.
     */
    public void runWithAd(int count, ActionCallback action) {
        if (action != null) {
            action.onAction();
        }
    }

    public void trackEvent(String category, String label) {
        DebugLog.log("DCM", "=====>event " + screenName + " " + category + "=" + label);
    }

    public void trackActionEvent(String category, String action, String label) {
        DebugLog.log("DCM", "=====>event " + screenName + " " + category + "/" + action + "=" + label);
    }

    public void trackRingtoneEvent(String event, long id, String name) {
        DebugLog.log("DCM", "=====>event " + screenName + " " + event + "=" + id + " " + name);
    }

    // MARK: helpers

    /**
     * For example, 125000 ms shows as "02:05".
     */
    public String formatTime(long millis) {
        // Minutes do not roll over into hours: 3725000 ms shows as "62:05".
        long seconds = millis / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    public void dismissKeyboard() {
        NetworkUtils.hideKeyboard(this, getWindow().getDecorView());
    }

    public void runDelayed(Runnable action) {
        // The delay is a fixed 500 ms. stopFragmentTimers and onDestroy cancel anything still
        // pending.
        handler.postDelayed(action, 500);
    }

    public void stopFragmentTimers() {
        // The null token removes every pending callback and message on this handler, not only
        // those from runDelayed.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This must come before super.onCreate and setContentView, while window features can still
        // be requested.
        configureWindow();
        super.onCreate(savedInstanceState);
        savedState = savedInstanceState;
        dataManager = AppSession.getInstance(this);
        // The fragment list must exist before the saved tags are restored into it, and both happen
        // before the layout is set.
        initFragmentList();
        restoreFragmentTags(savedInstanceState);
        setContentView(getLayoutId());
        unbinder = ButterKnife.bind(this);
        onSetupData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        onPauseFragments();
    }

    @Override
    protected void onStop() {
        super.onStop();
        onStopFragments();
    }

    @Override
    protected void onDestroy() {
        // Pending callbacks are cleared before the views are unbound, so no delayed action touches
        // cleared fields.
        handler.removeCallbacksAndMessages(null);
        if (playerReceiver != null) {
            unregisterReceiver(playerReceiver);
            playerReceiver = null;
        }
        if (unbinder != null) unbinder.unbind();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (handleBackPress()) {
                return true;
            }
            // Back goes to handleBackPress first. If nothing there took it and shouldFinishOnBack
            // is cleared, exitScreen decides. Otherwise the base class handles it.
            if (!shouldFinishOnBack) {
                return exitScreen();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up button steps back through the detail screens like the back key.
        if (item.getItemId() == android.R.id.home) {
            return handleBackPress();
        }
        return super.onOptionsItemSelected(item);
    }
}

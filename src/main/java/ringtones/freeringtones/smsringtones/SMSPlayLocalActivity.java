package ringtones.freeringtones.smsringtones;

import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdkUtils;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.warkiz.widget.IndicatorSeekBar;

import eu.gsottbauer.equalizerview.EqualizerView;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import ringtones.freeringtones.smsringtones.libs.view.CircularProgressBar;
import ringtones.freeringtones.smsringtones.model.RingtoneModel;
import ringtones.freeringtones.smsringtones.playservice.PlaybackManager;

import unnamed.ActionCallback;
import unnamed.AppExecutors;
import unnamed.DebugLog;
import unnamed.FileUtils;
import unnamed.NetworkUtils;
import unnamed.PagedListContract;
import unnamed.StringUtils;

/**
 * Activity that is its own click listener and MediaPlayer listener, so every player callback and
 * bound button lands in the methods below.
 */
public class SMSPlayLocalActivity extends SMSRingFragmentActivity
        implements View.OnClickListener,
        MediaPlayer.OnPreparedListener,
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnCompletionListener {
    @BindView(R.id.txt_duration)
    TextView mTvDuration;
    @BindView(R.id.txt_current_time)
    TextView mTvCurrentTime;
    @BindView(R.id.txt_songs)
    TextView mTvSongs;
    @BindView(R.id.btn_play)
    FloatingActionButton mBtnPlay;
    @BindView(R.id.seekbar)
    IndicatorSeekBar mSeekbar;
    @BindView(R.id.btn_cut)
    ImageView mBtnCut;
    @BindView(R.id.progress_bar)
    CircularProgressBar mProgressBar;
    @BindView(R.id.layout_content)
    LinearLayout mLayoutContent;
    @BindView(R.id.equalizer)
    EqualizerView mEqualizer;
    @BindView(R.id.layout_medium_ads)
    RelativeLayout mLayoutMediumAds;
    @BindView(R.id.layout_image_play)
    View mLayoutImagePlay;

    /**
     * Source of playback and of the set actions: the intent data string at first, then possibly a
     * MediaStore DATA path from findSongTitle, then the local copy from onFileReady.
     */
    private String mPath;
    /**
     * mSongKey is the file name taken from mPath in showSongName and also names the local copy;
     * mTempPath is set only by onFileReady and names the file onDestroy may delete.
     */
    private String mSongKey, mTempPath;
    /**
     * When true, onDestroy leaves the copied file in place; set by any completed set action and
     * when an earlier copy is reused.
     */
    private boolean mKeepFile;
    private RingtoneModel mRingtone;
    /**
     * Runs the one-second progress loop; releasePlayer clears every pending post on it.
     */
    private final Handler mHandler = new Handler();
    private Uri mUri;
    /**
     * Null before startPlayback and after releasePlayer; the play button recreates it when null.
     */
    private MediaPlayer mPlayer;
    private MaxAdView mAdView;

    @Override
    public int getLayoutId() {
        shouldFinishOnBack = false;
        return R.layout.activity_mp3_details;
    }

    /**
     * Shows the default state and loads the ads once the callback reports true.
     */
    private void onConnectivityChanged(boolean connected) {
        if (connected) {
            showDefaultState();
            loadAd();
        }
    }

    /**
     * Copies a content:// uri to a local file first if needed, then runs the action.
     */
    private void prepareLocalFile(final ActionCallback action) {
        if (mPath != null && mPath.startsWith("content://")) {
            File rootFolder = dataManager.getStorageRoot(this);
            // Without a storage folder or a song key the action is dropped and nothing is shown to
            // the user.
            if (rootFolder == null || TextUtils.isEmpty(mSongKey)) {
                return;
            }
            // The wait dialog stays up until onFileReady dismisses it on the UI thread.
            showProgressRes(R.string.msg_wait);
            //copy file
            AppExecutors.getInstance().backgroundExecutor().execute(() -> copyUriToFile(rootFolder, action));
        } else {
            if (action != null) action.onAction();
        }
    }

    private boolean hasStoragePermission() {
        // When no permission is needed the check passes without asking the system.
        if (FileUtils.isPermissionExempt()) return true;
        return NetworkUtils.hasPermissions(this, PagedListContract.STORAGE_PERMISSIONS);
    }

    private boolean requestStoragePermission() {
        try {
            // Returns true only when a request was actually sent, telling onCreate to wait for
            // onRequestPermissionsResult; false, including after a swallowed exception, means go
            // on at once.
            if (FileUtils.needsRuntimePermission()) {
                if(!hasStoragePermission()) {
                    ActivityCompat.requestPermissions(this, PagedListContract.STORAGE_PERMISSIONS, 1001);;
                    return true;
                }
            }
        }catch (Exception ex){ex.printStackTrace();}
        return false;
    }

    /**
     * Copies the bytes behind mUri into a file in the given folder,
     * reusing the file if it already exists.
     */
    private void copyUriToFile(File rootFolder, ActionCallback action) {
        String filePath = null;
        try {
            if (mUri != null) {
                // The same key always maps to the same name, so opening the same item again reuses
                // the copy; e.g. key "123" has hashCode 48690, giving "ring_48690_123".
                File outFile = new File(rootFolder, "ring_"+Math.abs(mSongKey.hashCode())+"_"+mSongKey);
                // A key whose canonical path resolves outside rootFolder, such as one holding
                // "..", leaves filePath null, and onFileReady then closes the screen.
                if (!isInsideFolder(rootFolder, outFile)) {
                    filePath = null;
                } else if (outFile.exists() && outFile.isFile()) {
                    filePath = outFile.getAbsolutePath();
                    // A reused file may belong to an earlier session, so it is marked to survive
                    // onDestroy.
                    mKeepFile = true;
                    DebugLog.log("DCM", "======>file exist=" + filePath);
                }else {
                    // try-with-resources closes the descriptor once the copy returns.
                    try (ParcelFileDescriptor descriptor = getContentResolver().openFileDescriptor(mUri, "r")) {
                        FileDescriptor fileDescriptor = descriptor.getFileDescriptor();
                        InputStream inputStream = new FileInputStream(fileDescriptor);
                        filePath = FileUtils.copyToFile(inputStream, outFile);
                    }
                    DebugLog.log("DCM", "======>file New=" + filePath);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        final String copyFilePath = filePath;
        // The result goes back to the UI thread because onFileReady touches views and the fields
        // the click handlers read.
        runOnUiThread(() -> onFileReady(copyFilePath, action));
    }

    /**
     * Compares canonical paths, so symlinks and ".." are resolved before the prefix test.
     */
    private static boolean isInsideFolder(File folder, File file) throws IOException {
        String base = folder.getCanonicalPath();
        // The trailing separator stops a sibling with a longer name from passing; without it
        // "/data/ab/x" would count as inside "/data/a" only by accident of the prefix, e.g.
        // "/data/abc" starts with "/data/ab".
        if (!base.endsWith(File.separator)) base = base + File.separator;
        return file.getCanonicalPath().startsWith(base);
    }

    /**
     * Runs on the UI thread after a copy; an empty path ends the screen, otherwise later playback
     * and set actions use the local file instead of the content URI.
     */
    private void onFileReady(String filePath, ActionCallback action) {
        dismissProgress();
        if (TextUtils.isEmpty(filePath)) {
            exitScreen();
            return;
        }

        mPath = filePath;
        // Recording the copy here is what lets onDestroy delete it when no set action kept it.
        mTempPath = filePath;
        if (mRingtone != null) mRingtone.setPath(filePath);

        //all is ready
        if (action != null) action.onAction();
    }

    //a ringtone is set success, keep the copied file
    private void onNotificationSetDone() {
        mKeepFile = true;
    }

    private void onAlarmSetDone() {
        mKeepFile = true;
    }

    private void onContactSetDone() {
        mKeepFile = true;
    }

    private void onRingtoneSetDone() {
        mKeepFile = true;
    }

    private void setAsRingtone() {
        performSetAction(mRingtone, RingtoneManager.TYPE_RINGTONE, true, () -> onRingtoneSetDone());
    }

    private void shareRingtone() {
        shareRingtone(mRingtone);
    }

    private void setAsNotification() {
        performSetAction(mRingtone, RingtoneManager.TYPE_NOTIFICATION, true, () -> onNotificationSetDone());
    }

    private void setAsAlarm() {
        performSetAction(mRingtone, RingtoneManager.TYPE_ALARM, true, () -> onAlarmSetDone());
    }

    private void setAsContactRingtone() {
        setContactRingtone(mRingtone, true, () -> onContactSetDone());
    }

    /**
     * Re-posts itself only while the position is below the duration, so the loop stops on its own
     * at the end; an exception also ends the loop.
     */
    private void updateProgress() {
        try {
            if (mPlayer != null) {
                int currentPosition = mPlayer.getCurrentPosition();
                if (currentPosition < mPlayer.getDuration()) {
                    showCurrentTime(currentPosition);
                    scheduleProgressUpdate();
                }
            }
        }catch (Exception ex) {ex.printStackTrace();}
    }

    private void releasePlayer() {
        // Pending progress posts are cleared first so none runs against a released player.
        mHandler.removeCallbacksAndMessages(null);
        try {
            if (mPlayer != null) {
                mPlayer.stop();
                mPlayer.release();
                // Nulling the field is what makes the play button call startPlayback again.
                mPlayer = null;
            }
        }catch (Exception ex) {ex.printStackTrace();}
    }

    private void pausePlayback() {
        try {
            if (mPlayer != null && mPlayer.isPlaying()) {
                mPlayer.pause();
                mEqualizer.stopBars();
                mBtnPlay.setImageResource(R.drawable.ic_play_arrow_white);
            }
        }catch (Exception ex) {ex.printStackTrace();}
    }

    /**
     * Reads the prepared player's length, hides the cut button for files over 360000 ms (six
     * minutes) and shows mm:ss; e.g. 185000 ms gives 185 s and "03:05". Any exception closes the
     * screen.
     */
    private void showDuration() {
        try {
            long duration = mPlayer.getDuration();
            if (mRingtone != null) mRingtone.setDuration(duration);
            int maxDuration = 360000;
            mBtnCut.setVisibility(duration > maxDuration ? View.GONE : View.VISIBLE);
            duration /= 1000;
            String min = String.valueOf((int) (duration / 60));
            String sec = String.valueOf((int) (duration % 60));
            // Only single digits are padded; 100 minutes or more prints three digits.
            if (min.length() < 2) {
                min = "0" + min;
            }
            if (sec.length() < 2) {
                sec = "0" + sec;
            }
            mTvDuration.setText(min + ":" + sec);
            mTvCurrentTime.setText("00:00");
        }catch (Exception ex){
            ex.printStackTrace();
            exitScreen();
        }
    }

    /**
     * Derives mSongKey from mPath; a digits-only key is looked up as a MediaStore audio ID, which
     * may also replace mPath, and any other key is URL-decoded and shown as the title.
     */
    private void showSongName() {
        if (TextUtils.isEmpty(mPath)) {
            mTvSongs.setText(R.string.ringtone_name_default);
            return;
        }
        try {
            mSongKey = StringUtils.extractFileName(mPath);
            if (TextUtils.isEmpty(mSongKey)) {
                mTvSongs.setText(R.string.ringtone_name_default);
            } else {
                if (TextUtils.isDigitsOnly(mSongKey)) {
                    String title = findSongTitle(mSongKey);
                    if (!TextUtils.isEmpty(title)) {
                        mTvSongs.setText(title);
                        trackEvent("DeepLinkSong", title);
                        mRingtone.setName(title);
                    } else {
                        mTvSongs.setText(R.string.ringtone_name_default);
                    }
                }else {
                    String title = StringUtils.urlDecode(mSongKey);
                    mTvSongs.setText(title);
                    trackEvent("DeepLinkSong", title);
                    mRingtone.setName(title);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            mTvSongs.setText(R.string.ringtone_name_default);
        }
    }

    /**
     * Zero is skipped, so the label keeps "00:00" until the first tick past zero; the seekbar gets
     * a percentage, e.g. 30000 ms of 120000 ms gives 25.
     */
    private void showCurrentTime(int currentTime) {
        if (currentTime > 0) {
            try {
                long seconds = currentTime / 1000;
                String min = String.valueOf((int) (seconds / 60));
                String sec = String.valueOf((int) (seconds % 60));
                if (min.length() < 2) {
                    min = "0" + min;
                }
                if (sec.length() < 2) {
                    sec = "0" + sec;
                }
                mTvCurrentTime.setText(min + ":" + sec);
                int progress = (int) (((float) currentTime / mPlayer.getDuration()) * 100f);
                mSeekbar.setProgress(progress);
            }catch (Exception ex) {ex.printStackTrace();}
        }
    }

    private void showLoading(boolean show) {
        mProgressBar.setVisibility(show ? View.VISIBLE : View.GONE);
        mLayoutContent.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    /**
     * Stops the playback service first when it has tracks so two sources do not play at once;
     * prepare() blocks until the source is ready, and starting is left to onPrepared.
     */
    private void startPlayback() {
        if (PlaybackManager.getInstance().hasTracks()) {
            sendServiceAction(".action.STOP");
        }
        try {
            showLoading(true);
            mPlayer = new MediaPlayer();
            mPlayer.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
            mPlayer.setOnPreparedListener(SMSPlayLocalActivity.this);
            mPlayer.setOnCompletionListener(SMSPlayLocalActivity.this);
            mPlayer.setOnErrorListener(SMSPlayLocalActivity.this);
            //content uris are opened through the content resolver
            if (mPath.startsWith("content://")) {
                // Content URIs need the context form of setDataSource; after a copy mPath is a
                // file path and takes the plain branch.
                mPlayer.setDataSource(SMSPlayLocalActivity.this, mUri);
            } else {
                mPlayer.setDataSource(mPath);
            }
            mPlayer.prepare();
        } catch (Exception ex) {
            ex.printStackTrace();
            showShortToastRes(R.string.load_file_failed);
            exitScreen();
        }
    }

    /**
     * A single delayed post; updateProgress posts the next one, which forms the loop.
     */
    private void scheduleProgressUpdate() {
        mHandler.postDelayed(() -> {
            updateProgress();
        }, 1000);
    }

    @Override
    public boolean exitScreen() {
        finish();
        return true;
    }

    /**
     * Looks up TITLE and DATA for one MediaStore audio _ID and returns the title, or null when the
     * ID is null, not found or the query fails; the cursor is closed in every case.
     */
    public String findSongTitle(String id) {
        Cursor cursor = null;
        try {
            if (id != null) {
                String[] cols = new String[]{
                        MediaStore.Audio.Media.TITLE,
                        MediaStore.Audio.Media.DATA
                };
                String sel = MediaStore.Audio.Media._ID + " = ?";
                cursor = this.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, cols, sel, new String[]{id}, null);
                if (cursor != null && cursor.moveToFirst()) {
                    int titleIndex = cursor.getColumnIndex(cols[0]);
                    int dataIndex = cursor.getColumnIndex(cols[1]);
                    String title = cursor.getString(titleIndex);
                    String path = cursor.getString(dataIndex);
                    // Side effect: the file path from MediaStore replaces mPath and the model's
                    // path, so playback uses that path.
                    if (mRingtone != null) {
                        mPath = path;
                        mRingtone.setPath(path);
                    }
                    return title;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    // Sets up the screen and starts playback
    @Override
    public void initContent() {
        showSongName();
        showDefaultState();
        loadAd();
        initBannerState();
        if (!NetworkUtils.isNetworkAvailable(this)) {
            registerConnectivityReceiver(connected -> onConnectivityChanged(connected));
        }
        startPlayback();
    }

    /**
     * The play image holds the ad area until an ad fills it.
     */
    private void showDefaultState() {
        if (mLayoutMediumAds != null) mLayoutMediumAds.setVisibility(View.GONE);
        if (mLayoutImagePlay != null) mLayoutImagePlay.setVisibility(View.VISIBLE);
    }

    /**
     * With native ads switched off in the remote settings the ad area stays hidden.
     */
    private void initBannerState() {
        // The setting is read from dataManager; when it is off both the ad area and the play image
        // are hidden.
        if (!dataManager.isAllowNativeAds()) {
            hideAdViews();
        }
    }

    public void hideAdViews() {
        if (mLayoutMediumAds != null) mLayoutMediumAds.setVisibility(View.GONE);
        if (mLayoutImagePlay != null) mLayoutImagePlay.setVisibility(View.GONE);
    }

    public void showAdContainer() {
        if (mLayoutMediumAds != null) mLayoutMediumAds.setVisibility(View.VISIBLE);
        if (mLayoutImagePlay != null) mLayoutImagePlay.setVisibility(View.GONE);
    }

    // ==================== Public Methods ====================

    /**
     * Load MAX MREC Ad
     */
    public void loadAd() {
        // The child count check keeps a second ad view from being added when this runs again from
        // onConnectivityChanged; offline with an empty container both areas are hidden.
        if (NetworkUtils.isNetworkAvailable(this) && mLayoutMediumAds != null && mLayoutMediumAds.getChildCount() == 0) {
            // Initialize Max Ad View with the MREC ad unit
            this.mAdView = new MaxAdView("YOUR_MREC_AD_UNIT_ID", MaxAdFormat.MREC, this);

            // Create the Listener
            this.mAdView.setListener(new MaxAdViewAdListener() {
                @Override
                public void onAdLoaded(MaxAd ad) {
                }

                @Override
                public void onAdDisplayed(MaxAd ad) {
                }

                @Override
                public void onAdHidden(MaxAd ad) {
                }

                @Override
                public void onAdClicked(MaxAd ad) {
                }

                @Override
                public void onAdLoadFailed(String adUnitId, int errorCode) {
                    Log.e("DCM", "=====>onAdLoadFailed errorCode="+errorCode);
                    hideAdViews();
                }

                @Override
                public void onAdDisplayFailed(MaxAd ad, int errorCode) {
                    Log.e("DCM", "=====>onAdDisplayFailed errorCode="+errorCode);
                    hideAdViews();
                }

                @Override
                public void onAdExpanded(MaxAd ad) {
                }

                @Override
                public void onAdCollapsed(MaxAd ad) {
                }
            });

            // MREC size: 300x250
            int widthPx = AppLovinSdkUtils.dpToPx(this, 300);
            // An MREC is 300 by 250 dp, converted to pixels for this screen's density.
            int heightPx = AppLovinSdkUtils.dpToPx(this, 250);

            // Center the MREC
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(widthPx, heightPx);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            this.mAdView.setLayoutParams(layoutParams);

            mLayoutMediumAds.addView(this.mAdView);
            // The container is shown before the load starts; the failure callbacks hide it again.
            showAdContainer();

            // Load the ad
            this.mAdView.loadAd();
        } else if (mLayoutMediumAds != null && mLayoutMediumAds.getChildCount() == 0) {
            hideAdViews();
        }
    }

    /********************** CALLBACKS **********************/
    //------------------ media player callbacks  ----------------------
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Any player error shows a toast, frees the player and closes the screen.
        showShortToastRes(R.string.load_file_failed);
        releasePlayer();
        exitScreen();
        return false;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // The seekbar is set to 100 by hand because updateProgress stops before the position
        // reaches the duration; releasing here makes the next play click start from the beginning.
        mBtnPlay.setImageResource(R.drawable.ic_play_arrow_white);
        mSeekbar.setProgress(100);
        mEqualizer.stopBars();
        releasePlayer();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // The content replaces the spinner only once the source is ready; the duration must be
        // read before the progress loop, which divides by it.
        showLoading(false);
        mEqualizer.animateBars();
        mPlayer.start();
        mBtnPlay.setImageResource(R.drawable.ic_pause_white);
        showDuration();
        scheduleProgressUpdate();
    }

    @Override
    @OnClick
    public void onClick(View v) {
        // Set and share actions need mRingtone and pause playback before prepareLocalFile may copy
        // the file; btn_cut leads to sharing.
        int id = v.getId();
        if (id == R.id.btn_back) {
            exitScreen();
        } else if (id == R.id.btn_help) {
            startActivity(new Intent(this, SMSSplashActivity.class));
            exitScreen();
        } else if (id == R.id.btn_set_ringtone) {
            if (mRingtone != null) {
                pausePlayback();
                prepareLocalFile(() -> setAsRingtone());
            }
        } else if (id == R.id.btn_cut) {
            if (mRingtone != null) {
                pausePlayback();
                prepareLocalFile(() -> shareRingtone());
            }
        } else if (id == R.id.btn_set_notification) {
            if (mRingtone != null) {
                pausePlayback();
                prepareLocalFile(() -> setAsNotification());
            }
        } else if (id == R.id.btn_set_alarm) {
            if (mRingtone != null) {
                pausePlayback();
                prepareLocalFile(() -> setAsAlarm());
            }
        } else if (id == R.id.btn_set_contact) {
            if (mRingtone != null) {
                pausePlayback();
                prepareLocalFile(() -> setAsContactRingtone());
            }
        } else if (id == R.id.btn_play) {
            // A null player means playback finished or failed, so a fresh one is built.
            if (mPlayer != null) {
                if (mPlayer.isPlaying()) {
                    mPlayer.pause();
                    mEqualizer.stopBars();
                    mBtnPlay.setImageResource(R.drawable.ic_play_arrow_white);
                } else {
                    mBtnPlay.setImageResource(R.drawable.ic_pause_white);
                    mEqualizer.animateBars();
                    mPlayer.start();
                }
            } else {
                startPlayback();
            }
        }
    }

    @Override
    protected void configureWindow() {
        super.configureWindow();
        // requestFeature only takes effect before the content view is set, so this hook has to run
        // before that.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            String action = intent.getAction();
            // A missing intent, or a VIEW intent without an audio type or data, closes the screen
            // before any view is touched.
            String type = intent.getType();
            // getAction may be null, as in an explicit launch. Intents whose action is not VIEW
            // skip the type check and still go on with mPath as it is.
            if(Intent.ACTION_VIEW.equals(action)) {
                if (type != null && type.startsWith("audio/")) {
                    mPath = intent.getDataString();
                    mUri = intent.getData();
                    DebugLog.log("DCM", "===========>mUriData=" + mPath);
                    if (TextUtils.isEmpty(mPath)) {
                        exitScreen();
                        return;
                    }
                } else {
                    exitScreen();
                    return;
                }
            }
        } else {
            exitScreen();
            return;
        }
        mTvCurrentTime.setText("00:00");
        mTvDuration.setText("00:00");
        this.screenName = "DeepLinkScreen";
        mEqualizer.stopBars();
        // Only onProgressChanged acts; the other callbacks are left empty.
        mSeekbar.setOnSeekChangeListener(new IndicatorSeekBar.OnSeekBarChangeListener() {
            @Override
            public void onSectionChanged(IndicatorSeekBar seekBar, int progress, String tickText, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar, int progress) {

            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(IndicatorSeekBar seekBar, int progress, float progressFloat, boolean fromUser) {
                // The fromUser check keeps setProgress from showCurrentTime from seeking; a user
                // drag to 25 on a 120000 ms file seeks to 30000 ms.
                if (fromUser) {
                    if (mPlayer != null) {
                        int time = (int) (mPlayer.getDuration() * progress / 100f);
                        mPlayer.seekTo(time);
                    }
                }
            }
        });

        try {
            mPath = StringUtils.urlDecode(mPath);
            if (mPath.startsWith("/file:") || mPath.startsWith("file://")) {
                mPath = mPath.replace("/file:", "");
                mPath = mPath.replace("file://", "");
            }
        }catch (Exception ex) {ex.printStackTrace();}

        // Starts with a placeholder name and the current time as its first argument; showSongName
        // sets the real name later.
        mRingtone = new RingtoneModel(System.currentTimeMillis(), "<unknown>");
        mRingtone.setPath(mPath);


        // The empty branch means a request is pending; initContent then runs from
        // onRequestPermissionsResult.
        if (requestStoragePermission()) {

        } else {
            initContent();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 1001 is the code requestStoragePermission sends; a denial or an exception shows a toast
        // and closes the screen.
        if (requestCode == 1001) {
            try {
                if (NetworkUtils.allGranted(grantResults)) {
                    initContent();
                } else {
                    showShortToastRes(R.string.open_file_failed);
                    exitScreen();
                }
            }catch (Exception ex) {
                ex.printStackTrace();
                showShortToastRes(R.string.open_file_failed);
                exitScreen();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The player and ad are freed first; then the temp copy is deleted only when no set action
        // kept it and a copy was made.
        releasePlayer();
        // Destroy the ad if not null
        if (mAdView != null) mAdView.destroy();
        if (!mKeepFile && !TextUtils.isEmpty(mTempPath)) {
            try {
                //delete temp
                new File(mTempPath).delete();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar home button closes the screen like the back button.
        if (id == android.R.id.home) {
            exitScreen();
        }
        return super.onOptionsItemSelected(item);
    }
}

/*
 * Runs the splash screen. When onStorageReady is called, it races a remote config fetch against an
 * 8 second timeout and copies the config values into dataManager. After a 1.5 second delay it
 * loads a first page of ringtones on a background executor. Back on the UI thread it checks for a
 * forced or optional update, may show a welcome dialog and then an interstitial, and finally
 * starts the main screen or the permission grant screen and finishes. The slowNetwork flag picked
 * by the config outcome is carried through every step, and timeoutHandler holds both the timeout
 * and the delayed load.
 */
package ringtones.freeringtones.smsringtones;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.safedk.android.utils.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

import ringtones.freeringtones.smsringtones.libs.activity.BaseSplashActivity;
import ringtones.freeringtones.smsringtones.libs.imageloader.GlideImageLoader;
import ringtones.freeringtones.smsringtones.libs.view.CircularProgressBar;
import ringtones.freeringtones.smsringtones.model.ResultModel;
import ringtones.freeringtones.smsringtones.model.RingtoneModel;

import unnamed.DebugLog;
import unnamed.PagedListContract;
import unnamed.NetworkUtils;
import unnamed.FileUtils;
import unnamed.RingtoneCache;
import unnamed.IntentLauncher;
import unnamed.RingtoneApi;
import unnamed.AppPrefs;
import unnamed.ActionCallback;
import unnamed.AppExecutors;
import unnamed.RemoteConfig;

public class SMSSplashActivity extends BaseSplashActivity implements PagedListContract {

    /**
     * Built in onCreate and read again later by checkUpdate, showWelcomeDialog and
     * startNextActivity, so those steps depend on onCreate having run first.
     */
    private RemoteConfig remoteConfig;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity. It
     * carries both the 8 second timeout and the 1.5 second delayed loadData, so clearing it
     * cancels either one.
     */
    private final Handler timeoutHandler = new Handler();
    @BindView(R.id.mProgressBar)
    CircularProgressBar mProgressBar;
    private MaterialDialog dialog;
    /**
     * Copied from the ringtone load result just before the interstitial step, then sent to the
     * next screen as the "already_loaded" extra.
     */
    private boolean alreadyLoaded;
    private final Random random = new Random();
    /**
     * Set on the first applyRemoteConfig call and never reset. Any later ready, failed or timeout
     * callback finds it true and does nothing.
     */
    private boolean configApplied;
    /**
     * True when the activity was launched by a ringtone picker action; showWelcome then turns the
     * splash interstitial off.
     */
    private boolean fromRingtonePicker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        remoteConfig = new RemoteConfig(this, 0L, R.xml.remote_config_defaults);
        // requestFeature has to run before any content view is set, which is why these window
        // calls come ahead of super.onCreate.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            String action = intent.getAction();
            if (!TextUtils.isEmpty(action)) {
                // The action is compared case-insensitively against the standard picker action and
                // one vendor-specific picker action.
                if (action.equalsIgnoreCase(RingtoneManager.ACTION_RINGTONE_PICKER) || action.equalsIgnoreCase("android.intent.action.HTC_RINGTONE_PICKER"))
                    fromRingtonePicker = true;
            }
        }
        DebugLog.setEnabled(false);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_splash;
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending timeout or delayed loadData so neither can run against a destroyed
        // activity.
        timeoutHandler.removeCallbacksAndMessages(null);
    }
    @Override
    public File getStorageDirectory() {
        return dataManager.getStorageRoot(this);
    }

    @Override
    public String[] getRequiredPermissions() {
        return STORAGE_PERMISSIONS;
    }

    @Override
    public void onStorageReady() {
        mProgressBar.setVisibility(View.VISIBLE);
        // The fetch and the 8 second timeout race each other. Whichever of the ready, failed or
        // timeout paths runs first decides the outcome, because applyRemoteConfig only acts once.
        remoteConfig.fetch(this::onConfigReady, this::onConfigFailed);
        timeoutHandler.postDelayed(this::onSplashTimeout, 8000L);
    }

    private void onConfigReady() {
        // Clears the timeout so a fetch that succeeds in time doesn't also go down the
        // slow-network path; once a path has run, its delayed loadData is kept.
        if (!configApplied)
            timeoutHandler.removeCallbacksAndMessages(null);
        // Still passes slowNetwork false. If the timeout or failure path already applied the
        // config, this call does nothing.
        applyRemoteConfig(false);
    }

    /**
     * A failed fetch is handled like a slow network. If another path already applied the config,
     * only the toast appears.
     */
    private void onConfigFailed() {
        showShortToastRes(R.string.msg_slow_network);
        applyRemoteConfig(true);
    }

    /**
     * Fires 8 seconds after onStorageReady unless onConfigReady removed it first. Its result is
     * the same as a failed fetch.
     */
    private void onSplashTimeout() {
        showShortToastRes(R.string.msg_slow_network);
        applyRemoteConfig(true);
    }


    /**
     * The configApplied flag makes this run only once per activity, even when success, failure and
     * timeout all arrive. The slowNetwork flag is passed along and later skips the network fetch
     * and the interstitial.
     */
    private void applyRemoteConfig(boolean slowNetwork) {
        try {
            if (!configApplied) {
                configApplied = true;
                boolean allowSplashAd = true, allowNativeBanner = true, allowAdOnSetRingtone = true, allowCountListen = true;
                // These defaults are kept whenever reading the config throws, so the dataManager
                // setters below always get a value.
                long catIdFeature = 0, searchCatTrending = 70, clickCatAds = 0, clickRingAds = 0, clickCollectionAds = 0, clickOtherAds = 0, sensitiveAdsDay = 0;
                try {
                    allowSplashAd = remoteConfig.getBooleanOrDefault("splash_ads", true);
                    allowNativeBanner = remoteConfig.getBooleanOrDefault("native_ads", true);
                    allowAdOnSetRingtone = remoteConfig.getBooleanOrDefault("set_ringtone_ads", true);
                    allowCountListen = remoteConfig.getBooleanOrDefault("allowCountListen", true);
                    // cat_id_feature has no fallback value. If this read throws, every read after
                    // it is skipped too, and those fields keep the defaults above.
                    catIdFeature = remoteConfig.getLong("cat_id_feature");
                    searchCatTrending = remoteConfig.getLongOrDefault("search_cat_trending", 70);
                    clickCatAds = remoteConfig.getLongOrDefault("click_cat_ads", 0);
                    clickRingAds = remoteConfig.getLongOrDefault("click_ring_ads", 0);
                    clickCollectionAds = remoteConfig.getLongOrDefault("click_collection_ads", 0);
                    // the other-ads value is only kept when the sensitive-ads value loads as well
                    long otherAds = remoteConfig.getLongOrDefault("click_other_ads", 0);
                    sensitiveAdsDay = remoteConfig.getLongOrDefault("sensitive_ads_day", 0);
                    clickOtherAds = otherAds;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The splash ad flag is not stored here. It travels only through loadData to
                // showWelcome.
                dataManager.setAllowNativeAds(allowNativeBanner);
                dataManager.setAllowCountListen(allowCountListen);
                dataManager.setAllowSetRingtoneAds(allowAdOnSetRingtone);
                dataManager.setFeatureCatId(catIdFeature);
                dataManager.setSearchCatTrending(searchCatTrending);
                dataManager.setSensitiveAdsDay(sensitiveAdsDay);
                dataManager.setClickCollectionAds(clickCollectionAds);
                dataManager.setClickOtherAds(clickOtherAds);
                dataManager.setClickCatAds(clickCatAds);
                dataManager.setClickRingAds(clickRingAds);
                // Effectively final copies are needed so the delayed lambda can capture values
                // that were reassigned inside the try block.
                boolean finalAllowSplashAd = allowSplashAd;
                long finalCatIdFeature = catIdFeature;
                // The load is posted on timeoutHandler, so onDestroy cancels it if the activity
                // goes away within the 1.5 seconds.
                timeoutHandler.postDelayed(() -> loadData(finalAllowSplashAd, finalCatIdFeature, slowNetwork), 1500L);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showWelcome(boolean allowSplashAd, boolean alreadySetRingtones, boolean slowNetwork) {
        // For example, allowSplashAd true with fromRingtonePicker true gives false, so a picker
        // launch never allows the interstitial.
        boolean allowShowInterstitial = allowSplashAd && !fromRingtonePicker;
        showWelcomeDialog(allowShowInterstitial, alreadySetRingtones, slowNetwork);
    }

    private void showWelcomeDialog(boolean allowSplashAd, boolean alreadySetRingtones, boolean slowNetwork) {
        try {
            // Closes any earlier dialog before the field is reassigned, so only one welcome dialog
            // is tracked at a time.
            dismissDialog();
            boolean allowWelcome = remoteConfig.getBoolean("allow_welcome");
            // The welcome is skipped when the config turns it off or permissions are missing. In
            // the second case startNextActivity passes the welcome values to the grant screen
            // instead.
            if (!allowWelcome || !hasPermissions()) {
                showInterstitialThenNext(allowSplashAd, alreadySetRingtones, slowNetwork);
                return;
            }
            String welcomeMessage = remoteConfig.getString("welcome_msg");
            String welcomeImg = remoteConfig.getString("welcome_img");
            // The open count is read before showInterstitialThenNext increments it, so a count of
            // 0 selects the first-open title.
            dialog = buildWelcomeDialog(this, AppPrefs.getOpenCount(this) == 0, welcomeMessage, welcomeImg,
                    v -> dismissDialogAndShowInterstitial(allowSplashAd, alreadySetRingtones, slowNetwork, v),
                    dialog -> dismissDialogAndStartNext(slowNetwork, dialog));
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while reading the config or building the dialog goes straight to the
            // next screen and skips the interstitial.
            startNextActivity(slowNetwork);
        }
    }

    /**
     * The welcome dialog, also shown by the grant screen: its title for a first or a later open,
     * the remote message and image, Continue and the cancel path.
     */
    static MaterialDialog buildWelcomeDialog(Activity activity, boolean firstOpen, String welcomeMessage, String welcomeImg,
            View.OnClickListener onContinue, DialogInterface.OnCancelListener onCancel) {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_welcome, null);
        TextView tvWelcomeTitle = view.findViewById(R.id.tvTitle);
        // The chosen title string is a format pattern, and the app name fills its first argument.
        tvWelcomeTitle.setText(String.format(activity.getString(firstOpen ? R.string.welcome_title_first : R.string.welcome_title_again), activity.getString(R.string.app_name)));

        TextView tvDetail = view.findViewById(R.id.tvDetail);
        tvDetail.setText(welcomeMessage);

        final ImageView ivImage = view.findViewById(R.id.ivImage);
        GlideImageLoader.displayImage(activity, ivImage, welcomeImg, R.drawable.img_welcome);

        MaterialDialog.Builder builder = new MaterialDialog.Builder(activity);
        builder.backgroundColor(activity.getResources().getColor(R.color.dialog_background));
        builder.customView(view, false);
        builder.autoDismiss(true);
        // With cancelable false and back swallowed by the key listener, Continue is the user's way
        // out. onCancel runs only if the dialog is cancelled in code.
        builder.cancelable(false);
        builder.keyListener((dialog, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK)
                return true;
            return false;
        });
        TextView tvOk = view.findViewById(R.id.tvPositive);
        // Continue lives in the custom layout, not among the builder's action buttons, so
        // autoDismiss does not apply to it. The onContinue callback has to dismiss the dialog
        // itself.
        tvOk.setOnClickListener(onContinue);
        builder.cancelListener(onCancel);
        return builder.build();
    }

    private void dismissDialogAndShowInterstitial(boolean allowSplashAd, boolean alreadySetRingtones, boolean slowNetwork, View v) {
        dismissDialog();
        showInterstitialThenNext(allowSplashAd, alreadySetRingtones, slowNetwork);

    }

    private void dismissDialogAndStartNext(boolean slowNetwork, DialogInterface dialog) {
        dismissDialog();
        startNextActivity(slowNetwork);
    }

    private void loadData(boolean allowShowInterstitial, long catId, boolean slowNetwork) {
        loadDataInBackground(allowShowInterstitial, catId, slowNetwork);
    }

    private void loadDataInBackground(boolean allowShowInterstitial, long catId, boolean slowNetwork) {
        // Cache, file and network work run off the UI thread. loadStartupData hands its result
        // back with runOnUiThread.
        AppExecutors.getInstance().backgroundExecutor().execute(() -> loadStartupData(catId, slowNetwork, allowShowInterstitial));
    }

    /**
     * Tải dữ liệu trong background
     */
    private void loadStartupData(long catId, boolean slowNetwork, boolean allowShowInterstitial) {
        // Cache cleanup and the first reload need storage access, so both are skipped without
        // permission.
        if (hasPermissions()) {
            dataManager.cleanupCache(this);
            dataManager.reload(this);
        }
        // -1 and negative ids fall back to 0, id 0 maps to category 63
        if (catId != -1) {
            // Worked cases: 0 becomes 63, 12 stays 12, and -7 and -1 both become 0, which later
            // selects the ordered list instead of a category.
            if (catId == 0) {
                catId = 63;
            } else if (catId <= 0) {
                catId = 0;
            }
        } else
            catId = 0;
        boolean alreadySetRingtones = false;
        if (hasPermissions())
            alreadySetRingtones = loadRingtones(catId, slowNetwork);
        // Runs whether or not permissions were granted, after loadRingtones may have handed data
        // to dataManager.
        dataManager.reload(this);
        boolean finalAlreadySetRingtones = alreadySetRingtones;
        // The update and welcome dialogs must be created on the UI thread, so the continuation is
        // posted there.
        runOnUiThread(() -> checkUpdateThen(allowShowInterstitial, finalAlreadySetRingtones, slowNetwork));
    }

    private void checkUpdateThen(boolean allowShowInterstitial, boolean alreadySetRingtones, boolean slowNetwork) {
        checkUpdate(() -> showWelcome(allowShowInterstitial, alreadySetRingtones, slowNetwork));
    }
    private boolean hasPermissions() {
        if (FileUtils.isPermissionExempt())
            return true;
        return NetworkUtils.hasPermissions(this, getRequiredPermissions());
    }
    /**
     * Returns true only when a non-empty list was handed to the dataManager. Any exception counts as
     * false.
     */
    private boolean loadRingtones(long catId, boolean slowNetwork) {
        // Declared outside the try so the catch block can still close the cache when something
        // fails after it was created.
        RingtoneCache cache = null;
        try {
            cache = new RingtoneCache(this);
            File storageRoot = dataManager.getStorageRoot(this);
            if (storageRoot != null)
                cache.open(storageRoot, "sms_ringtones");

            String sortType = AppPrefs.getSortType(this);
            // the splash list is cached under the fixed category id -4
            String cacheKey = String.valueOf(-4) + "_" + sortType;
            ArrayList<RingtoneModel> listModels = null;
            // The cache is read when the device is offline or the key has not expired. When online
            // with an expired key, it goes straight to the network branch.
            if (!NetworkUtils.isNetworkAvailable(this) || !cache.isExpired(cacheKey)) {
                listModels = cache.queryRingtones(-4L, sortType, false, 0, 20);
                dataManager.refreshFileStatus(this, listModels);
            }

            if (listModels == null || listModels.size() == 0) {
                // A slow network skips the request even when connected, so a slow start with an
                // empty cache returns false.
                if (NetworkUtils.isNetworkAvailable(this) && !slowNetwork) {
                    ResultModel<RingtoneModel> resultModel;
                    if (catId == 0) {
                        resultModel = RingtoneApi.getRingtonesByOrder(this, 0, 20, sortType);
                    } else
                        resultModel = RingtoneApi.getRingtonesByCategory(this, 0, 20, catId, 0, sortType);
                    if (resultModel != null && resultModel.isResultOk()) {
                        listModels = resultModel.getListModels();
                        if (listModels != null && listModels.size() > 0) {
                            // Old rows for the same id and sort order are deleted and the
                            // timestamp is renewed before saving. Later launches then read from
                            // the cache until the key expires.
                            cache.deleteRingtones(-4L, sortType);
                            cache.saveTimestamp(cacheKey);
                            int count = 0;
                            for (RingtoneModel ringtoneModel : listModels) {
                                count++;
                                ringtoneModel.setCatId(-4L);
                                ringtoneModel.setKindRate(sortType);
                                // topIndex is 1-based and follows response order: the first model
                                // gets 1 and the twentieth gets 20.
                                ringtoneModel.setTopIndex(count);
                                cache.saveModel(ringtoneModel);
                            }
                        }
                    }
                }
            }

            // The cache is closed on the success path before the result is checked, so an open
            // handle is never left behind.
            cache.close();
            if (listModels != null && listModels.size() > 0) {
                dataManager.setData(5, listModels);
                return true;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            if (cache != null)
                cache.close();
            return false;
        }
    }

    private void checkUpdate(final ActionCallback actionCallback) {
        if (remoteConfig != null) {
            // The remote version code is compared with the installed version code from
            // NetworkUtils.
            long latestVersionCode = remoteConfig.getLong("version_code");
            boolean isBanned = remoteConfig.getBoolean("isBanned");
            String updateMessage = remoteConfig.getString("update_message");
            final String updateLink = remoteConfig.getString("link_update");
            long versionCode = NetworkUtils.getVersionCode(this);
            // Banned is checked first and overrides the version check. The dialog has no path back
            // to the callback: update opens the link, exit closes, and both finish the activity.
            if (isBanned) {
                MaterialDialog.Builder builder = createDialogBuilder(R.string.title_update, R.string.action_update, R.string.action_exit);
                builder.cancelable(false);
                builder.content(updateMessage);
                builder.onPositive((dialog, which) -> openUrl(updateLink, dialog, which));
                builder.onNegative((dialog, which) -> exitApp(dialog, which));
                builder.keyListener((dialog, keyCode, event) -> {
                    if (keyCode == KeyEvent.KEYCODE_BACK)
                        return true;
                    return false;
                });
                builder.show();
                return;
            } else if (latestVersionCode > versionCode) {
                // Prompts at most once every two days. If the last check was 36 hours ago, no
                // dialog is shown and the callback at the bottom runs instead.
                if ((System.currentTimeMillis() - AppPrefs.getLastUpdateCheck(this)) >= 2 * DateUtils.DAY_IN_MILLIS) {
                    // The timestamp is saved before the dialog is shown, so the two-day window
                    // starts even if the user dismisses it.
                    AppPrefs.setLastUpdateCheck(this, System.currentTimeMillis());
                    MaterialDialog.Builder builder = createDialogBuilder(R.string.title_update, R.string.action_update, R.string.action_cancel);
                    builder.content(updateMessage);
                    builder.onPositive((dialog, which) -> openStore(dialog, which));
                    builder.onNegative((dialog, which) -> {
                        if (actionCallback != null)
                            actionCallback.onAction();
                    });
                    builder.cancelListener(dialog -> {
                        if (actionCallback != null)
                            actionCallback.onAction();
                    });
                    builder.show();
                    // The store button finishes the activity without running the callback. The
                    // negative button, back or a tap outside goes on to the next step.
                    return;
                }
            }
        }
        // Reached when there is no config, the app is not banned, no newer version exists, or the
        // user was already prompted within the last two days.
        if (actionCallback != null)
            actionCallback.onAction();
    }

    private void proceedToNext(boolean slowNetwork) {
        startNextActivity(slowNetwork);
    }

    private void dismissDialog() {
        try {
            if (dialog != null) {
                dialog.dismiss();
                // Nulled after dismissal so repeated calls do nothing.
                dialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openStore(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
        // Opens the store listing for this app's own package name, then stops playback and closes
        // the splash.
        IntentLauncher.openLink(this, String.format("https://play.google.com/store/apps/details?id=%1$s", getPackageName()));
        onStopPlayback();
        finish();
    }

    private void openUrl(String updateLink, @NonNull MaterialDialog dialog, @NonNull DialogAction which) {
        IntentLauncher.openLink(this, updateLink);
        onStopPlayback();
        finish();
    }

    private void exitApp(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
        onStopPlayback();
        finish();
    }

    /**
     * Show interstitial ad <br>
     */
    public void showInterstitialThenNext(boolean allowSplashAd, boolean alreadySetRingtones, boolean slowNetwork) {
        // The count is read and then incremented on every pass through this method, and it feeds
        // the first-open title check.
        int openCount = AppPrefs.getOpenCount(this);
        boolean isTimeOk = openCount % 1 == 0;

        AppPrefs.setOpenCount(this, openCount + 1);

        alreadyLoaded = alreadySetRingtones;
        // The interstitial also needs a normal network and granted permissions, on top of the
        // splash ad flag.
        boolean allowInterstitial = allowSplashAd && isTimeOk && !slowNetwork && hasPermissions();
        // INTERSTITIAL_IDS must not be empty, because nextInt throws for a bound of 0.
        String adUnitId = INTERSTITIAL_IDS[random.nextInt(INTERSTITIAL_IDS.length)];
        Log.e("DCM", "=====>checkShowInterstitial=" + adUnitId + "==>isTimeOk=" + isTimeOk);
        // proceedToNext is handed over as the continuation, so navigation happens after the ad
        // step.
        showInterstitialAd(allowInterstitial, adUnitId, () -> proceedToNext(slowNetwork));
    }

    /**
     * Starts the main activity, or the grant activity when permissions are missing
     */
    private void startNextActivity(boolean slowNetwork) {
        try {
            if (mProgressBar != null)
                mProgressBar.setVisibility(View.INVISIBLE);
            Intent intent;
            // The permission state chooses the target screen. Both targets receive the
            // already_loaded flag.
            if (hasPermissions()) {
                intent = new Intent(SMSSplashActivity.this, SMSMainActivity.class);
                intent.putExtra("already_loaded", alreadyLoaded);
            } else {
                intent = new Intent(SMSSplashActivity.this, SMSGrantActivity.class);
                intent.putExtra("already_loaded", alreadyLoaded);
                intent.putExtra("slow_network", slowNetwork);

                // The grant screen receives the welcome settings because the splash skipped its
                // own welcome when permissions were missing.
                boolean allowWelcome = remoteConfig.getBoolean("allow_welcome");
                String welcomeMessage = remoteConfig.getString("welcome_msg");
                String welcomeImg = remoteConfig.getString("welcome_img");
                intent.putExtra("welcome_img", welcomeImg);
                intent.putExtra("welcome_msg", welcomeMessage);
                intent.putExtra("allow_welcome", allowWelcome);
            }
            safeStartActivity(SMSSplashActivity.this,
                    intent);
            // Finishing removes the splash from the back stack, so back from the next screen does
            // not return here.
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void safeStartActivity(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        // A null intent is ignored and nothing is started.
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }


}

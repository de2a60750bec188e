/*
 * Base activity that the app's screens extend. onCreate sets up the window, tint colours, back
 * arrow, progress dialog and ad SDK, and the class adds helpers for toolbars, dialogs, toasts,
 * lists, gradients, search, sharing and writing an audio file into MediaStore as a ringtone. It
 * keeps its own list of added fragments: addFragment fills it, onSaveInstanceState saves it as
 * tags and restoreFragmentTags rebuilds it. The back key goes first to an open search view, then
 * to the tracked fragments, then to an exit dialog or a double-press check. Interstitial ads share
 * one Handler whose pending timeout is cleared on load, on failure, on a new request and in
 * onDestroy.
 */
package ringtones.freeringtones.smsringtones.libs.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.sdk.AppLovinSdk;
import com.safedk.android.utils.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import ringtones.freeringtones.smsringtones.R;
import ringtones.freeringtones.smsringtones.libs.fragment.BaseFragment;
import ringtones.freeringtones.smsringtones.libs.view.DividerItemDecoration;

import unnamed.BackgroundBlurTask;
import unnamed.SearchListener;
import unnamed.NetworkUtils;
import unnamed.FileUtils;
import unnamed.DisplayUtils;
import unnamed.ActionCallback;

public class BaseFragmentActivity extends AppCompatActivity {
    /**
     * Built with the activity, so it posts to the main thread. It carries only the interstitial
     * timeout, which is why removeCallbacksAndMessages(null) can clear everything on it.
     */
    private final Handler handler = new Handler();
    /**
     * Null until initFragmentList runs, and adds are skipped until then. Kept in order of
     * addition: popFragment takes from the end and getFirstFragmentTag reads index 0.
     */
    public ArrayList<Fragment> fragments;
    /**
     * The last container passed to loadBannerAd, even a null one or one no banner went into.
     * showAdContainer and hideAdContainer act on this value.
     */
    public ViewGroup adContainer;
    /**
     * Replaced on each showInterstitialAd call and set to null by disposeInterstitialAd and
     * onDestroy.
     */
    private MaxInterstitialAd interstitialAd;
    private MaxAdView bannerAd;
    /**
     * Set by setupSearchView. While it is null, back handling and closeSearch skip the search
     * step.
     */
    public SearchView searchView;
    /**
     * The back arrow tinted in onCreate. enableHomeAsUp puts it in the action bar when it is
     * non-null.
     */
    public Drawable homeIndicator;
    /**
     * Read from R.color.tint_color in onCreate. It colours the toolbar title, the overflow icon,
     * the back arrow and the search widgets.
     */
    public int tintColor;
    public int secondaryColor;
    /**
     * Built once in onCreate and reused by every showProgress and dismissProgress call.
     */
    private Dialog progressDialog;
    /**
     * Back presses counted within the current confirmation window; confirmExitOnBackPress resets it to 0
     * once the window has lapsed.
     */
    private int backPressCount;
    /**
     * Time in milliseconds of the press that opened the current two-second confirmation window.
     */
    private long lastBackPressTime;
    /**
     * False by default, so back shows the exit dialog. True switches onKeyDown to the double-press
     * check.
     */
    private boolean backConfirmEnabled;
    /**
     * Stays 0 unless DisplayUtils returns exactly two values in onCreate.
     */
    private int screenWidth;
    /**
     * Non-null while registered. registerConnectivityReceiver uses it to refuse a second
     * registration, and onDestroy uses it to unregister.
     */
    private ConnectivityReceiver connectivityReceiver;
    private ConnectivityListener connectivityListener;

    /**
     * The key listener returns true for back, so back can't close the dialog. Together with
     * setCancelable(false), only dismissProgress closes it. showProgressMessage relies on
     * progress_layout holding a tvMessage view.
     */
    private void initProgressDialog() {
        progressDialog = new Dialog(this);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setContentView(R.layout.progress_layout);
        progressDialog.setCancelable(false);
        progressDialog.setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);
    }

    /**
     * Calls onThemeApplied only when NetworkUtils.isNightMode() returns true. An exception from
     * the check or the hook is printed and swallowed, so it can't abort onCreate.
     */
    public void applyThemeIfNeeded() {
        try {
            if (NetworkUtils.isNightMode()) {
                onThemeApplied();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hook for subclasses, called from onCreate; empty by default
     */
    public void onThemeApplied() {
    }

    /**
     * Extract folder name from ringtone type
     */
    private String getRelativeFolder(int type) {
        // Any other type, TYPE_RINGTONE included, maps to "Ringtones". The string becomes
        // RELATIVE_PATH and, under scoped storage, part of the lookup key for an existing row.
        if (type == RingtoneManager.TYPE_ALARM) {
            return "Alarms";
        } else if (type == RingtoneManager.TYPE_NOTIFICATION) {
            return "Notifications";
        } else {
            return "Ringtones";
        }
    }

    /**
     * Forces the drawable to refresh its state by toggling it
     */
    private void refreshDrawableState(Drawable drawable) {
        // Switches to a different state and then back, so the drawable sees a change. For example,
        // an empty state becomes checked and is then restored to empty; a non-empty state becomes
        // empty and is then restored.
        try {
            int[] state = drawable.getState();
            if (state.length == 0) {
                drawable.setState(CHECKED_STATE_SET);
            } else {
                drawable.setState(EMPTY_STATE_SET);
            }
            drawable.setState(state);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static values for drawable state refreshment
     */
    public static final int[] EMPTY_STATE_SET = new int[]{};
    /**
     * Used by refreshDrawableState only when the drawable's current state is empty.
     */
    public static final int[] CHECKED_STATE_SET = new int[]{android.R.attr.state_checked};

    /**
     * Returns null for an empty path or a path that is not an existing regular file. Otherwise it
     * looks for a MediaStore row already holding this sound. Under scoped storage the lookup is by
     * folder and title, otherwise by absolute path. A found row is updated and its URI is built
     * from the id. With no row, a new one is inserted; under scoped storage the file's bytes are
     * also copied into it.
     */
    protected Uri insertRingtone(int soundType, @NonNull String title, @NonNull String path, boolean isMusic) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        File file = new File(path);
        if (!file.exists() || !file.isFile()) {
            return null;
        }
        String relativePath = getRelativeFolder(soundType);

        ContentValues values = new ContentValues();
        if (FileUtils.hasScopedStorage()) {
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath);
        } else {
            values.put(MediaStore.MediaColumns.DATA, path);
        }
        values.put(MediaStore.MediaColumns.TITLE, title);

        if (isMusic) {
            values.put(MediaStore.Audio.Media.IS_MUSIC, true);
        }

        // Any path containing ".m4a" anywhere gets audio/m4a, and every other path gets audio/mp3.
        // For example "/x/a.m4a" gives audio/m4a and "/x/a.wav" gives audio/mp3.
        values.put(MediaStore.MediaColumns.MIME_TYPE, path.contains(".m4a") ? "audio/m4a" : "audio/mp3");
        // All three flags are set whatever soundType is; soundType only picks the folder.
        values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
        values.put(MediaStore.Audio.Media.IS_ALARM, true);
        Uri uri = null;

        String id;
        if (FileUtils.hasScopedStorage()) {
            id = queryAudioIdByPathAndTitle(relativePath, title);
        } else {
            id = queryAudioIdByPath(file.getAbsolutePath());
        }
        if (TextUtils.isEmpty(id)) {
            if (FileUtils.hasScopedStorage()) {
                try {
                    // A pending row stays hidden from other apps until the copy below finishes and
                    // the flag is set back to 0.
                    values.put(MediaStore.Images.Media.IS_PENDING, 1);
                    Uri contentUri = MediaStore.Audio.Media.getContentUri(MediaStore.VOLUME_EXTERNAL);
                    Uri inserted = getContentResolver().insert(contentUri, values);
                    if (inserted != null) {
                        File src = new File(path);
                        if (src.exists() && src.isFile()) {
                            OutputStream os = getContentResolver().openOutputStream(inserted);

                            if (os != null) {
                                InputStream fis = new FileInputStream(src);
                                // Copies 1024 bytes at a time until read returns -1 at end of
                                // file.
                                byte[] buffer = new byte[1024];
                                int length;
                                while ((length = fis.read(buffer)) > 0) {
                                    os.write(buffer, 0, length);

                                }
                                fis.close();
                                os.close();

                                // Cleared so that the update changes only the pending flag and not
                                // the columns already written.
                                values.clear();
                                values.put(MediaStore.Images.Media.IS_PENDING, 0);
                                getContentResolver().update(inserted, values, null, null);
                                Log.e("DCM", "=====>write file success=" + inserted);
                            }
                        }
                    }
                    // The inserted URI is returned whether or not the copy ran. An exception
                    // before this point leaves the result null.
                    uri = inserted;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Before scoped storage the row's DATA column points at the existing file, so no
                // bytes are copied.
                uri = getContentResolver().insert(MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath()), values);
            }
        } else {
            getContentResolver().update(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values, "_id = ?", new String[]{id});
            uri = Uri.parse(String.format("content://media/external/audio/media/%1$s", id));
        }
        return uri;
    }

    /**
     * Query audio ID by path
     */
    private String queryAudioIdByPath(@NonNull String path) {
        // Returns the _ID of the first row whose DATA equals path. A null cursor, no match or an
        // exception gives null. The cursor is closed on both the match and the no-match path.
        try {
            String[] projection = {MediaStore.Audio.Media._ID}, selectionArgs = {path};
            Cursor c = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection,
                    MediaStore.Audio.Media.DATA + " = ?", selectionArgs, null);
            if (c != null && c.moveToFirst()) {
                String audioId = c.getString(c.getColumnIndex(projection[0]));
                c.close();
                return audioId;
            }
            if (c != null) c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Query audio ID by relative path and title
     */

    private String queryAudioIdByPathAndTitle(@NonNull String relativePath, @NonNull String title) {
        // Both the relative folder, e.g. "Ringtones" from getRelativeFolder, and the title must
        // match exactly. The first matching row's _ID is returned, or null on no match or an
        // exception.
        try {
            String[] projection = {MediaStore.Audio.Media._ID}, selectionArgs = {relativePath, title};
            Cursor c = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection,
                    MediaStore.Audio.Media.RELATIVE_PATH + " = ? and " + MediaStore.Audio.Media.TITLE + " = ?", selectionArgs, null);
            if (c != null && c.moveToFirst()) {
                String audioId = c.getString(c.getColumnIndex(projection[0]));
                c.close();
                return audioId;
            }
            if (c != null) c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void showShortToastRes(@StringRes int messageResId) {
        showShortToast(getString(messageResId));
    }

    public void showShortToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void showLongToastRes(@StringRes int messageResId) {
        showLongToast(getString(messageResId));
    }

    public void showLongToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Show confirm dialog
     */

    public void showConfirmDialog(@StringRes int titleResId, String content, @StringRes int okResId, @StringRes int cancelResId, ActionCallback okAction) {
        // Passes -1 as the icon so none is shown, and a null cancel callback, so cancel only
        // dismisses the dialog.
        MaterialDialog dialog = createConfirmDialog(-1, titleResId, okResId, cancelResId, content, okAction, null);
        dialog.show();
    }

    /**
     * Expands the search view and notifies the listener
     */
    private void onSearchExpanded(SearchListener listener, View view) {
        // Expands the shared searchView field, not the view passed in, and then tells the
        // listener, which may be null.
        searchView.onActionViewExpanded();
        if (listener != null) {
            listener.onSearchOpened();
        }
    }

    protected void shareFile(@NonNull String filePath) {
        try {
            if (!TextUtils.isEmpty(filePath)) {
                File file = new File(filePath);
                Uri uri = null;
                if (file.exists() && file.isFile()) {
                    if (!FileUtils.needsFileProvider()) {
                        uri = Uri.fromFile(file);
                    } else {
                        uri = FileProvider.getUriForFile(this, this.getPackageName() + ".provider", file);
                    }
                }
                if (uri != null) {
                    final Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("*/*");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    safeStartActivity(BaseFragmentActivity.this, Intent.createChooser(intent, getString(R.string.share_title)));
                } else {
                    showShortToastRes(R.string.file_not_found);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null for resource id 0, for a null result and on any exception. Only on API 21
     * exactly does a platform VectorDrawable get its state toggled before it is returned.
     */
    public Drawable getCompatDrawable(@DrawableRes int resId) {
        if (resId != 0) {
            try {
                Drawable drawable = AppCompatResources.getDrawable(this, resId);
                if (drawable != null) {
                    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP && "android.graphics.drawable.VectorDrawable".equals(drawable.getClass().getName())) {
                        refreshDrawableState(drawable);
                    }
                    return drawable;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 0 before onCreate, or when DisplayUtils gave no two-element size.
     */
    public int getScreenWidth() {
        return screenWidth;
    }

    /**
     * When needRemove is true, color is ignored and any filter is cleared. A Button gets the
     * drawable as its background and an ImageView as its image. Any other view is left as it was.
     */
    public void tintButtonDrawable(View view, int color, @DrawableRes int resId, boolean needRemove) {
        // Mutated, so the colour filter does not reach other users of the same drawable resource.
        Drawable drawable = getResources().getDrawable(resId).mutate();
        if (needRemove) {
            drawable.clearColorFilter();
        } else {
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }

        if (view instanceof Button) {
            view.setBackgroundDrawable(drawable);
        } else if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(drawable);
        }
    }

    /**
     * Does nothing when the layout has no tool_bar, so it must run after the subclass sets its
     * content view. The overflow icon is replaced by ic_more in the same colour as the title.
     */
    public void setupToolbar(@ColorInt int colorBackground, @ColorInt int titleColor, boolean needNavigation) {
        Toolbar toolbar = findViewById(R.id.tool_bar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            // -1, as the callers pass it, skips the call or uses tintColor. Any other colour,
            // opaque ones (negative ints) and 0 (transparent) too, counts as given.
            if (colorBackground != -1) {
                setActionBarColor(colorBackground);
            }
            Drawable drawable = ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_more);
            int finalColor = tintColor;
            if (titleColor != -1)
                finalColor = titleColor;
            toolbar.setTitleTextColor(finalColor);
            if (drawable != null) {
                drawable.mutate().setColorFilter(finalColor, PorterDuff.Mode.SRC_ATOP);
                toolbar.setOverflowIcon(drawable);
            }
            // enableHomeAsUp needs the action bar set by setSupportActionBar above.
            if (needNavigation) {
                enableHomeAsUp();
            }
        }
    }

    public void setupToolbarWithNavigation(@ColorInt int backgroundColor, boolean needNavigation) {
        // -1 is passed as the title colour, so the title and overflow icon use tintColor.
        setupToolbar(backgroundColor, -1, needNavigation);
    }

    public void setupToolbarSimple(@ColorInt int backgroundColor) {
        setupToolbar(backgroundColor, -1, false);
    }

    /**
     * Must run before fragments can be tracked or restored. Calling it again drops every tracked
     * fragment.
     */
    public void initFragmentList() {
        fragments = new ArrayList<>();
    }

    public GradientDrawable createGradientDrawable(int startColor, int centerColor, int endColor) {
        // Draws diagonally from top-left to bottom-right. A centerColor of 0 gives a two-colour
        // gradient.
        return createGradient(startColor, centerColor, endColor, GradientDrawable.Orientation.TL_BR);
    }

    /**
     * Returns the builder unbuilt, so the caller adds content and callbacks and then builds and
     * shows it.
     */
    public MaterialDialog.Builder createDialogBuilder(@StringRes int titleResId, @StringRes int okResId, @StringRes int cancelResId) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(BaseFragmentActivity.this);
        // A resource id of 0 skips the title, OK button or cancel button.
        builder.backgroundColor(getResources().getColor(R.color.dialog_background));
        if (titleResId != 0)
            builder.title(titleResId);
        builder.titleColor(getResources().getColor(R.color.btn_action));
        builder.positiveColor(getResources().getColor(R.color.btn_action));
        builder.contentColor(getResources().getColor(R.color.dialog_message));
        if (okResId != 0) {
            builder.positiveText(okResId);
        }

        if (cancelResId != 0) {
            builder.negativeText(cancelResId);
        }

        builder.negativeColor(getResources().getColor(R.color.btn_cancel));
        builder.autoDismiss(true);
        return builder;
    }

    /**
     * create a new confirm dialog
     */
    public MaterialDialog createConfirmDialog(@DrawableRes int drawableId, @StringRes int titleId, @StringRes int positiveId, @StringRes int negativeId, String message, ActionCallback okCallback, ActionCallback cancelCallback) {
        // Unlike createDialogBuilder, the title and both buttons are always set. A drawableId of
        // -1 skips the icon. A null callback leaves its button only dismissing the dialog, through
        // autoDismiss.
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.title(titleId);
        if (drawableId != -1) {
            builder.iconRes(drawableId);
        }
        builder.content(message);
        builder.backgroundColor(getResources().getColor(R.color.dialog_background));
        builder.titleColor(getResources().getColor(R.color.btn_action));
        builder.positiveColor(getResources().getColor(R.color.btn_action));
        builder.contentColor(getResources().getColor(R.color.dialog_message));
        builder.negativeColor(getResources().getColor(R.color.btn_cancel));
        builder.negativeText(negativeId);
        builder.positiveText(positiveId);
        builder.autoDismiss(true);
        builder.onPositive((dialog, which) -> {
            if (okCallback != null) {
                okCallback.onAction();
            }
        });
        builder.onNegative((dialog, which) -> {
            if (cancelCallback != null) {
                cancelCallback.onAction();
            }
        });
        return builder.build();
    }

    /**
     * A null divider adds no decoration. Calling this twice on the same RecyclerView adds a second
     * divider decoration.
     */
    public void setupHorizontalList(RecyclerView recyclerView, Drawable divider) {
        if (divider != null) {
            RecyclerView.ItemDecoration itemDecoration = new DividerItemDecoration(this, RecyclerView.HORIZONTAL, divider);
            recyclerView.addItemDecoration(itemDecoration);
        }
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
    }

    /**
     * Same as setupHorizontalList with a vertical layout and divider.
     */
    public void setupVerticalList(RecyclerView recyclerView, Drawable divider) {
        if (divider != null) {
            RecyclerView.ItemDecoration itemDecoration = new DividerItemDecoration(this, RecyclerView.VERTICAL, divider);
            recyclerView.addItemDecoration(itemDecoration);
        }
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
    }

    public GradientDrawable createGradient(int start, int center, int end, GradientDrawable.Orientation orientation) {
        GradientDrawable gd = null;
        // A center of 0 (transparent black) counts as no centre stop. For example (red, 0, blue)
        // gives two stops and (red, green, blue) gives three.
        if (center == 0) {
            gd = new GradientDrawable(orientation, new int[]{start, end});
        } else {
            gd = new GradientDrawable(orientation, new int[]{start, center, end});
        }
        return gd;
    }

    /**
     * init and show interstitial ad
     */
    public void showInterstitialAd(boolean remoteAdsEnabled, String interstitialId, final ActionCallback callback) {
        try {
            if (NetworkUtils.isNetworkAvailable(BaseFragmentActivity.this) && remoteAdsEnabled) {
                // Each call replaces the previous interstitial without clearing that ad's
                // listener; the previous request's timeout is dropped, so it can't dispose this ad.
                handler.removeCallbacksAndMessages(null);
                interstitialAd = new MaxInterstitialAd(interstitialId, BaseFragmentActivity.this);
                interstitialAd.setListener(new MaxAdListener() {
                    @Override
                    public void onAdLoaded(final MaxAd maxAd) {
                        handler.removeCallbacksAndMessages(null);
                        try {
                            // Shown only when the SDK reports the ad ready.
                            if (interstitialAd != null && interstitialAd.isReady()) {
                                interstitialAd.showAd();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onAdLoadFailed(final String adUnitId, final int errorCode) {
                        Log.e("DCM", "========>onAdLoadFailed=" + errorCode);
                        // The timeout is dropped too, so the callback runs only once.
                        handler.removeCallbacksAndMessages(null);
                        try {
                            if (callback != null) {
                                callback.onAction();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onAdDisplayed(final MaxAd maxAd) {

                    }

                    @Override
                    public void onAdClicked(final MaxAd maxAd) {

                    }

                    @Override
                    public void onAdHidden(final MaxAd maxAd) {
                        // Each finishing path calls the callback; a load, or a failed load, has
                        // already removed the timeout.
                        if (callback != null) {
                            callback.onAction();
                        }
                    }

                    @Override
                    public void onAdDisplayFailed(final MaxAd maxAd, final int errorCode) {
                        Log.e("DCM", "========>onAdDisplayFailed=" + errorCode);
                        try {
                            if (callback != null) {
                                callback.onAction();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                interstitialAd.loadAd();
                // Give up on the ad if it has not loaded within 10 seconds
                handler.postDelayed(() -> disposeInterstitialAd(callback), 10000L);
            } else {
                if (callback != null) {
                    callback.onAction();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The listener is detached first, so a late load or failure can't show the ad or run the
     * callback a second time. The callback then lets the caller go on.
     */
    private void disposeInterstitialAd(final ActionCallback callback) {
        if (interstitialAd != null) {
            interstitialAd.setListener(null);
            interstitialAd = null;
        }
        if (callback != null) {
            callback.onAction();
        }
    }

    /**
     * Runs the exit hook, then finishes the activity
     */
    private void exitApp() {
        // onExit runs before finish, so subclass cleanup happens while the activity is still
        // alive.
        onExit();
        finish();
    }

    /**
     * Implement to add action before exit application
     */
    public void onExit() {

    }

    /**
     * Called before leaving for another app or screen; the screens that drive the player stop it
     * here.
     */
    public void onStopPlayback() {
    }

    /**
     * If containerId is not in the layout, the container is null and loadBannerAd only stores it.
     */
    public void loadBannerAdInto(int containerId, boolean remoteAdsEnabled, String bannerId) {
        ViewGroup adContainer = findViewById(containerId);
        loadBannerAd(adContainer, remoteAdsEnabled, bannerId);
    }

    /**
     * A banner loads only when ads are enabled, the network is up, and the container is non-null
     * and empty. A container that already holds an earlier banner is left alone, so repeated calls
     * don't stack banners. Otherwise an empty container is hidden. The container is shown before
     * the load and hidden again if loading or display fails.
     */
    public void loadBannerAd(ViewGroup adContainer, boolean remoteAdsEnabled, String bannerId) {
        this.adContainer = adContainer;
        if (remoteAdsEnabled && NetworkUtils.isNetworkAvailable(BaseFragmentActivity.this) && adContainer != null && adContainer.getChildCount() == 0) {
            bannerAd = new MaxAdView(bannerId, BaseFragmentActivity.this);
            int height = getResources().getDimensionPixelSize(R.dimen.default_ad_height);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
            adContainer.addView(bannerAd, layoutParams);
            bannerAd.setListener(new MaxAdViewAdListener() {
                @Override
                public void onAdLoaded(final MaxAd maxAd) {
                }

                @Override
                public void onAdDisplayed(final MaxAd maxAd) {
                }

                @Override
                public void onAdHidden(final MaxAd maxAd) {
                }

                @Override
                public void onAdClicked(final MaxAd maxAd) {
                }

                @Override
                public void onAdLoadFailed(final String adUnitId, final int errorCode) {
                    Log.e("DCM", "=====>onAdLoadFailed errorCode=" + errorCode);
                    hideAdContainer();
                }

                @Override
                public void onAdDisplayFailed(final MaxAd maxAd, final int errorCode) {
                    Log.e("DCM", "=====>onAdDisplayFailed errorCode=" + errorCode);
                    hideAdContainer();
                }

                @Override
                public void onAdExpanded(final MaxAd maxAd) {

                }

                @Override
                public void onAdCollapsed(final MaxAd maxAd) {

                }
            });
            showAdContainer();
            bannerAd.loadAd();
        } else {
            if (adContainer != null && adContainer.getChildCount() == 0) {
                hideAdContainer();
            }
        }
    }

    /**
     * Acts on the container from the most recent loadBannerAd call.
     */
    public void showAdContainer() {
        if (adContainer != null) {
            adContainer.setVisibility(View.VISIBLE);
        }
    }

    public void hideAdContainer() {
        if (adContainer != null) {
            adContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the list from the tags saved in onSaveInstanceState. A tag the FragmentManager no
     * longer knows adds nothing.
     */
    public void restoreFragmentTags(Bundle savedInstanceState) {
        // Needs initFragmentList to have run first; otherwise fragments is null and nothing is
        // restored. Fragments come back in the order their tags were saved.
        if (savedInstanceState != null && fragments != null) {
            ArrayList<String> tags = savedInstanceState.getStringArrayList("key_fragment_tags");
            if (tags != null && tags.size() > 0) {
                // A tag the fragment manager no longer knows adds nothing.
                for (String tag : tags) {
                    addFragmentToList(getSupportFragmentManager().findFragmentByTag(tag));
                }
            }
        }
    }

    /**
     * Uses the blur_topColor and blur_bottomColor resources as the gradient ends.
     */
    public void setBlurBackgroundDefault(RelativeLayout mainLayout) {
        setBlurBackground(mainLayout, getResources().getColor(R.color.blur_topColor), getResources().getColor(R.color.blur_bottomColor));
    }

    /**
     * Blur effect
     */
    public void setBlurBackground(RelativeLayout mainLayout, @ColorInt int topColor, @ColorInt int bottomColor) {
        // A null layout does nothing. The gradient background is set at once and runs diagonally.
        // When both colours are 0 the layout's background is left unchanged.
        if (mainLayout != null) {
            try {
                new BackgroundBlurTask(BaseFragmentActivity.this, mainLayout) {
                    @Override
                    protected void onBlurComplete(Bitmap bitmap) {
                        super.onBlurComplete(bitmap);
                    }
                };

                if (topColor != 0 || bottomColor != 0) {
                    mainLayout.setBackground(createGradientDrawable(topColor, 0, bottomColor));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Add a fragment to the tracked fragment list
     *
     * @param fragment: fragment to add
     */
    public void addFragmentToList(Fragment fragment) {
        // Null fragments are ignored, as are all adds before initFragmentList. Duplicates are not
        // checked, so the same fragment added twice is tracked twice.
        if (fragment != null && fragments != null) {
            fragments.add(fragment);
        }
    }

    /**
     * The null tag means the covered fragment is found by id only.
     */
    public void addFragmentHideById(String tag, int containerId, String className, int hideFragmentId, Bundle args) {
        addFragment(tag, containerId, className, hideFragmentId, null, args);
    }

    /**
     * The id of 0 means the covered fragment is found by tag only.
     */
    public void addFragmentHideByTag(String tag, int containerId, String className, String hideFragmentTag, Bundle args) {
        addFragment(tag, containerId, className, 0, hideFragmentTag, args);
    }

    /**
     * Adds a fragment unless one with the same tag exists, hiding the given fragment by id or tag
     */
    public void addFragment(String tag, int containerId, String className, int hideFragmentId, String hideFragmentTag, Bundle args) {
        // If a fragment with the same non-empty tag exists, nothing is added. An empty or null tag
        // always adds. className is instantiated through the FragmentFactory and is tracked before
        // the commit. The commit allows state loss, so it still runs after the state was saved.
        try {
            if (!TextUtils.isEmpty(tag) && getSupportFragmentManager().findFragmentByTag(tag) != null) {
                return;
            }
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (args != null) {
                // The covered fragment's id and tag are recorded only in a non-null args bundle.
                // With null args the new fragment gets no arguments at all.
                if (hideFragmentId != 0) {
                    args.putInt("id_fragment", hideFragmentId);
                }
                if (!TextUtils.isEmpty(hideFragmentTag)) {
                    args.putString("name_fragment", hideFragmentTag);
                }
            }
            Fragment fragment = getSupportFragmentManager().getFragmentFactory().instantiate(getClassLoader(), className);
            fragment.setArguments(args);
            addFragmentToList(fragment);
            transaction.add(containerId, fragment, tag);
            if (hideFragmentId != 0) {
                Fragment hidden = getSupportFragmentManager().findFragmentById(hideFragmentId);
                if (hidden != null) {
                    transaction.hide(hidden);
                }
            }
            if (!TextUtils.isEmpty(hideFragmentTag)) {
                Fragment hidden = getSupportFragmentManager().findFragmentByTag(hideFragmentTag);
                if (hidden != null) {
                    transaction.hide(hidden);
                }
            }
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Remove the last fragment from the fragment list
     *
     * @return: true if the removed fragment is a BaseFragment, otherwise false
     */
    public boolean popFragment() {
        // The newest tracked fragment is always dropped from the list. Only a BaseFragment is
        // asked to remove itself; a plain Fragment is dropped from the list without leaving the
        // screen, and false is returned.
        if (fragments != null && fragments.size() > 0) {
            Fragment removed = fragments.remove(fragments.size() - 1);

            if (removed != null && removed instanceof BaseFragment) {
                ((BaseFragment) removed).removeSelf(BaseFragmentActivity.this);
                return true;
            }
        }
        return false;
    }

    public boolean handleFragmentBack() {
        if (anyFragmentConsumesBack()) {
            return true;
        }
        return false;
    }

    /**
     * Asks tracked fragments oldest first. The first BaseFragment whose shouldInterceptBack
     * returns true stops the loop, so later fragments are not asked.
     */
    public boolean anyFragmentConsumesBack() {
        if (fragments != null && fragments.size() > 0) {

            for (Fragment fragment : fragments) {
                if (fragment instanceof BaseFragment) {
                    if (((BaseFragment) fragment).shouldInterceptBack()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Returns the tag of the oldest tracked fragment only if it is a BaseFragment. Otherwise, and
     * for an empty or null list, it returns null.
     */
    public String getFirstFragmentTag() {
        if (fragments != null && fragments.size() > 0) {
            Fragment f = fragments.get(0);
            if (f instanceof BaseFragment) {
                return f.getTag();
            }
        }
        return null;
    }

    public void setActionBarTitleRes(@StringRes final int resId) {
        setActionBarTitle(getResources().getString(resId));
    }

    /**
     * Does nothing when no action bar has been set.
     */
    public void setActionBarTitle(final String title) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
        }
    }

    /**
     * Needs a support action bar, normally from setupToolbar. homeIndicator replaces the default
     * arrow when it is set. Presses on it reach onOptionsItemSelected as android.R.id.home.
     */
    public void enableHomeAsUp() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            if (homeIndicator != null) {
                getSupportActionBar().setHomeAsUpIndicator(homeIndicator);
            }
        }
    }

    public void setActionBarColor(@ColorInt int color) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setBackgroundDrawable(new ColorDrawable(color));
        }
    }

    public void removeActionBarElevation() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setElevation(0f);
        }
    }

    public void setBackConfirmEnabled(boolean confirmEnabled) {
        backConfirmEnabled = confirmEnabled;
    }

    /**
     * Does nothing unless FileUtils.supportsTranslucentStatus() is true. onCreate clears this flag
     * on API 21 and above.
     */
    public void setTranslucentStatusBar(boolean enable) {
        if (FileUtils.supportsTranslucentStatus()) {
            if (enable) {
                Window w = getWindow();
                w.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            } else {
                Window w = getWindow();
                w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }
    }

    /**
     * Exceptions from dismiss are printed and swallowed.
     */
    public void dismissProgress() {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showDefaultProgress() {
        showProgressRes(R.string.loading);
    }

    public void showProgressRes(@StringRes final int messageId) {
        showProgressMessage(getString(messageId));
    }

    /**
     * The text is updated even while the dialog is showing, and show is called only when it is
     * not. Repeated calls therefore change the message without stacking dialogs.
     */
    public void showProgressMessage(String message) {
        try {
            if (progressDialog != null) {
                TextView tvMsg = progressDialog.findViewById(R.id.tvMessage);
                tvMsg.setText(message);
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Action when back is pressed
     */
    private void confirmExitOnBackPress() {
        // First press at t=0: count is 0, so the time is recorded, the toast shows and count
        // becomes 1. A second press at t=1500 is within 2000 ms, so the app exits. A second press
        // at t=2500 resets the count, records 2500 as a new first press and shows the toast again.
        if (backPressCount >= 1) {
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                backPressCount = 0;
            } else {
                exitApp();
                return;
            }
        }
        lastBackPressTime = System.currentTimeMillis();
        showShortToastRes(R.string.toast_back_confirm);
        backPressCount++;
    }

    /**
     * set searchView button
     */
    public void setupSearchView(Menu menu, @IdRes int resId, SearchListener listener) {
        MenuItem searchItem = menu.findItem(resId);
        searchView = (SearchView) searchItem.getActionView();
        ImageView btnSearch = searchView.findViewById(com.google.android.material.R.id.search_button);
        tintButtonDrawable(btnSearch, tintColor, R.drawable.ic_search, false);

        ImageView btnClose = searchView.findViewById(com.google.android.material.R.id.search_close_btn);
        tintButtonDrawable(btnClose, tintColor, R.drawable.ic_close, false);

        EditText editSearch = searchView.findViewById(com.google.android.material.R.id.search_src_text);
        editSearch.setTextColor(tintColor);
        editSearch.setHintTextColor(tintColor);
        try {
            ImageView btnGo = searchView.findViewById(com.google.android.material.R.id.search_go_btn);
            if (btnGo != null) {
                btnGo.setColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                BaseFragmentActivity.this.closeSearch();
                if (listener != null) {
                    listener.onQuerySubmit(query);
                }
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                if (listener != null) {
                    listener.onQueryChange(newText);
                }
                return true;
            }
        });

        searchView.setOnSearchClickListener(v -> onSearchExpanded(listener, v));

        searchView.setOnCloseListener(() -> {
            if (listener != null)
                listener.onSearchClosed();
            return true;
        });
        searchView.setQueryHint(getString(R.string.search_title));
        searchView.setSubmitButtonEnabled(true);
    }

    /**
     * Collapse the search view if it is expanded
     */
    public void closeSearch() {
        // Does nothing unless the view is expanded. The query is cleared without being submitted,
        // the view collapses, and the keyboard is hidden.
        if (searchView != null && !searchView.isIconified()) {
            searchView.setQuery("", false);
            searchView.setIconified(true);
            searchView.onActionViewCollapsed();
            NetworkUtils.hideKeyboard(this, searchView);
        }
    }

    /**
     * A second call returns early and keeps the first listener, so the new listener is ignored.
     * onDestroy unregisters the receiver.
     */
    public void registerConnectivityReceiver(ConnectivityListener listener) {
        if (connectivityReceiver != null) {
            return;
        }
        connectivityReceiver = new ConnectivityReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(connectivityReceiver, intentFilter);
        this.connectivityListener = listener;
    }

    /**
     * The "max" mediation provider is set before initialisation. The completion callback only logs
     * the configuration. This runs on every onCreate.
     */
    public void initAppLovin() {
        AppLovinSdk appLovinSdk = AppLovinSdk.getInstance(this);
        appLovinSdk.setMediationProvider("max");
        AppLovinSdk.initializeSdk(this, appLovinSdkConfiguration -> Log.e("DCM", "======>init AppLovinSdk=" + appLovinSdkConfiguration));
    }

    /**
     * Show exit dialog
     */
    public void showExitDialog() {
        // Confirming runs exitApp; cancelling only dismisses the dialog.
        MaterialDialog dialog = createConfirmDialog(R.drawable.ic_warning, R.string.exit_title,
                R.string.exit_confirm, R.string.btn_cancel, getString(R.string.exit_message),
                this::exitApp, null);
        dialog.show();
    }

    /**
     * Subclasses call this first, so the progress dialog, colours, back arrow and screen width are
     * ready before their own setup. tintColor is read before the back arrow is tinted. The theme
     * hook runs after both, so it sees them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On API 21 and above the window draws its own system bar backgrounds, with a transparent
        // status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window w = getWindow();
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            w.setStatusBarColor(Color.TRANSPARENT);
        }
        getWindow().setFormat(PixelFormat.RGBA_8888);
        // The second setSoftInputMode replaces the whole mode, so it carries the hidden-state flag
        // along with ADJUST_RESIZE.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        initProgressDialog();
        tintColor = getResources().getColor(R.color.tint_color);
        secondaryColor = getResources().getColor(R.color.secondary_color);
        initAppLovin();
        // The night-mode variant of the back arrow is picked before tinting.
        Drawable backArrow = getResources().getDrawable(NetworkUtils.isNightMode() ? R.drawable.abc_ic_ab_back_material_dark : R.drawable.abc_ic_ab_back_material);
        backArrow.setColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP);
        homeIndicator = backArrow;

        applyThemeIfNeeded();

        int[] screenSize = DisplayUtils.getScreenSize(this);
        if (screenSize != null && screenSize.length == 2) {
            screenWidth = screenSize[0];
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        // Saves the tags of the tracked fragments in list order, for restoreFragmentTags to read
        // back. An empty or null list saves nothing.
        super.onSaveInstanceState(outState);
        if (fragments != null && fragments.size() > 0) {
            ArrayList<String> tags = new ArrayList<>();
            for (Fragment f : fragments) {
                tags.add(f.getTag());
            }
            outState.putStringArrayList("key_fragment_tags", tags);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending interstitial timeout, so its callback can't run after destruction.
        handler.removeCallbacksAndMessages(null);

        if (connectivityReceiver != null) {
            unregisterReceiver(connectivityReceiver);
            connectivityReceiver = null;
        }

        // Only the most recent banner is destroyed, since bannerAd holds just the last one
        // created.
        if (bannerAd != null) {
            bannerAd.destroy();
        }
        try {
            if (interstitialAd != null) {
                interstitialAd.setListener(null);
            }
            interstitialAd = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // An open search view is closed first; otherwise the default back behaviour runs.
        if (searchView != null && !searchView.isIconified()) {
            closeSearch();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed: the search view is tried first, then the fragments,
        // then the exit dialog or double-press check. The activity therefore finishes from this
        // key only through exitApp. Other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (searchView != null && !searchView.isIconified()) {
                closeSearch();
                return true;
            }

            if (handleFragmentBack()) {
                return true;
            }

            if (!backConfirmEnabled) {
                showExitDialog();
            } else {
                confirmExitOnBackPress();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up button goes to the fragments only. When none consumes it, false lets normal menu
        // handling continue.
        if (item.getItemId() == android.R.id.home) {
            return handleFragmentBack();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reads the outer connectivityListener field on each broadcast and reports whether the network
     * is available at that moment. With no listener the broadcast is ignored.
     */
    private class ConnectivityReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (connectivityListener != null) {
                connectivityListener.onConnectivityChanged(NetworkUtils.isNetworkAvailable(context));
            }
        }
    }

    public interface ConnectivityListener {
        void onConnectivityChanged(boolean connected);
    }

    /**
     * A null intent is ignored. Otherwise a fixed line is logged through Logger before the
     * activity starts. Exceptions from startActivity are not caught here; shareFile's own try
     * block catches them.
     */
    public static void safeStartActivity(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        
        activity.startActivity(intent);
    }
}

/*
 * Base splash screen that runs a startup check chain from onResume. A Google Play services check
 * comes first, and success leads to a storage check that ends either in onStorageReady or in
 * leaving the activity. checkStarted is the shared gate: paths that leave for a dialog or the
 * settings screen clear it, so the next onResume reruns the chain. Subclasses supply the layout,
 * the required permissions and the storage directory. A permission result with request code 1001
 * either re-enters the storage check or exits with an error toast.
 */
package ringtones.freeringtones.smsringtones.libs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;

import androidx.activity.ComponentActivity;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.safedk.android.utils.Logger;

import java.io.File;

import ringtones.freeringtones.smsringtones.R;
import unnamed.AppSession;
import unnamed.FileUtils;
import unnamed.NetworkUtils;

public abstract class BaseSplashActivity extends BaseFragmentActivity {

    /**
     * Set when the chain starts in onResume. It is cleared before leaving for a resolution dialog
     * or memory card settings, so the chain runs again on return instead of on every resume.
     */
    private boolean checkStarted = false;
    private Unbinder unbinder;
    /**
     * Clearing this stops onResume from starting the check chain at all.
     */
    public boolean checkOnResume = true;

    public AppSession dataManager;

    /**
     * Maps the availability result to three outcomes: SUCCESS goes on to the storage check, a
     * user-resolvable error shows the platform dialog, and anything else shows the error text and
     * exits.
     */
    private void checkPlayServices() {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        try {
            int result = googleAPI.isGooglePlayServicesAvailable(this);
            if (result == ConnectionResult.SUCCESS) {
                ensureStorageReady();
            } else {
                if (googleAPI.isUserResolvableError(result)) {
                    // Cleared before the dialog so that resuming after it repeats the check.
                    checkStarted = false;
                    googleAPI.showErrorDialogFragment(this, result, 1000);
                } else {
                    showShortToast(googleAPI.getErrorString(result));
                    handleFragmentBack();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openMemoryCardSettings() {
        // Reset so that coming back from the settings screen reruns the whole chain from onResume.
        checkStarted = false;
        Intent intent = new Intent(Settings.ACTION_MEMORY_CARD_SETTINGS);
        safeStartActivityForResult(this, intent, 0);
    }

    private void ensureStorageReady() {
        // The dialog appears only when permissions are held but no storage directory exists; when
        // permissions are missing, onStorageReady still runs. Its positive action opens memory
        // card settings and its negative action exits.
        if (NetworkUtils.hasPermissions(this, getRequiredPermissions()) && getStorageDirectory() == null) {
            createConfirmDialog(-1, R.string.message_buy_extend_memory, R.string.action_memory_card_settings, R.string.action_cancel, getString(R.string.title_storage)
                    , this::openMemoryCardSettings, this::handleFragmentBack).show();
        } else {
            onStorageReady();
        }
    }

    /**
     * Runs the onExit hook and then finishes the activity; returning true marks the back action as
     * handled.
     */
    @Override
    public boolean handleFragmentBack() {

        onExit();
        finish();
        return true;
    }

    public void exitWithError() {
        showShortToastRes(R.string.error);
        handleFragmentBack();
    }

    /**
     * Does nothing unless every required permission is held; dataManager must be set, which onCreate
     * does.
     */
    public void initAfterPermission() {
        try {
            if (NetworkUtils.hasPermissions(this, getRequiredPermissions())) {
                dataManager.cleanupCache(this);
                dataManager.reload(this);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks only when runtime permission is needed and hasPermissions reports the set as not held;
     * the answer arrives in onRequestPermissionsResult under code 1001.
     */
    public void requestPermissionsIfNeeded() {
        try {
            if (FileUtils.needsRuntimePermission() && !NetworkUtils.hasPermissions(this, getRequiredPermissions())) {
                ActivityCompat.requestPermissions(this, getRequiredPermissions(), 1001);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // MARK: OVERRIDE FUNCTIONS

    @LayoutRes
    public abstract int getLayoutResId();

    public abstract String[] getRequiredPermissions();

    public abstract File getStorageDirectory();

    public abstract void onStorageReady();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dataManager = AppSession.getInstance(this);
        setContentView(getLayoutResId());
    }

    @Override
    protected void onDestroy() {
        // Releases the bindings made in setContentView; the null check covers a destroy before any
        // layout was set.
        if (unbinder != null) unbinder.unbind();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        // Consuming the back key keeps back presses from reaching the superclass on the splash
        // screen; other keys pass through.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the code used by requestPermissionsIfNeeded is handled here; a denial, or an
        // exception in the storage check, ends in exitWithError.
        if (requestCode == 1001) {
            try {
                if (NetworkUtils.allGranted(grantResults)) {
                    ensureStorageReady();
                } else {
                    exitWithError();
                }
            } catch (Exception e) {
                e.printStackTrace();
                exitWithError();
            }
        }
    }

    @Override
    protected void onResume() {
        try {
            // A failure in the superclass resume is printed and ignored, so the check chain below
            // still runs.
            super.onResume();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!checkStarted && checkOnResume) {
            checkStarted = true;
            checkPlayServices();
        }
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);
        // Each layout set through this method is bound with ButterKnife, which replaces the
        // previous unbinder.
        unbinder = ButterKnife.bind(this);
    }

    // Logs the call and skips a null intent before starting the activity.
    public static void safeStartActivityForResult(ComponentActivity activity, Intent intent, int requestCode) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/activity/ComponentActivity;->startActivityForResult(Landroid/content/Intent;I)V");
        if (intent == null) {
            return;
        }
        activity.startActivityForResult(intent, requestCode);
    }
}

package ringtones.freeringtones.smsringtones;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.afollestad.materialdialogs.MaterialDialog;

import ringtones.freeringtones.smsringtones.libs.activity.BaseFragmentActivity;

import unnamed.AppPrefs;
import unnamed.FileUtils;
import unnamed.NetworkUtils;
import unnamed.PagedListContract;

/**
 * Opened by the splash when the storage permissions are missing: asks for them and, once they
 * are granted, shows the splash's welcome when it is on, then opens the main screen with the
 * splash's already_loaded flag.
 */
public class SMSGrantActivity extends BaseFragmentActivity {
    private boolean alreadyLoaded;
    private MaterialDialog welcomeDialog;

    /**
     * When FileUtils.isPermissionExempt() holds, the storage grant is never checked and the main
     * screen opens at once.
     */
    private boolean hasPermissions() {
        if (FileUtils.isPermissionExempt())
            return true;
        return NetworkUtils.hasPermissions(this, PagedListContract.STORAGE_PERMISSIONS);
    }

    private void requestPermissions() {
        // Request code 1001 must match the check in onRequestPermissionsResult, which ignores
        // every other code.
        ActivityCompat.requestPermissions(this, PagedListContract.STORAGE_PERMISSIONS, 1001);
    }

    /**
     * When the splash passed allow_welcome, its welcome dialog comes first; Continue goes on
     * through the interstitial, which a slow network skips, as on the splash.
     */
    private void openMain() {
        Intent launchIntent = getIntent();
        // The null check stops the dialog from being built twice. Both Continue (after the ad) and
        // dismissing the dialog call openMain again, and that second call must fall through to the
        // main screen.
        if (launchIntent.getBooleanExtra("allow_welcome", false) && welcomeDialog == null) {
            // The splash has counted this open already, so a first open's count is 1 here.
            welcomeDialog = SMSSplashActivity.buildWelcomeDialog(this, AppPrefs.getOpenCount(this) == 1,
                    launchIntent.getStringExtra("welcome_msg"), launchIntent.getStringExtra("welcome_img"), v -> {
                        welcomeDialog.dismiss();
                        showInterstitialAd(!launchIntent.getBooleanExtra("slow_network", false), PagedListContract.INTERSTITIAL_IDS[0], this::openMain);
                    }, dialog -> openMain());
            welcomeDialog.show();
            return;
        }
        Intent intent = new Intent(this, SMSMainActivity.class);
        intent.putExtra("already_loaded", alreadyLoaded);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grant);
        // This is read before openMain, which passes it on to the main screen.
        alreadyLoaded = getIntent().getBooleanExtra("already_loaded", false);
        if (hasPermissions()) {
            openMain();
            return;
        }
        // The button lets the user ask again after a denial. The first request is also made right
        // away.
        findViewById(R.id.btn_grant).setOnClickListener(v -> requestPermissions());
        requestPermissions();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1001) {
            if (NetworkUtils.allGranted(grantResults)) {
                openMain();
            } else {
                // On a denial, the screen stays open with the grant button.
                showShortToastRes(R.string.grant_denied);
            }
        }
    }
}

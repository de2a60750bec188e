/**
 * Stand-in for GoogleApiAvailability of play-services-base (not served): Play services count as
 * available when the device has the com.google.android.gms package installed; otherwise
 * SERVICE_MISSING, and the error dialog offers the served library's resolution intent.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;

public class GoogleApiAvailability extends GoogleApiAvailabilityLight {
    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    @Override
    public int isGooglePlayServicesAvailable(Context context) {
        // Being installed means SUCCESS here; the real check also reports outdated or disabled
        // services.
        try {
            context.getPackageManager().getPackageInfo(GOOGLE_PLAY_SERVICES_PACKAGE, 0);
            return ConnectionResult.SUCCESS;
        } catch (PackageManager.NameNotFoundException e) {
            return ConnectionResult.SERVICE_MISSING;
        }
    }

    /** Shows the error; its button starts the resolution intent for a result under requestCode. */
    public boolean showErrorDialogFragment(Activity activity, int errorCode, int requestCode) {
        new AlertDialog.Builder(activity)
                .setMessage(getErrorString(errorCode))
                .setPositiveButton(android.R.string.ok, (dialog, which) ->
                        activity.startActivityForResult(getErrorResolutionIntent(activity, errorCode, "d"), requestCode))
                .show();
        return true;
    }
}

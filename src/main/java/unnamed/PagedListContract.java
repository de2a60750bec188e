package unnamed;

import android.Manifest;

/**
 * Constants shared by the lists, the data manager and the splash.
 */
public interface PagedListContract {

    /** List indexes after which an app ad row goes. */
    int[] AD_APP_POSITIONS = {2, 8};

    /** List indexes where a ringtone ad row goes. */
    int[] AD_RINGTONE_POSITIONS = {3, 10};

    String STORAGE_PERMISSION = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    String[] STORAGE_PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    String[] INTERSTITIAL_IDS = {"YOUR_INTERSTITIAL_AD_UNIT_ID"};
}

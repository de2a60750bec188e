/*
 * Drops verbose messages and logs errors under OMIDLIB only when an exception is supplied.
 */
package unnamed;

import android.util.Log;

public final class OmidLog {
    public static void logVerbose(String message) {
    }

    public static void logError(String message, Exception e) {
        if (e != null) {
            Log.e("OMIDLIB", message, e);
        }
    }
}

package unnamed;

import android.util.Log;

public final class OmidLog {
    public static void logVerbose(String str) {
    }

    /**
     * Only logs when an exception is given; a message alone is dropped.
     */
    public static void logError(String str, Exception exc) {
        if (exc != null) {
            Log.e("OMIDLIB", str, exc);
        }
    }
}

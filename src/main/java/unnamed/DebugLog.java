package unnamed;

import android.util.Log;

/**
 * Debug logging that can be switched off as a whole.
 */
public class DebugLog {
    private static boolean enabled = true;

    public static void setEnabled(boolean enabled) {
        DebugLog.enabled = enabled;
    }

    public static void log(String tag, String message) {
        if (enabled) {
            Log.d(tag, message);
        }
    }
}

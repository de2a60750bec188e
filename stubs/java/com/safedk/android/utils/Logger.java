/** Stand-in for SafeDK's Logger (not served): writes the message to the debug log. */
package com.safedk.android.utils;

import android.util.Log;

public class Logger {
    public static void d(String message) {
        Log.d("SafeDK", message);
    }
}

package unnamed;

import android.util.Log;

/** Logging helpers that prefix the tag with "TransportRuntime.". */
public final class TransportLog {

  // Builds the tag and the message but writes nothing.
  public static void logVerbose(String className, String format, Object arg) {
    tag(className);
    // The format still runs, so a bad pattern throws even though nothing is logged.
    String.format(format, arg);
  }

  // Builds the tag and the message but writes nothing.
  public static void logVerboseArgs(String className, String format, Object... args) {
    tag(className);
    String.format(format, args);
  }

  public static void logError(String className, String message, Throwable e) {
    // The tag is always "TransportRuntime." followed by className.
    Log.e(tag(className), message, e);
  }

  private static String tag(String className) {
    return "TransportRuntime." + className;
  }

  public static void logInfo(String className, String format) {
    // The text is logged as given; no format arguments are applied.
    Log.i(tag(className), format);
  }

  // Builds the tag and the message but writes nothing.
  public static void logWarning(String className, String format, Object arg) {
    tag(className);
    String.format(format, arg);
  }
}

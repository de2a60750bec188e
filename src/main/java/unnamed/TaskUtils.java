package unnamed;

import com.google.android.gms.tasks.TaskCompletionSource;

final class TaskUtils {
    /** Fails the task with the exception, or completes it with the report when there is none. */
    @SuppressWarnings("unchecked")
    static void completeTask(TaskCompletionSource taskSource,
                             com.google.firebase.crashlytics.internal.common.CrashlyticsReportWithSessionId report, Exception e) {
        // An exception wins over the report; the trySet calls leave an already completed task as
        // it is, without throwing.
        if (e != null) {
            taskSource.trySetException(e);
        } else {
            taskSource.trySetResult(report);
        }
    }
}

/*
 * Adapts a datatransport schedule callback so that its outcome completes a Tasks completion
 * source. create binds one TaskCompletionSource to one Crashlytics report with session id. When
 * the transport calls onSchedule, the exception it passes goes, together with both bound values,
 * to TaskUtils.completeTask, which decides how the task is completed. The listener keeps no other
 * state.
 */
package unnamed;

import com.google.android.datatransport.TransportScheduleCallback;
import com.google.android.gms.tasks.TaskCompletionSource;

/**
 * Ties one task source to the report so the schedule outcome completes that task.
 */
final class TaskFailureListener implements TransportScheduleCallback {

    private final TaskCompletionSource taskSource;
    private final com.google.firebase.crashlytics.internal.common.CrashlyticsReportWithSessionId report;

    private TaskFailureListener(
            TaskCompletionSource taskSource, com.google.firebase.crashlytics.internal.common.CrashlyticsReportWithSessionId report) {
        this.taskSource = taskSource;
        this.report = report;
    }

    public static TransportScheduleCallback create(
            TaskCompletionSource taskSource, com.google.firebase.crashlytics.internal.common.CrashlyticsReportWithSessionId report) {
        return new TaskFailureListener(taskSource, report);
    }

    @Override
    public void onSchedule(Exception e) {
        TaskUtils.completeTask(taskSource, report, e);
    }
}

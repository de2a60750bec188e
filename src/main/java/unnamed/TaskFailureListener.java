package unnamed;

import com.google.android.datatransport.TransportScheduleCallback;
import com.google.android.gms.tasks.TaskCompletionSource;

/**
 * Ties one task source to the reporter so the schedule outcome completes that task.
 */
final class TaskFailureListener implements TransportScheduleCallback {

    private final TaskCompletionSource taskSource;
    private final com.google.firebase.crashlytics.internal.common.o reporter;

    private TaskFailureListener(
            TaskCompletionSource taskSource, com.google.firebase.crashlytics.internal.common.o reporter) {
        this.taskSource = taskSource;
        this.reporter = reporter;
    }

    public static TransportScheduleCallback create(
            TaskCompletionSource taskSource, com.google.firebase.crashlytics.internal.common.o reporter) {
        // Each call builds a new listener bound to exactly one task source.
        return new TaskFailureListener(taskSource, reporter);
    }

    @Override
    public void onSchedule(Exception e) {
        // The exception is passed on unchanged; completing the task is left to
        // TaskUtils.completeTask.
        TaskUtils.completeTask(taskSource, reporter, e);
    }
}

/*
 * Holds SessionTaskConfig tasks in a first-in, first-out deque and starts the next one only after
 * the running task reports back through onFinished. enqueue registers the queue as each task's
 * listener and starts a task at once when none is current. currentTask is the only marker of a
 * running task, so every finished task must call onFinished or the queue stalls.
 */
package unnamed;

import java.util.ArrayDeque;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs queued tasks one at a time on a single-thread executor.
 */
public class TaskQueue implements SessionTaskConfig.Listener {
    private final ArrayDeque<SessionTaskConfig> tasks = new ArrayDeque<>();
    private final ThreadPoolExecutor executor;
    private SessionTaskConfig currentTask = null;

    public TaskQueue() {
        //unbounded queue
        LinkedBlockingQueue<Runnable> taskQueue = new LinkedBlockingQueue<>();

        // A core and maximum size of 1 with an unbounded work queue keeps at most one worker
        // thread; the one-second keep-alive applies only to threads above the core size.
        executor = new ThreadPoolExecutor(1, 1, 1, TimeUnit.SECONDS, taskQueue);
    }

    private void startNextTask() {
        currentTask = tasks.poll();

        if (currentTask != null) {
            currentTask.start(executor);
        }
    }

    @Override
    public void onFinished(SessionTaskConfig taskReference) {
        // When the deque is empty, currentTask stays null, so the next enqueue starts its task
        // immediately.
        currentTask = null;
        startNextTask();
    }

    public void enqueue(SessionTaskConfig task) {
        // The listener is set before the task can start, so its completion always advances this
        // queue.
        task.setListener(this);
        tasks.add(task);
        if (currentTask == null) {
            startNextTask();
        }
    }
}

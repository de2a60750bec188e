package unnamed;

import android.os.AsyncTask;

import java.util.concurrent.Executor;

/**
 * A background task a {@link TaskQueue} runs: it starts on the queue's executor and tells its
 * listener when its event has been handled, so the queue can start the next one.
 */
public abstract class SessionTaskConfig extends AsyncTask<Object, Void, Object> {

    /** Called when a task has finished. */
    public interface Listener {
        void onFinished(SessionTaskConfig taskReference);
    }

    /** The settings a task is made with; the tasks here read none of them. */
    public interface Builder {
    }

    private final Builder builder;
    /**
     * Without a listener the queue is never told the task finished, and it starts no next one.
     */
    private Listener listener;

    public SessionTaskConfig(Builder builder) {
        this.builder = builder;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void start(Executor executor) {
        // executeOnExecutor runs the task on the given executor instead of AsyncTask's default
        // serial one.
        executeOnExecutor(executor);
    }

    /** Handles the task's result; here it only reports the task finished. */
    protected void onEvent(String jsonString) {
        if (listener != null) {
            listener.onFinished(this);
        }
    }
}

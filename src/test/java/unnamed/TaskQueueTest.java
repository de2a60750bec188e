/*
 * Checks that TaskQueue runs enqueued SessionTaskConfig tasks one after another. Task a blocks on
 * a latch in doInBackground, and b must not start even after a finishes until a's onPostExecute
 * has run. That happens only when the test idles Robolectric's main looper. Each LoggingTask
 * appends start and end entries to a shared log, and the test compares it with the expected order.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = Config.NONE)
public class TaskQueueTest {

    /**
     * Synchronized because task threads and the test thread both add to or read it.
     */
    private final List<String> log = Collections.synchronizedList(new ArrayList<>());

    @Test
    public void startsTheNextTaskOnlyAfterTheCurrentOneFinished() throws Exception {
        CountDownLatch releaseFirst = new CountDownLatch(1);
        TaskQueue queue = new TaskQueue();
        queue.enqueue(new LoggingTask("a", releaseFirst));
        queue.enqueue(new LoggingTask("b", null));

        waitFor(() -> log.contains("a start"), true);
        releaseFirst.countDown();
        // b waits for a's result to be handled on the main thread, which is not run here.
        waitFor(() -> log.contains("a end"), false);
        // Gives b time to start out of order before the log is checked.
        Thread.sleep(100);
        assertEquals(Arrays.asList("a start", "a end"), log);

        // Idling the main looper now delivers a's result, after which b may start and finish.
        waitFor(() -> log.contains("b end"), true);

        assertEquals(Arrays.asList("a start", "a end", "b start", "b end"), log);
    }

    private void waitFor(BooleanSupplier condition, boolean runMainThread) throws InterruptedException {
        // Polls up to 500 times with 10 ms sleeps, about 5 seconds, optionally running pending
        // main-looper work each round, then asserts the condition.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            if (runMainThread) {
                shadowOf(Looper.getMainLooper()).idle();
            }
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    private class LoggingTask extends SessionTaskConfig {
        private final String name;
        private final CountDownLatch gate;

        LoggingTask(String name, CountDownLatch gate) {
            super(null);
            this.name = name;
            this.gate = gate;
        }

        @Override
        protected Object doInBackground(Object... params) {
            log.add(name + " start");
            try {
                if (gate != null) {
                    gate.await();
                }
            } catch (InterruptedException e) {
                // Restores the interrupt flag; the task still logs its end and returns its name.
                Thread.currentThread().interrupt();
            }
            log.add(name + " end");
            return name;
        }

        @Override
        protected void onPostExecute(Object result) {
            // Runs on the main thread when the looper is idled and passes the task's name to
            // onEvent.
            onEvent((String) result);
        }
    }
}

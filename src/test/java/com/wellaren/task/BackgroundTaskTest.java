/*
 * Checks that tasks started one after another run their pre-execute, background and post-execute
 * steps in start order. It also checks that their status moves from PENDING through RUNNING to
 * FINISHED, with each step recorded in a shared list.
 */
package com.wellaren.task;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import com.wellaren.AppHost;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BackgroundTaskTest {
    /**
     * Copy-on-write, because the background step may add to the list from another thread while the
     * test thread reads it.
     */
    private final List<String> steps = new CopyOnWriteArrayList<String>();

    private BackgroundTask task(String name, long millis) {
        return new BackgroundTask() {
            @Override
            protected void onPreExecute() {
                steps.add("pre " + name);
            }

            @Override
            protected Object doInBackground() {
                try {
                    Thread.sleep(millis);
                } catch (InterruptedException ex) {
                    // An interrupted sleep fails the task instead of letting it finish early with
                    // a result.
                    throw new IllegalStateException(ex);
                }
                steps.add("run " + name);
                return name;
            }

            @Override
            protected void onPostExecute(Object result) {
                steps.add("post " + result);
            }
        };
    }

    @Test
    public void tasksRunInTheOrderStartedAndFinish() throws Exception {
        BackgroundTask slow = task("slow", 300);
        BackgroundTask quick = task("quick", 0);
        assertEquals(BackgroundTask.Status.PENDING, slow.status);
        slow.execute();
        quick.execute();
        assertEquals(BackgroundTask.Status.RUNNING, quick.status);
        AppHost.finishTasks();
        // The quick task's run still follows the slow task's 300 ms sleep, so tasks run one at a
        // time in start order, not by how long they take.
        assertEquals(asList("pre slow", "pre quick", "run slow", "run quick", "post slow", "post quick"), steps);
        assertEquals(BackgroundTask.Status.FINISHED, quick.status);
    }
}

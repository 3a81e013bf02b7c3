/*
 * Checks that a TaskChain of three tasks starts its first task when the chain's onComplete is
 * called, starts each later task only when the one before calls its listener, and runs nothing
 * more once the last task has run.
 */
package tasks;

import static org.junit.Assert.assertEquals;

import app.task.TaskScheduler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TaskChainTest {

    @Test
    public void runsEachTaskAfterThePreviousCompletesThenStops() {
        List<String> ran = new ArrayList<>();
        List<TaskScheduler.CompletionListener> pending = new ArrayList<>();
        TaskChain chain = new TaskChain.Builder()
                .addTask(listener -> { ran.add("a"); listener.onComplete(); })
                .addTask(listener -> { ran.add("b"); pending.add(listener); })
                .addTask(listener -> { ran.add("c"); listener.onComplete(); })
                .build();
        // Task a completes at once, so b starts too, but b keeps its listener without calling it,
        // so c must wait.
        chain.onComplete();
        assertEquals(List.of("a", "b"), ran);
        pending.get(0).onComplete();
        assertEquals(List.of("a", "b", "c"), ran);
        chain.onComplete();
        assertEquals(3, ran.size());
    }
}

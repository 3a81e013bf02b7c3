package tasks;

import debug.DebugSwitch;
import app.task.TaskScheduler;

import java.util.ArrayList;
import java.util.List;

public class TaskChain implements TaskScheduler.CompletionListener {

    /**
     * Tag passed to DebugSwitch.log when the chain finishes.
     */
    private String chainName = "GameTask-FirstSceneChain";

    private List<TaskScheduler> tasks;
    /**
     * Index of the next task to start; it is advanced before schedule so a callback made during
     * schedule starts the following task instead of this one again.
     */
    private int index = 0;

    public TaskChain(List<TaskScheduler> tasks) {
        this.tasks = tasks;
    }

    // Starts the next task in order; each task calls back here when it is done.
    @Override
    public void onComplete() {
        // An empty list never reaches finish, and once finish nulls the list, later callbacks do
        // nothing.
        if (tasks != null && !tasks.isEmpty()) {
            if (index < tasks.size()) {
                TaskScheduler taskScheduler = tasks.get(index);
                index++;
                taskScheduler.schedule(this);
            } else {
                // Reached on the callback after the last task; with two tasks, this is the third
                // onComplete call.
                finish();
            }
        }
    }

    private void finish() {
        DebugSwitch.log(chainName, "所有任务执行完毕");
        // The list is the same one the Builder filled, so clearing it also empties the Builder's
        // list.
        tasks.clear();
        tasks = null;
    }

    public static class Builder {
        private List<TaskScheduler> tasks;

        public Builder() {
            tasks = new ArrayList<>();
        }

        public Builder addTask(TaskScheduler task) {
            tasks.add(task);
            return this;
        }

        /**
         * Nothing runs until the caller invokes onComplete once to start the first task.
         */
        public TaskChain build() {
            return new TaskChain(tasks);
        }
    }
}

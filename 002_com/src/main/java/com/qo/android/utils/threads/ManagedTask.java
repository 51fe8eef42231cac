/*
 * Wraps a named unit of work: submit renames the calling thread to the task's name, then runs
 * execute on that thread.
 */
package com.qo.android.utils.threads;

/**
 * Work that runs on a thread of its own; submit() names the thread after the task and runs it.
 */
public abstract class ManagedTask {
    private final String name;

    public ManagedTask(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public abstract void execute();

    /**
     * Runs the task on the calling thread, which takes the task's name.
     */
    public void submit() {
        // The old name is not restored afterwards, so the thread keeps the task's name.
        Thread.currentThread().setName(getName());
        execute();
    }
}

package common;

import ssh.SerialExecutor;

/** Runs one task of a SerialExecutor, then starts its next (kind 26). */
public final class TaskWrapper implements Runnable {
    public final int kind;
    public final Runnable task;
    public final SerialExecutor executor;

    public TaskWrapper(int kind, Runnable task, SerialExecutor executor) {
        this.kind = kind;
        this.task = task;
        this.executor = executor;
    }

    @Override
    public void run() {
        try {
            task.run();
        } finally {
            executor.scheduleNext();
        }
    }
}

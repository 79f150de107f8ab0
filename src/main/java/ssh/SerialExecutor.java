/*
 * Executor that queues tasks and hands them to a backing executor in submission order. Each task
 * is wrapped together with this executor. scheduleNext polls the next wrapper and records it as
 * active. execute starts a task directly only when none is active.
 */
package ssh;

import common.TaskWrapper;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

import kotlin.jvm.internal.Intrinsics;

public final class SerialExecutor implements Executor {
    /**
     * Non-null while a wrapped task has been handed off; null once scheduleNext finds the queue
     * empty.
     */
    public Runnable activeTask;
    public final Executor executor;
    public final ArrayDeque tasks = new ArrayDeque();

    public SerialExecutor(Executor executor) {
        Intrinsics.checkNotNullParameter(executor, "executor");
        this.executor = executor;
    }

    /**
     * Synchronized with execute so the queue and activeTask change together. An empty queue sets
     * activeTask to null.
     */
    public final synchronized void scheduleNext() {
        Runnable runnable = (Runnable) this.tasks.poll();
        this.activeTask = runnable;
        if (runnable != null) {
            this.executor.execute(runnable);
        }
    }

    @Override
    public final synchronized void execute(Runnable runnable) {
        Intrinsics.checkNotNullParameter(runnable, "r");
        // The wrapper receives this executor so it can reach scheduleNext.
        this.tasks.offer(new TaskWrapper(26, runnable, this));
        // Tasks submitted while one is active stay queued until scheduleNext is called.
        if (this.activeTask == null) {
            scheduleNext();
        }
    }
}

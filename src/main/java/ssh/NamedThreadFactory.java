/*
 * Thread factory that names threads with a prefix and a counter, and marks them as daemon threads.
 */
package ssh;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class NamedThreadFactory implements ThreadFactory {
    public final AtomicInteger counter;
    public final String prefix;

    public NamedThreadFactory(String str, AtomicInteger atomicInteger) {
        this.prefix = str;
        this.counter = atomicInteger;
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        // Because incrementAndGet runs before naming, numbering starts at 1: prefix ssh gives
        // ssh-1, then ssh-2.
        Thread thread = new Thread(runnable, this.prefix + "-" + this.counter.incrementAndGet());
        // Daemon threads do not keep the JVM alive.
        thread.setDaemon(true);
        return thread;
    }
}

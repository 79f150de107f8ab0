/*
 * Closes an SSH session once and then updates the owning connection's channel count and activity
 * time.
 */
package ssh;

import com.trilead.ssh2.Session;

import java.util.concurrent.atomic.AtomicBoolean;

public final class SessionCloser {
    public final Session session;
    public final AtomicBoolean closed = new AtomicBoolean();
    public final ConnectionWatcher watcher;

    public SessionCloser(ConnectionWatcher connectionWatcher, Session session) {
        this.watcher = connectionWatcher;
        this.session = session;
    }

    public final void close() {
        // Only the first caller wins the compare-and-set, so repeated close calls from the stream
        // and exit paths do not decrement activeChannels twice.
        if (this.closed.compareAndSet(false, true)) {
            this.session.close();
            ConnectionWatcher connectionWatcher = this.watcher;
            connectionWatcher.activeChannels.decrementAndGet();
            this.watcher.lastActivity = System.currentTimeMillis();
        }
    }
}

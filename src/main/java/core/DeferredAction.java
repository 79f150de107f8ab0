package core;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;

import ssh.ConnectionWatcher;
import ssh.SessionKey;
import ssh.SessionPool;
import ssh.SocketProxy;

/**
 * Kind 14 is the pool's upkeep, every 15 s: a connection with no open channel is checked with a
 * ping on a pool thread (one left quiet 10 s without an answer is cut, with that as its lost reason), and a host's
 * extra connections that have stood idle a minute are closed; one idle connection per host stays.
 * Kind 17 closes a proxy, which cuts whatever its connection is blocked on.
 */
public final class DeferredAction implements Runnable {
    public static final long IDLE_CLOSE_MS = 60000L;
    public static final long PING_TIMEOUT_MS = 10000L;

    public final int kind;
    public final Object target;

    public DeferredAction(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        if (kind != 14) {
            ((SocketProxy) target).close();
            return;
        }
        SessionPool pool = (SessionPool) target;
        long now = System.currentTimeMillis();
        for (SessionKey key : pool.hosts.values()) {
            ArrayList<ConnectionWatcher> connections;
            synchronized (key) {
                connections = new ArrayList<>(key.channels);
            }
            boolean keptIdle = false;
            for (ConnectionWatcher watcher : connections) {
                if (watcher.connectionDropped || watcher.closed) continue;
                if (watcher.activeChannels.get() > 0) {
                    watcher.idleSince = 0;
                    continue;
                }
                if (watcher.idleSince == 0) watcher.idleSince = now;
                if (keptIdle && now - watcher.idleSince >= IDLE_CLOSE_MS) {
                    synchronized (key) {
                        key.channels.remove(watcher);
                    }
                    pool.closeConnection(watcher);
                    continue;
                }
                keptIdle = true;
                // The ping waits for the server on a pool thread, so the timer stays free to cut it.
                try {
                    pool.executor.execute(() -> ping(pool, watcher));
                } catch (RejectedExecutionException e) {
                    return;
                }
            }
        }
    }

    private static void ping(SessionPool pool, ConnectionWatcher watcher) {
        Future<?> cut;
        try {
            cut = pool.timer.schedule(() -> {
                // Set before the cut, so the lost connection is reported with it.
                watcher.lostReason = "no answer from the server for " + PING_TIMEOUT_MS / 1000 + " s";
                watcher.proxy.close();
            }, PING_TIMEOUT_MS, TimeUnit.MILLISECONDS);
        } catch (RejectedExecutionException e) {
            return;
        }
        try {
            watcher.connection.ping();
        } catch (IOException e) {
            // The connection is gone or was cut; its monitor reports it.
        } finally {
            cut.cancel(false);
        }
    }
}

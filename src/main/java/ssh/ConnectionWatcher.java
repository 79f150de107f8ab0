/*
 * Connection monitor for one SSH connection that tracks its state flags, channel count and last
 * activity. Suppose the connection drops after it was established and without a local close. The
 * watcher then removes itself from its session key's list. If that empties the list, the key is
 * not marked disconnected and the pool still maps the user to this key, it removes the key from
 * the pool. Finally it emits a closed event with the user id and a reason.
 */
package ssh;

import com.trilead.ssh2.Connection;
import com.trilead.ssh2.ConnectionMonitor;

import errors.ErrorUtils;

import java.util.concurrent.atomic.AtomicInteger;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

import util.Bootstrap;

public final class ConnectionWatcher implements ConnectionMonitor {
    /**
     * Must be true before a drop is reported; a drop during setup only sets connectionDropped.
     */
    public volatile boolean wasConnected;
    public volatile boolean connectionDropped;
    public volatile boolean closed;
    public volatile long idleSince;
    /**
     * A reason set ahead of time overrides the one derived from the throwable.
     */
    public volatile String lostReason;
    public final SessionPool manager;
    public final SessionKey key;
    public final Connection connection;
    public final SocketProxy proxy;
    /**
     * Open channel count on this connection. SessionCloser decrements it and stamps lastActivity
     * when a session closes.
     */
    public final AtomicInteger activeChannels = new AtomicInteger();
    public volatile long lastActivity = System.currentTimeMillis();

    public ConnectionWatcher(SessionPool sshConnectionPool, SessionKey sessionKey, Connection connection, SocketProxy socketProxy) {
        this.manager = sshConnectionPool;
        this.key = sessionKey;
        this.connection = connection;
        this.proxy = socketProxy;
    }

    @Override
    public final void connectionLost(Throwable th) {
        try {
            // Set first so the drop is recorded even when the report below is skipped.
            this.connectionDropped = true;
            if (!this.wasConnected || this.closed) {
                return;
            }
            SessionPool sshConnectionPool = this.manager;
            SessionKey sessionKey = this.key;
            boolean empty;
            // Removal and the emptiness test happen together under the key's monitor.
            synchronized (sessionKey) {
                sessionKey.channels.remove(this);
                empty = sessionKey.channels.isEmpty();
            }
            // Report the host as closed once its last connection is gone.
            if (empty && !sessionKey.disconnected && sshConnectionPool.hosts.remove(sessionKey.user, sessionKey)) {
                String str = this.lostReason;
                if (str == null) {
                    // Falls back to describing the throwable, or to fixed text when no throwable
                    // was passed.
                    str = th == null ? "connection lost" : ErrorUtils.describe(th);
                }
                SshManager sshManager = (SshManager) sshConnectionPool.settings.target;
                String str2 = sessionKey.user;
                Bootstrap.ensureInitialized();
                SshPluginBridge sshPluginBridge = sshManager.eventSink;
                JSONObject put = new JSONObject().put("id", str2).put("reason", str);
                Intrinsics.checkNotNullExpressionValue(put, "put(...)");
                sshPluginBridge.handle("closed", put);
            }
        } catch (Throwable throwable) {
            // Checked exceptions, such as JSONException from the payload, reach the monitor's
            // caller unchanged.
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}

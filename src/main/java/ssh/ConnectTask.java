/*
 * Opens or reuses a logged-in SSH connection for a connection id and resolves the call with a
 * success object. invoke() checks the host key and username and strips padding from the key. Under
 * a per-id lock, it keeps a matching key that still has a live connection; otherwise it
 * disconnects that key and logs in again through SessionPool.connect. During the login the proxy
 * is listed in pendingConnects.
 */
package ssh;

import calls.CallRef;

import com.getcapacitor.JSObject;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

import auth.SshCredentials;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.text.StringsKt;

import org.json.JSONObject;

import util.PluginUtils;

/**
 * Connects and logs in under a connection id, reusing a live connection when
 * the configuration is unchanged.
 */
public final class ConnectTask implements Function0 {
	public final SshManager plugin;
	public final String connectionId;
	public final String hostname;
	public final int port;
	public final String hostKey;
	public final SshCredentials credentials;
	public final CallRef call;

	public ConnectTask(SshManager plugin, String connectionId, String hostname, int port, String hostKey,
	                   SshCredentials credentials, CallRef call) {
		this.plugin = plugin;
		this.connectionId = connectionId;
		this.hostname = hostname;
		this.port = port;
		this.hostKey = hostKey;
		this.credentials = credentials;
		this.call = call;
	}

	@Override
	public final Object invoke() {
		try {
			SshManager plugin = this.plugin;
			String connectionId = this.connectionId;
			String hostname = this.hostname;
			int port = this.port;
			String hostKey = this.hostKey;
			SshCredentials credentials = this.credentials;
			CallRef call = this.call;

			SessionPool registry = plugin.sessionRegistry;

			if (hostKey != null && !StringsKt.isBlank(hostKey)) {
				if (credentials.username == null || credentials.username.length() == 0) {
					throw new SshException("BAD_REQUEST", "username is required", null);
				}

				// trim, then drop trailing '=' padding
				char[] trailing = {'='};
				// The key is trimmed and its trailing '=' characters are dropped before it is
				// compared and stored. For example, "  AbC==  " trims to "AbC==", the loop steps
				// back past indexes 4 and 3 and stops at 'C', giving "AbC".
				String keyText = StringsKt.trim(hostKey).toString();
				int end = keyText.length() - 1;

				String hostKeyValue = "";

				while (end >= 0) {
					char ch = keyText.charAt(end);
					boolean matched = false;
					for (int i3 = 0; i3 < trailing.length; i3++) {
						if (ch == trailing[i3]) {
							matched = true;
							break;
						}
					}

					if (!matched) {
						hostKeyValue = keyText.subSequence(0, end + 1).toString();
						break;
					}

					end = end - 1;
				}

				SocketProxy sd = new SocketProxy();

				// registered so a cancel can close the proxy while the login is in flight
				registry.pendingConnects.put(connectionId, sd);

				try {
					ConcurrentHashMap<String, Object> hostLocks = registry.hostLocks;
					// get is tried before putIfAbsent, so two connects racing on a new id end up
					// locking the same object; SessionPool.disconnect obtains its lock the same
					// way.
					Object parkedLock = hostLocks.get(connectionId);
					if (parkedLock == null) {
						Object newLock = new Object();
						Object prior = hostLocks.putIfAbsent(connectionId, newLock);
						parkedLock = prior != null ? prior : newLock;
					}

					Object lock = parkedLock;
					synchronized (lock) {

						boolean inPlace = false;
						ConcurrentHashMap<String, SessionKey> hosts = registry.hosts;
						SessionKey parkedKey = hosts.get(connectionId);

						// A parked key is torn down by disconnect if its config differs or all its
						// connections are dropped or closed. That removes it from hosts and closes
						// each of its connections before a new one is made.
						if (parkedKey != null) {
							// reuse only a key with the same config and at least one live connection
							if (parkedKey.matches(hostname, port, hostKeyValue, credentials)) {
								synchronized (parkedKey) {
									ArrayList channels = parkedKey.channels;
									int size = channels.size();
									for (int i3 = 0; i3 < size; i3++) {
										ConnectionWatcher peer = (ConnectionWatcher) channels.get(i3);
										if (!peer.connectionDropped && !peer.closed) {
											inPlace = true;
											break;
										}
									}
								}
							}

							if (!inPlace) {
								registry.disconnect(connectionId);
							}
						}

						if (!inPlace) {
							// connect blocks until login succeeds or throws. hosts is only written
							// after the new connection is seen alive, so a failed login leaves no
							// key registered for the id.
							SessionKey fresh = new SessionKey(connectionId, hostname, port, hostKeyValue, credentials);
							ConnectionWatcher watcher = registry.connect(fresh, sd);
							synchronized (fresh) {
								fresh.channels.add(watcher);
							}
							if (watcher.connectionDropped) {
								registry.closeConnection(watcher);
								throw new SshException("UNREACHABLE",
										"connection to " + hostname + ":" + port + " dropped right after login", null);
							}
							hosts.put(connectionId, fresh);
						}
					}
				} finally {
					// The two-argument remove drops the entry only while it still maps to this
					// task's proxy, so a newer connect for the same id keeps its own entry.
					registry.pendingConnects.remove(connectionId, sd);
				}

				JSONObject obj = PluginUtils.successObject();
				call.pluginCall.resolve(JSObject.fromJSONObject(obj));
				return Unit.INSTANCE;
			} else {
				throw new SshException("BAD_REQUEST", "hostKey is required", null);
			}
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}

	/**
	 * Rethrows any Throwable unchanged, checked or not. Because the cast is erased, invoke() can
	 * pass on exceptions that Function0 cannot declare.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}

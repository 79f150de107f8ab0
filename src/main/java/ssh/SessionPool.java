package ssh;

import auth.PasswordPrompt;

import com.trilead.ssh2.Connection;
import com.trilead.ssh2.Session;
import com.trilead.ssh2.crypto.PEMDecoder;
import com.trilead.ssh2.crypto.keys.Ed25519PrivateKey;
import com.trilead.ssh2.crypto.keys.Ed25519PublicKey;

import core.DeferredAction;
import common.PluginConfig;

import errors.ErrorUtils;

import java.io.IOException;
import java.security.KeyPair;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import model.ConnectionComparator;
import auth.SshCredentials;

import kotlin.collections.CollectionsKt;

/**
 * Registry of SSH connections and channels, keyed by connection id, pty id and tunnel id.
 */
public final class SessionPool {
	public final PluginConfig settings;
	public final ExecutorService executor;
	public final ScheduledExecutorService timer;

	/** connection id -> connection config and its connections. */
	public final ConcurrentHashMap<String, SessionKey> hosts;
	/** connection id -> lock serializing connect/reuse/disconnect. */
	public final ConcurrentHashMap<String, Object> hostLocks;
	/** Pre-login connection id -> proxy, so a cancel can close a connect that is in flight. */
	public final ConcurrentHashMap<String, SocketProxy> pendingConnects;
	/** tunnel id -> channel. */
	public final ConcurrentHashMap<String, StreamChannel> tunnels;
	/** pty id -> channel. */
	public final ConcurrentHashMap<String, PtyChannel> ptys;

	public SessionPool(PluginConfig settings) {
		this.settings = settings;
		this.executor = Executors.newCachedThreadPool(new NamedThreadFactory("dorvavo-ssh", new AtomicInteger()));
		this.timer = Executors.newSingleThreadScheduledExecutor(new NamedThreadFactory("dorvavo-ssh-timer", new AtomicInteger()));
		this.hosts = new ConcurrentHashMap<>();
		this.hostLocks = new ConcurrentHashMap<>();
		this.pendingConnects = new ConcurrentHashMap<>();
		this.tunnels = new ConcurrentHashMap<>();
		this.ptys = new ConcurrentHashMap<>();

		// Runs every 15 seconds, first after 15 seconds; with a fixed delay, a slow run pushes the
		// next one back instead of overlapping it.
		timer.scheduleWithFixedDelay(new DeferredAction(14, this), 15000L, 15000L, TimeUnit.MILLISECONDS);
	}

	// ------------------------------------------------------------------
	// connect / authenticate
	// ------------------------------------------------------------------

	/**
	 * Try the configured credentials in order: none, Ed25519 key, PEM private key,
	 * password, and keyboard-interactive answering its prompts with the same password.
	 */
	public static void authenticate(ConnectionWatcher watcher, SshCredentials creds) throws SshException {
		Connection conn = watcher.connection;
		String user = creds.username;
		// Holds the message of the most recent failed method; each later failure overwrites it, so
		// only the last one is reported.
		String[] lastError = {null};

		try {
			// A failure of this probe is never recorded in lastError, so it is never given as the
			// reason; only a dropped connection turns it into an error.
			if (conn.authenticateWithNone(user)) return;
		} catch (Exception e) {
			if (watcher.connectionDropped) {
				throw new SshException("UNREACHABLE", "connection lost during authentication: " + ErrorUtils.messageOf(e), e);
			}
		}

		// Ed25519 key given as raw seed and public key
		byte[] seed = creds.ed25519Seed;
		byte[] pub = creds.ed25519Public;
		if (seed != null && pub != null) {
			// Both must be exactly 32 bytes; a wrong length fails the whole login with BAD_REQUEST
			// before any other method is tried.
			if (seed.length != 32 || pub.length != 32) {
				throw new SshException("BAD_REQUEST", "ed25519Seed and ed25519Public must be 32 bytes each", null);
			}
			// Copies, so later changes to the credential arrays do not reach the key pair.
			KeyPair ed25519Keypair = new KeyPair(new Ed25519PublicKey(pub.clone()), new Ed25519PrivateKey(seed.clone()));
			try {
				// Skipped without recording an error when the server no longer offers publickey.
				if (conn.isAuthMethodAvailable(user, "publickey") && conn.authenticateWithPublicKey(user, ed25519Keypair)) return;
			} catch (Exception e) {
				if (watcher.connectionDropped) {
					throw new SshException("UNREACHABLE", "connection lost during authentication: " + ErrorUtils.messageOf(e), e);
				}
				lastError[0] = "publickey: " + ErrorUtils.messageOf(e);
			}
		}

		// PEM private key, optionally protected by a passphrase
		KeyPair key = null;
		if (creds.privateKey != null && !creds.privateKey.isEmpty()) {
			try {
				// An empty passphrase is passed as null, the same as having none.
				key = PEMDecoder.decode(creds.privateKey.toCharArray(), (creds.passphrase == null || creds.passphrase.isEmpty()) ? null : creds.passphrase);
			} catch (Exception e) {
				// A decode failure does not stop the chain: key stays null, the publickey attempt
				// below is skipped and password is still tried.
				lastError[0] = "private key could not be read (wrong passphrase or unsupported format): " + ErrorUtils.messageOf(e);
			}
			try {
				if (key != null && conn.isAuthMethodAvailable(user, "publickey") && conn.authenticateWithPublicKey(user, key)) return;
			} catch (Exception e) {
				if (watcher.connectionDropped) {
					throw new SshException("UNREACHABLE", "connection lost during authentication: " + ErrorUtils.messageOf(e), e);
				}
				lastError[0] = "publickey: " + ErrorUtils.messageOf(e);
			}
		}

		// password (only when one is configured)
		if (creds.password != null) {
			try {
				if (conn.isAuthMethodAvailable(user, "password") && conn.authenticateWithPassword(user, creds.password)) return;
			} catch (Exception e) {
				if (watcher.connectionDropped) {
					throw new SshException("UNREACHABLE", "connection lost during authentication: " + ErrorUtils.messageOf(e), e);
				}
				lastError[0] = "password: " + ErrorUtils.messageOf(e);
			}

			// keyboard-interactive answering the password prompt
			PasswordPrompt prompt = new PasswordPrompt();
			prompt.password = creds.password;
			try {
				if (conn.isAuthMethodAvailable(user, "keyboard-interactive") && conn.authenticateWithKeyboardInteractive(user, prompt)) return;
			} catch (Exception e) {
				if (watcher.connectionDropped) {
					throw new SshException("UNREACHABLE", "connection lost during authentication: " + ErrorUtils.messageOf(e), e);
				}
				lastError[0] = "keyboard-interactive: " + ErrorUtils.messageOf(e);
			}
		}

		// A recorded failure message takes precedence over the server's method list.
		if (lastError[0] != null) {
			throw new SshException("AUTH_FAILED", "authentication failed: " + lastError[0], null);
		}

		// Reached when nothing threw but nothing succeeded, for example when every configured
		// method was unavailable.
		String methods;
		try {
			methods = Arrays.toString(conn.getRemainingAuthMethods(user));
		} catch (Exception e) {
			// The connection may already be unusable; fall back so the authentication failure is
			// still reported.
			methods = "unknown";
		}
		throw new SshException("AUTH_FAILED", "authentication failed for " + user + " " + "(server accepts " + methods + ")", null);
	}

	// ------------------------------------------------------------------
	// sessions
	// ------------------------------------------------------------------

	/** Open a session channel on an authenticated connection and count it as active. */
	public static SessionCloser openSession(ConnectionWatcher watcher) throws IOException {
		// Incremented before opening and undone on failure, so the count only includes sessions
		// that actually opened.
		watcher.activeChannels.incrementAndGet();
		try {
			Session s = watcher.connection.openSession();
			watcher.lastActivity = System.currentTimeMillis();
			return new SessionCloser(watcher, s);
		} catch (Exception e) {
			watcher.activeChannels.decrementAndGet();
			throw e;
		}
	}

	/**
	 * Open a session on the first usable connection of the key, or return null
	 * when none of them accepts one.
	 */
	public static SessionCloser acquireSession(SessionKey key) {
		// snapshot the connections so the key's monitor isn't held while opening sessions
		List<ConnectionWatcher> snapshot;
		synchronized (key) {
			snapshot = CollectionsKt.toMutableList(key.channels);
		}
		snapshot = CollectionsKt.sortedWith(snapshot, new ConnectionComparator(2));

		for (ConnectionWatcher watcher : snapshot) {
			// Dropped or closed connections are skipped; an open failure moves on to the next, so
			// callers only ever see null, never the exception.
			if (!watcher.connectionDropped && !watcher.closed) try {
				return openSession(watcher);
			} catch (Exception e) {
				// let's try to grab the next connection
			}
		}
		return null;
	}

	/**
	 * Close a connection. A scheduled close of its proxy backs this up in case
	 * close() does not return within 3 seconds.
	 */
	public void closeConnection(ConnectionWatcher watcher) {
		// Marked closed first so session lookup and the reuse check in ConnectTask stop picking it
		// while it closes.
		watcher.closed = true;
		Future<?> timeout;
		try {
			SocketProxy proxy = watcher.proxy;
			timeout = timer.schedule(new DeferredAction(17, proxy), 3000L, TimeUnit.MILLISECONDS);
		} catch (RejectedExecutionException e) {
			// the timer is shut down: close the proxy right away
			watcher.proxy.close();
			timeout = null;
		}

		try {
			watcher.connection.close();
		} catch (RuntimeException e) {
			// a failing close leaves nothing more to do
		} finally {
			if (timeout != null) {
				// Close returned, so the backup proxy close must not run; false means it is not
				// interrupted if already running.
				timeout.cancel(false);
			}
		}
	}

	// ------------------------------------------------------------------
	// disconnect
	// ------------------------------------------------------------------

	/** Close every connection registered under this connection id. Other connections are untouched. */
	public void disconnect(String connectionId) {
		// Same get-or-create as ConnectTask: putIfAbsent makes a racing creator adopt the winning
		// object, so each id has one lock.
		Object lock = hostLocks.get(connectionId);
		if (lock == null) {
			Object fresh = new Object();
			lock = hostLocks.putIfAbsent(connectionId, fresh);
			if (lock == null) {
				lock = fresh;
			}
		}

		synchronized (lock) {
			SessionKey key = hosts.remove(connectionId);
			if (key == null) {
				return;
			}
			// Set before the list is cleared so getSession, which checks this flag under key.lock,
			// refuses to add a connection to a removed key.
			key.disconnected = true;
			List<ConnectionWatcher> closing;
			synchronized (key) {
				closing = CollectionsKt.toMutableList(key.channels);
				// Copied and cleared under the key's monitor; closing happens outside it so slow
				// closes do not block session lookups.
				key.channels.clear();
			}
			for (ConnectionWatcher c : closing) {
				closeConnection(c);
			}
		}
	}

	// ------------------------------------------------------------------
	// connect
	// ------------------------------------------------------------------

	/**
	 * Open and authenticate a connection. Closing the proxy (on cancel or after
	 * the 30 second deadline) aborts whatever step is blocking.
	 */
	public ConnectionWatcher connect(SessionKey key, SocketProxy proxyData) throws SshException {
		Connection connection = new Connection(key.host, key.port);
		connection.setProxyData(proxyData);

		ConnectionWatcher watcher = new ConnectionWatcher(this, key, connection, proxyData);
		connection.addConnectionMonitor(watcher);
		FingerprintVerifier fpVerifier = new FingerprintVerifier(key.hostKey);

		// One deadline for connect and login together: closing the proxy after 30 seconds makes
		// whichever step is blocked fail.
		Future<?> timeout = timer.schedule(new DeferredAction(17, proxyData), 30000L, TimeUnit.MILLISECONDS);
		try {
			try {
				try {
					// 12-second connect and key-exchange timeouts, both inside the 30-second
					// overall deadline.
					connection.connect(fpVerifier, 12000, 12000);
				} catch (IOException e) {
					// Set by the verifier when the presented key differed; reported instead of the
					// generic connect error.
					String actualFingerprint = fpVerifier.actualFingerprint;
					if (actualFingerprint != null) {
						throw new SshException("HOST_KEY_MISMATCH", "host key mismatch for " + key.host + ": expected " + key.hostKey + ", server presented " + actualFingerprint, null);
					}
					throw ErrorUtils.connectFailure(key.host, key.port, e);
				}
				authenticate(watcher, key.authMethods);
				watcher.wasConnected = true;
			} catch (SshException e) {
				// the proxy was closed under the login: report the cut-off, not the error it caused
				if (proxyData.closed && !"HOST_KEY_MISMATCH".equals(e.kind)) {
					throw new SshException("UNREACHABLE", "login to " + key.host + ":" + key.port + " was cut off (cancelled or timed out)", e);
				}
				throw e;
			}
		} catch (Throwable e) {
			timeout.cancel(false);
			watcher.closed = true;
			connection.close();
			throw e;
		}
		timeout.cancel(false);
		return watcher;
	}

	/**
	 * Get a session for the connection id, opening another connection under the
	 * key's lock when every existing one is full.
	 */
	public SessionCloser getSession(String connectionId) throws SshException {
		SessionKey key = hosts.get(connectionId);
		if (key == null) {
			throw new SshException("NOT_CONNECTED", "not connected: " + connectionId, null);
		}
		// First attempt without key.lock, so the common case does not serialize callers.
		SessionCloser fromIdle = acquireSession(key);
		if (fromIdle != null) return fromIdle;
		// no connection accepted a session: open another one
		synchronized (key.lock) {
			// Retried under the lock: another caller may have added a connection while this one
			// waited.
			fromIdle = acquireSession(key);
			if (fromIdle != null) return fromIdle;

			// The key may have been disconnected or replaced while this caller waited for the
			// lock.
			if (key.disconnected || hosts.get(connectionId) != key) {
				throw new SshException("NOT_CONNECTED", "not connected: " + connectionId, null);
			}

			int channels;
			synchronized (key) {
				channels = key.channels.size();
			}
			// At most 6 connections per id; a 7th is refused instead of opened.
			if (channels >= 6) {
				throw new SshException("ERROR", "no free SSH session on " + connectionId + " (" + channels + " connections, all full)", null);
			}

			ConnectionWatcher fresh = connect(key, new SocketProxy());
			synchronized (key) {
				key.channels.add(fresh);
			}

			// Re-checked after the slow connect: a disconnect during it would otherwise leave this
			// connection in a key no longer registered.
			if (fresh.connectionDropped || key.disconnected || hosts.get(connectionId) != key) {
				synchronized (key) {
					key.channels.remove(fresh);
				}
				closeConnection(fresh);
				throw new SshException("NOT_CONNECTED", "not connected: " + connectionId, null);
			}
			try {
				return openSession(fresh);
			} catch (Exception e) {
				throw new SshException("ERROR", "could not open an SSH session on " + connectionId + ": " + ErrorUtils.messageOf(e), e);
			}
		}
	}

	// ------------------------------------------------------------------
	// channel / registry lookups
	// ------------------------------------------------------------------
	/** Look up an open pty, or throw {@code NOT_FOUND}. */
	public PtyChannel getPty(String ptyId) throws SshException {
		PtyChannel pty = ptys.get(ptyId);
		if (pty == null) {
			throw new SshException("NOT_FOUND", "no such pty: " + ptyId, null);
		}
		return pty;
	}

}

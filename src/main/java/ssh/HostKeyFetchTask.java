/*
 * Connects to a host only long enough to capture its host key, then resolves the call with the
 * fingerprint and key type. HostKeyCapture stores the key in hostKeyRef during the handshake, and
 * the connection is closed however connect ends.
 */
package ssh;

import calls.CallRef;

import com.getcapacitor.JSObject;
import com.trilead.ssh2.Connection;

import core.HostKeyCapture;

import errors.ErrorUtils;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.json.JSONObject;

/** Fetches a server's host key fingerprint without logging in. */
public final class HostKeyFetchTask implements Function0 {
	public final SshManager plugin;
	public final String host;
	public final int port;
	public final CallRef call;

	public HostKeyFetchTask(SshManager plugin, String host, int port, CallRef call) {
		this.plugin = plugin;
		this.host = host;
		this.port = port;
		this.call = call;
	}

	@Override
	public final Object invoke() {
		try {
			String host = this.host;
			int port = this.port;
			CallRef call = this.call;

			AtomicReference<StringPair> hostKeyRef = new AtomicReference<>();
			Connection connection = new Connection(host, port);
			connection.setProxyData(new SocketProxy());

			try {
				// Both timeouts are 12 seconds. A failure is turned into a connect failure from
				// ErrorUtils only when no key was captured first.
				connection.connect(new HostKeyCapture(15, hostKeyRef), 12000, 12000);
			} catch (IOException e) {
				// if the server already presented its fingerprint, treat the failed
				// handshake as NORMAL: the whole point of this call is only the key
				if (hostKeyRef.get() == null) {
					throw ErrorUtils.connectFailure(host, port, e);
				}
			} finally {
				connection.close();
			}
			StringPair fp = hostKeyRef.get();
			// This is reached with no key only when connect returned without HostKeyCapture
			// storing one.
			if (fp == null) {
				throw new SshException("UNREACHABLE", "no host key received from " + host + ":" + port, null);
			}

			// fp.first carries the fingerprint and fp.second the key type.
			JSONObject result = new JSONObject().put("fingerprint", fp.first).put("keyType", fp.second);
			call.pluginCall.resolve(JSObject.fromJSONObject(result));
			return Unit.INSTANCE;
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}

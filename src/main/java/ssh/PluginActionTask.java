/*
 * Runs one short plugin action chosen by kind and resolves the call. Kinds 0 and 4 close a pty or
 * a tunnel, kinds 1 and 2 read or remove an encrypted preference, and kind 3 cancels and
 * disconnects a connection; the default case calls a starter. context, argument and call are
 * untyped and cast per kind, so the creator must pass the types that kind expects.
 */
package ssh;

import android.util.Log;

import calls.CallRef;

import com.getcapacitor.JSObject;

import java.util.Map;

import k0.f2_2;
import k0.g2_2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.json.JSONObject;

import p.e0_2;

import util.PluginUtils;

/**
 * Runs one of several actions, selected by {@code kind}.
 */
public final class PluginActionTask implements Function0 {

	public final int kind;
	public final Object context;
	public final Object argument;
	public final Object call;

	public PluginActionTask(Object context, Object argument, Object call, int kind) {
		this.kind = kind;
		this.context = context;
		this.argument = argument;
		this.call = call;
	}

	/**
	 * This constructor fixes kind 1, the preference read.
	 */
	public PluginActionTask(CallRef call, SshManager context, String argument) {
		this.kind = 1;
		this.call = call;
		this.context = context;
		this.argument = argument;
	}

	@Override
	public final Object invoke() {
		try {
			switch (kind) {
			case 0:
				SshManager plugin = (SshManager) this.context;
				String ptyId = (String) this.argument;
				CallRef call = (CallRef) this.call;
				SessionPool registry = plugin.sessionRegistry;
				PtyChannel pty = registry.ptys.get(ptyId);
				if (pty != null) {
					// exited is set before the session closes. An id with no pty still resolves
					// success.
					pty.exited = true;
					pty.sessionCloser.session.close();
				}
				JSONObject obj = PluginUtils.successObject();
				call.pluginCall.resolve(JSObject.fromJSONObject(obj));
				return Unit.INSTANCE;
			case 1:
				CallRef call2 = (CallRef) this.call;
				SshManager plugin2 = (SshManager) this.context;
				String key = (String) this.argument;
				JSONObject obj2 = new JSONObject();
				Object value = plugin2.getEncryptedPrefs().getString(key, null);
				// A missing value is sent as JSONObject.NULL because org.json's put with null
				// removes the key instead of storing it, so the result always has a value field.
				JSONObject put = obj2.put("value", value != null ? value : JSONObject.NULL);
				call2.pluginCall.resolve(JSObject.fromJSONObject(put));
				return Unit.INSTANCE;
			case 2:
				SshManager plugin3 = (SshManager) this.context;
				String key2 = (String) this.argument;
				CallRef call3 = (CallRef) this.call;
				// The removal is committed before the call resolves. A key that was never stored
				// still resolves success.
				plugin3.getEncryptedPrefs().edit().remove(key2).commit();
				JSONObject obj3 = PluginUtils.successObject();
				call3.pluginCall.resolve(JSObject.fromJSONObject(obj3));
				return Unit.INSTANCE;
			case 3:
				SshManager plugin4 = (SshManager) this.context;
				String host = (String) this.argument;
				CallRef call4 = (CallRef) this.call;
				SessionPool registry4 = plugin4.sessionRegistry;
				// Closing the pending proxy first aborts a login still in flight, which
				// SessionPool.connect reports as cut off. disconnect then closes every connection
				// already registered under the id.
				SocketProxy proxy = registry4.pendingConnects.get(host);
				if (proxy != null) {
					proxy.close();
				}
				registry4.disconnect(host);
				JSONObject obj4 = PluginUtils.successObject();
				call4.pluginCall.resolve(JSObject.fromJSONObject(obj4));
				return Unit.INSTANCE;
			case 4:
				SshManager plugin5 = (SshManager) this.context;
				String tunnelId = (String) this.argument;
				CallRef call5 = (CallRef) this.call;
				SessionPool registry6 = plugin5.sessionRegistry;
				StreamChannel tunnel = registry6.tunnels.get(tunnelId);
				if (tunnel != null) {
					// This works like kind 0 but for tunnels: an unknown tunnel id still succeeds.
					tunnel.exited = true;
					tunnel.sessionCloser.session.close();
				}
				JSONObject obj5 = PluginUtils.successObject();
				call5.pluginCall.resolve(JSObject.fromJSONObject(obj5));
				return Unit.INSTANCE;
			default:
				e0_2 videoIO = (e0_2) this.context;
				u.i_2 starter = (u.i_2) this.argument;
				p.w_2 callContext = (p.w_2) this.call;

				boolean preferSatelliteProvider = ((f2_2) videoIO.e.getValue()).c();
				g2_2 custom = preferSatelliteProvider ? (g2_2) videoIO.f.getValue() : null;

				// mode ends as custom.h when a g2_2 value is present and as 0 otherwise. custom is
				// only read when c() on e's value returns true.
				int mode;
				if (custom != null) {
					mode = custom.h;
					if (mode == 1) {
						mode = 1;
					} else {
						if (mode != 0) {
							if (mode == 0 || mode == 1) {
								Log.e("CXCP", "Custom operating mode " + mode + " conflicts with standard modes");
								throw new IllegalArgumentException("kotlin.Unit");
							}
						} else {
							mode = 0;
						}
					}
				} else {
					mode = 0;
				}
				return starter.a(mode, custom, false, callContext, null, (Map) videoIO.c.getValue(), (Map) videoIO.d.getValue());
			}
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}

/*
 * Resizes the terminal of a pty looked up by id and resolves the call with a success object once
 * the session accepts the new size.
 */
package ssh;

import calls.CallRef;

import com.getcapacitor.JSObject;

import errors.ErrorUtils;

import java.io.IOException;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.json.JSONObject;

import util.PluginUtils;

/** Resizes an open pty; an unknown pty id fails with {@code NOT_FOUND}. */
public final class PtyResizeTask implements Function0 {
	public final SshManager plugin;
	public final String ptyId;
	public final int cols;
	public final int rows;
	public final CallRef call;

	public PtyResizeTask(SshManager plugin, String ptyId, int cols, int rows, CallRef call) {
		this.plugin = plugin;
		this.ptyId = ptyId;
		this.cols = cols;
		this.rows = rows;
		this.call = call;
	}

	@Override
	public final Object invoke() {
		try {
			int cols = this.cols, rows = this.rows;

			SessionPool registry = plugin.sessionRegistry;

			PtyChannel pty = registry.getPty(ptyId);
			try {
				// Columns and rows are clamped to at least 1, so cols 0 or -5 become 1. The pixel
				// width and height are passed as 0.
				pty.sessionCloser.session.resizePTY(Math.max(1, cols),
						Math.max(1, rows), 0, 0);
			} catch (IOException e) {
				// An I/O failure becomes an ERROR SshException carrying the cause, which rethrow
				// passes out of invoke() unchanged.
				throw new SshException("ERROR", "pty resize failed: " + ErrorUtils.messageOf(e), e);
			}

			JSONObject obj = PluginUtils.successObject();
			call.pluginCall.resolve(JSObject.fromJSONObject(obj));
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

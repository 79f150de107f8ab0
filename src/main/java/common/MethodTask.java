/*
 * Runs one plugin method as a Kotlin Function0. Kind 2 writes the value's bytes to the stdin of
 * the pty registered under key. Any other kind stores value as a string under key in the encrypted
 * preferences. On success it resolves the Capacitor call with the success object, and any failure
 * is rethrown unchanged to the invoker.
 */
package common;

import calls.CallRef;

import com.getcapacitor.JSObject;

import java.io.IOException;
import java.io.OutputStream;

import errors.ErrorUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import ssh.PtyChannel;
import ssh.SshException;
import ssh.SshManager;

import util.PluginUtils;

/** Kind 2 writes bytes to an open pty; kind 3 stores a secret in the encrypted preferences. */
public final class MethodTask implements Function0 {
    public final SshManager manager;
    public final String key;
    public final Object value;
    public final CallRef call;
    public final int kind;

    public MethodTask(SshManager manager, String key, Object value, CallRef call, int kind) {
        this.manager = manager;
        this.key = key;
        this.value = value;
        this.call = call;
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        try {
            if (kind == 2) {
                PtyChannel pty = manager.sessionRegistry.getPty(key);
                try {
                    OutputStream stdin = pty.sessionCloser.session.getStdin();
                    stdin.write((byte[]) value);
                    stdin.flush();
                } catch (IOException e) {
                    throw new SshException("ERROR", "pty write failed: " + ErrorUtils.messageOf(e), e);
                }
            } else {
                // commit writes synchronously, so the call is resolved only after the secret is
                // stored.
                manager.getEncryptedPrefs().edit().putString(key, (String) value).commit();
            }
            call.pluginCall.resolve(JSObject.fromJSONObject(PluginUtils.successObject()));
            return Unit.INSTANCE;
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    /**
     * Throws any Throwable, checked ones included, without wrapping it. The declared return type
     * lets the caller write throw rethrow(e), though it never returns.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

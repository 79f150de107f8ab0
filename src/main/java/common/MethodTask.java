package common;

import calls.CallRef;

import com.getcapacitor.JSObject;

import java.io.IOException;
import java.io.OutputStream;

import errors.ErrorUtils;

import ssh.PtyChannel;
import ssh.SshException;
import ssh.SshManager;

import util.PluginUtils;

/** Kind 2 writes bytes to an open pty; kind 3 stores a secret in the encrypted preferences. */
public final class MethodTask implements s6.a_2 {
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
    public final Object a() {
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
                manager.getEncryptedPrefs().edit().putString(key, (String) value).commit();
            }
            call.pluginCall.resolve(JSObject.fromJSONObject(PluginUtils.successObject()));
            return e6.l_2.a;
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

package calls;

import com.getcapacitor.PluginCall;

/** The Capacitor call a DorvavoSsh task answers. */
public final class CallRef {
    public final PluginCall pluginCall;

    public CallRef(PluginCall pluginCall) {
        this.pluginCall = pluginCall;
    }

    public final void reject(String message, String code) {
        pluginCall.reject(message, code);
    }
}

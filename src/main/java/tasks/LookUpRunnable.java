/*
 * Carries a host name and its plugin call so the lookup can run as a task; running it hands both
 * to DorvavoDevicePlugin.runLookUp.
 */
package tasks;

import com.getcapacitor.PluginCall;

import tech.brimefen.dorvavo.device.DorvavoDevicePlugin;

/** Looks a host name up on the plugin's pool (kind 21). */
public final class LookUpRunnable implements Runnable {
    public final int kind;
    public final String host;
    public final PluginCall call;

    public LookUpRunnable(int kind, String host, PluginCall call) {
        this.kind = kind;
        this.host = host;
        this.call = call;
    }

    @Override
    public final void run() {
        DorvavoDevicePlugin.runLookUp(call, host);
    }
}

/*
 * Runs one of three keep-alive steps on the plugin as a Runnable: kind 0 starts keep-alive, kind 1
 * stops it, and any other kind runs the keep-alive-ended handler.
 */
package app.dorvavo.bridge;

import tech.brimefen.dorvavo.device.DorvavoDevicePlugin;

public final class PluginRunnable implements Runnable {
    public final int kind;

    public final DorvavoDevicePlugin plugin;

    public PluginRunnable(DorvavoDevicePlugin dorvavoDevicePlugin, int i) {
        this.kind = i;
        this.plugin = dorvavoDevicePlugin;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                DorvavoDevicePlugin.runStartKeepAlive(this.plugin);
                return;
            case 1:
                DorvavoDevicePlugin.runStopKeepAlive(this.plugin);
                return;
            default:
                DorvavoDevicePlugin.runKeepAliveEnded(this.plugin);
                return;
        }
    }
}

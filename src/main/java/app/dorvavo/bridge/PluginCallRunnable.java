/*
 * Packs a plugin call into a Runnable. Kind 0 reads a clipboard file, kind 1 opens the battery
 * settings, and any other kind reads clipboard text, each through a static plugin method that gets
 * both the plugin and the call.
 */
package app.dorvavo.bridge;

import com.getcapacitor.PluginCall;

import tech.brimefen.dorvavo.device.DorvavoDevicePlugin;

public final class PluginCallRunnable implements Runnable {
    public final int kind;

    public final DorvavoDevicePlugin plugin;

    public final PluginCall call;

    public PluginCallRunnable(DorvavoDevicePlugin dorvavoDevicePlugin, PluginCall pluginCall, int i) {
        this.kind = i;
        this.plugin = dorvavoDevicePlugin;
        this.call = pluginCall;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                DorvavoDevicePlugin.runReadClipboardFile(this.plugin, this.call);
                return;
            case 1:
                DorvavoDevicePlugin.runOpenBatterySettings(this.plugin, this.call);
                return;
            default:
                DorvavoDevicePlugin.runReadClipboardText(this.plugin, this.call);
                return;
        }
    }
}

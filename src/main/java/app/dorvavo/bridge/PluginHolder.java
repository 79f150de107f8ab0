/*
 * Holds a reference to the device plugin in one final field and does nothing more.
 */
package app.dorvavo.bridge;

import tech.brimefen.dorvavo.device.DorvavoDevicePlugin;

public final class PluginHolder {
    public final DorvavoDevicePlugin plugin;

    public PluginHolder(DorvavoDevicePlugin dorvavoDevicePlugin) {
        this.plugin = dorvavoDevicePlugin;
    }
}

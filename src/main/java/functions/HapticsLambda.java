/*
 * Each invoke returns the result of DorvavoDevicePlugin.createHaptics for the plugin given at
 * construction; kind is stored but not read.
 */
package functions;

import kotlin.jvm.functions.Function0;

import tech.brimefen.dorvavo.device.DorvavoDevicePlugin;

/** Builds the plugin's haptics helper on first use (kind 3). */
public final class HapticsLambda implements Function0 {
    public final int kind;
    public final DorvavoDevicePlugin plugin;

    public HapticsLambda(int kind, DorvavoDevicePlugin plugin) {
        this.kind = kind;
        this.plugin = plugin;
    }

    @Override
    public final Object invoke() {
        return DorvavoDevicePlugin.createHaptics(plugin);
    }
}

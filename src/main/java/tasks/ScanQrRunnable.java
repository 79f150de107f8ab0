/*
 * Bundles a plugin, its call and the scanner intent so they can be posted as a task; running it
 * passes all three to DorvavoDevicePlugin.runScanQr.
 */
package tasks;

import android.content.Intent;

import com.getcapacitor.PluginCall;

import tech.brimefen.dorvavo.device.DorvavoDevicePlugin;

/** Starts the scanner for the call on the main thread (kind 6). */
public final class ScanQrRunnable implements Runnable {
    public final DorvavoDevicePlugin plugin;
    public final PluginCall call;
    public final Intent intent;
    public final int kind;

    /**
     * Unlike LookUpRunnable, kind is the last argument here, not the first.
     */
    public ScanQrRunnable(DorvavoDevicePlugin plugin, PluginCall call, Intent intent, int kind) {
        this.plugin = plugin;
        this.call = call;
        this.intent = intent;
        this.kind = kind;
    }

    @Override
    public final void run() {
        DorvavoDevicePlugin.runScanQr(plugin, call, intent);
    }
}

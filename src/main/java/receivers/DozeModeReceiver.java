/*
 * On every broadcast it receives, stores the current wall-clock time and whether the device is now
 * in idle mode into the plugin's shared idleClock. It ignores the intent's contents and its own
 * kind.
 */
package receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import tech.brimefen.dorvavo.device.DorvavoDevicePlugin;

/** Follows the device's idle (doze) state into DorvavoDevicePlugin.idleClock (kind 1). */
public final class DozeModeReceiver extends BroadcastReceiver {
    public final int kind;
    public final PowerManager power;

    public DozeModeReceiver(int kind, PowerManager power) {
        this.kind = kind;
        this.power = power;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        DorvavoDevicePlugin.idleClock.update(System.currentTimeMillis(), power.isDeviceIdleMode());
    }
}

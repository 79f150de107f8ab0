// Stands in for CameraX's debug-log check under a readable name; hands on to Log.isLoggable.
package support;

import android.util.Log;

public final class DebugLog {
    public static boolean isEnabled(String tag) {
        return Log.isLoggable(tag, Log.DEBUG);
    }
}

/*
 * Holds a video usage count in an atomic int cell; events leave it unchanged, and reset sets it to
 * zero, logging under CXCP when that debug tag is enabled.
 */
package video;

import android.util.Log;

public final class VideoUsageTracker implements UsageTracker {
    public final atomic.IntCell videoUsage = support.Atomics.newInt(0);

    @Override
    public final void onEvent(UsageEvent event) {
    }

    @Override
    public final void reset() {
        this.videoUsage.value = 0;
        if (support.DebugLog.isEnabled("CXCP")) {
            Log.d("CXCP", "reset: videoUsage = 0");
        }
    }
}

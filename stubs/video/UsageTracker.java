// Stands in for a CameraX usage-tracking interface under a readable name.
package video;

public interface UsageTracker {
    void onEvent(UsageEvent event);

    void reset();
}

// Stands in for a CameraX usage event under a readable name.
package video;

public final class UsageEvent {
}

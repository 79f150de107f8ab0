// Stands in for CameraX's surface request result under a readable name.
package frame;

public final class FrameError {
}

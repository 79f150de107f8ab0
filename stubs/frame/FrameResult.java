// Stands in for CameraX's SurfaceOutput.Event under a readable name.
package frame;

public final class FrameResult {
}

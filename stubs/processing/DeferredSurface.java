// Stands in for CameraX's SurfaceOutput under a readable name: closing it is counted.
package processing;

public final class DeferredSurface {
    public int closeCount;

    public void close() {
        closeCount++;
    }
}

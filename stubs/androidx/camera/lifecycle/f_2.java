// Stands in for CameraX's per-device configuration provider under its shrunk name.
package androidx.camera.lifecycle;

public final class f_2 {
}

// Stands in for CameraX's CameraInfo under its shrunk name.
package k0;

public interface b0_2 {
}

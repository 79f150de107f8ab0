// Stands in for CameraX camera2-pipe's CameraMetadata under its shrunk name.
package x;

public interface s_2 {
}

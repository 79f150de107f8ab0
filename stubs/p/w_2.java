// Stands in for CameraX camera2-pipe's graph context under its shrunk name.
package p;

public final class w_2 {
}

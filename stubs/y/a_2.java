// Stands in for a CameraX camera availability listener under its shrunk name.
package y;

public interface a_2 {
}

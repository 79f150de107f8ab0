// Stands in for CameraX's AsyncFunction under its shrunk name: maps a value to a future.
package p0;

public interface a_2 {
    q4.a_2 apply(Object input) throws Exception;
}

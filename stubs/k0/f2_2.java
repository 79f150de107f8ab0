// Stands in for CameraX's session-config provider choice under its shrunk name: c() tells whether a
// custom operating mode is asked for.
package k0;

public interface f2_2 {
    boolean c();
}

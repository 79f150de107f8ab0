// Stands in for CameraX's camera info implementation under its shrunk name: s.j() is the camera's
// state as live data.
package k0;

public final class c_2 implements b0_2 {
    public final Source s = new Source();

    public static final class Source {
        private final androidx.lifecycle.z_2 state = new androidx.lifecycle.z_2();

        public androidx.lifecycle.z_2 j() {
            return state;
        }
    }
}

// Stands in for CameraX's custom session configuration under its shrunk name: h is its operating mode.
package k0;

public final class g2_2 {
    public final int h;

    public g2_2(int operatingMode) {
        this.h = operatingMode;
    }
}

// Stands in for CameraX's session output under its shrunk name: c is its stream configuration.
package k0;

public final class o2_2 {
    public final g_2 c;

    public o2_2(g_2 config) {
        this.c = config;
    }
}

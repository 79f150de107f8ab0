// Stands in for CameraX's default stream configuration holder under its shrunk name.
package v;

public final class e_2 {
    public static final k0.g_2 a = new k0.g_2(0L);
}

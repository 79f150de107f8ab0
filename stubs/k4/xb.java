// Stands in for CameraXExecutors.directExecutor under its shrunk name.
package k4;

public final class xb {
    public static o0.a_2 a() {
        return o0.a_2.INSTANCE;
    }
}

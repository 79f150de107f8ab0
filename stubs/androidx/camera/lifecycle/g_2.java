// Stands in for CameraX's ProcessCameraProvider under its shrunk name: b.a is the process's provider
// state, a the provider this object fronts.
package androidx.camera.lifecycle;

public final class g_2 {
    public static final Companion b = new Companion();

    public final d_2 a;

    public g_2(d_2 provider) {
        this.a = provider;
    }

    public static final class Companion {
        public final d_2 a = new d_2();
    }
}

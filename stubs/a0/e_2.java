// Stands in for a shrunk class of Kotlin lambdas: kind 2 is SystemBarStyle.dark's dark-mode detector
// (always dark), kind 3 maps the provider's init result to the process camera provider.
package a0;

public final class e_2 {
    public final int kind;

    public e_2(int kind) {
        this.kind = kind;
    }

    public Object g(Object input) {
        if (kind == 2) return Boolean.TRUE;
        return new androidx.camera.lifecycle.g_2(androidx.camera.lifecycle.g_2.b.a);
    }
}

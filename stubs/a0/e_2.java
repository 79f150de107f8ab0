// Stands in for a shrunk class of Kotlin lambdas: kind 3 maps the provider's init result to the process
// camera provider.
package a0;

public final class e_2 {
    public final int kind;

    public e_2(int kind) {
        this.kind = kind;
    }

    public Object g(Object input) {
        return new androidx.camera.lifecycle.g_2(androidx.camera.lifecycle.g_2.b.a);
    }
}

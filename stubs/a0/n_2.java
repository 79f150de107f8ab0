// Stands in for a shrunk class of camera lambdas: kind 2 starts CameraX's initialization and gives its
// future; g unregisters an availability listener from the listeners it holds.
package a0;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.jvm.functions.Function0;

public final class n_2 implements Function0 {
    public final int kind;
    public final Object target;
    public final List<y.a_2> listeners = new CopyOnWriteArrayList<>();

    public n_2(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public Object invoke() {
        return ((e0.w_2) target).initialize();
    }

    public void g(y.a_2 listener) {
        listeners.remove(listener);
    }
}

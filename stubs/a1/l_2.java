// Stands in for a shrunk lambda class: kind 20 turns a function into an AsyncFunction (CameraX's
// Futures.transform), kind 1 is the provider's init callback, which forgets a failed init so the next
// caller tries again.
package a1;

import com.google.common.util.concurrent.ListenableFuture;

public final class l_2 implements p0.a_2, p0.c_2 {
    public final int kind;
    public final Object target;

    public l_2(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public ListenableFuture apply(Object input) {
        Object value = target instanceof b0_2 ? ((b0_2) target).b(input) : ((i_2) target).b(input);
        return p0.d_2.immediate(value);
    }

    @Override
    public void onSuccess(Object value) {
    }

    @Override
    public void onFailure(Throwable error) {
        androidx.camera.lifecycle.d_2 state = (androidx.camera.lifecycle.d_2) target;
        synchronized (state.a) {
            state.b = null;
        }
    }
}

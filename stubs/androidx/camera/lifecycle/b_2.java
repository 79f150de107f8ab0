// Stands in for the camera provider's configure step under its shrunk name (kind 0): once CameraX is
// up, the provider keeps it and the context.
package androidx.camera.lifecycle;

import android.content.Context;

public final class b_2 {
    public final d_2 state;
    public final e0.w_2 cameraX;
    public final Context context;
    public final int kind;

    public b_2(d_2 state, e0.w_2 cameraX, Context context, int kind) {
        this.state = state;
        this.cameraX = cameraX;
        this.context = context;
        this.kind = kind;
    }

    public Object a(Object ignored) {
        state.cameraX = cameraX;
        state.context = context;
        return null;
    }
}

// Stands in for CameraX's LifecycleCameraProviderImpl under its shrunk name: a is its lock, b the init
// future, c the shutdown future, e the configuration; it binds cameras to lifecycles and g() unbinds all.
package androidx.camera.lifecycle;

import android.content.Context;

import androidx.camera.core.ImageProxy;
import androidx.camera.view.PreviewView;
import androidx.lifecycle.LifecycleOwner;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.function.Consumer;

public final class d_2 {
    public final Object a = new Object();
    public ListenableFuture b;
    public Object c = p0.d_2.immediate(null);
    public f_2 e;
    public e0.w_2 cameraX;
    public Context context;
    private final List<LifecycleCamera> bound = new ArrayList<>();

    public LifecycleCamera bind(LifecycleOwner owner, PreviewView preview, Executor executor, Consumer<ImageProxy> analyzer) {
        LifecycleCamera camera = new LifecycleCamera(owner, preview, executor, analyzer);
        synchronized (bound) {
            bound.add(camera);
        }
        return camera;
    }

    public void g() {
        List<LifecycleCamera> cameras;
        synchronized (bound) {
            cameras = new ArrayList<>(bound);
            bound.clear();
        }
        for (LifecycleCamera camera : cameras) camera.close();
    }
}

// Stands in for CameraX's LifecycleCamera: a camera bound to a lifecycle, showing in a PreviewView and
// handing frames (ten a second, the newest only) to an analyzer on its executor until it is closed or
// the lifecycle ends. The torch is the device's; torch tells whether it is on.
package androidx.camera.lifecycle;

import androidx.camera.core.ImageProxy;
import androidx.camera.view.PreviewView;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

public final class LifecycleCamera implements DefaultLifecycleObserver {
    public final PreviewView preview;
    public final k0.c_2 info = new k0.c_2();
    public volatile boolean torch;
    private final Executor executor;
    private final Consumer<ImageProxy> analyzer;
    private final AtomicBoolean analyzing = new AtomicBoolean();
    private final ScheduledExecutorService lens = Executors.newSingleThreadScheduledExecutor(runnable -> {
        Thread thread = new Thread(runnable, "camera-lens");
        thread.setDaemon(true);
        return thread;
    });

    LifecycleCamera(LifecycleOwner owner, PreviewView preview, Executor executor, Consumer<ImageProxy> analyzer) {
        this.preview = preview;
        this.executor = executor;
        this.analyzer = analyzer;
        owner.getLifecycle().addObserver(this);
        lens.scheduleWithFixedDelay(this::frame, 0, 100, TimeUnit.MILLISECONDS);
    }

    private void frame() {
        ImageProxy image = e0.w_2.capture();
        if (image == null || !analyzing.compareAndSet(false, true)) return;
        try {
            executor.execute(() -> {
                try {
                    analyzer.accept(image);
                } finally {
                    image.close();
                    analyzing.set(false);
                }
            });
        } catch (RejectedExecutionException stopped) {
            analyzing.set(false);
        }
    }

    public k0.b0_2 a() {
        return info;
    }

    public void enableTorch(boolean on) {
        torch = on;
    }

    public void close() {
        lens.shutdownNow();
        torch = false;
    }

    @Override
    public void onDestroy(LifecycleOwner owner) {
        close();
    }
}

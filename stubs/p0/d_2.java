// Stands in for CameraX's FutureChain under its shrunk name, backed by a CompletableFuture.
package p0;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class d_2 implements ListenableFuture<Object> {
    public final CompletableFuture<Object> future;

    public d_2(CompletableFuture<Object> future) {
        this.future = future;
    }

    public static d_2 immediate(Object value) {
        return new d_2(CompletableFuture.completedFuture(value));
    }

    /** A chain over any listenable future. */
    public static d_2 b(ListenableFuture source) {
        if (source instanceof d_2) return (d_2) source;
        CompletableFuture<Object> future = new CompletableFuture<>();
        source.addListener(() -> {
            try {
                future.complete(source.get());
            } catch (ExecutionException e) {
                future.completeExceptionally(e.getCause());
            } catch (Exception e) {
                future.completeExceptionally(e);
            }
        }, o0.a_2.INSTANCE);
        return new d_2(future);
    }

    @Override
    public void addListener(Runnable listener, Executor executor) {
        future.whenComplete((value, error) -> executor.execute(listener));
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        // CompletableFuture ignores mayInterruptIfRunning, so a cancel here never interrupts
        // running work that the source future may be doing.
        return future.cancel(mayInterruptIfRunning);
    }

    @Override
    public boolean isCancelled() {
        return future.isCancelled();
    }

    @Override
    public boolean isDone() {
        return future.isDone();
    }

    @Override
    public Object get() throws InterruptedException, ExecutionException {
        return future.get();
    }

    @Override
    public Object get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        return future.get(timeout, unit);
    }
}

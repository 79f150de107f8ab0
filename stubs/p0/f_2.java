// Stands in for CameraX's Futures under its shrunk name: f is transformAsync, d nonCancellationPropagating.
package p0;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;

public final class f_2 {
    public static b_2 f(ListenableFuture input, a_2 function, Executor executor) {
        CompletableFuture<Object> out = new CompletableFuture<>();
        input.addListener(() -> {
            try {
                ListenableFuture next = function.apply(input.get());
                next.addListener(() -> {
                    try {
                        out.complete(next.get());
                    } catch (ExecutionException e) {
                        out.completeExceptionally(e.getCause());
                    } catch (Exception e) {
                        out.completeExceptionally(e);
                    }
                }, o0.a_2.INSTANCE);
            } catch (ExecutionException e) {
                out.completeExceptionally(e.getCause());
            } catch (Exception e) {
                out.completeExceptionally(e);
            }
        }, executor);
        // Cancelling the returned future leaves input and the function's future running, unlike
        // CameraX's transformAsync, which passes a cancel on.
        return new b_2(out);
    }

    /** A view of the future that a cancel does not pass through. */
    public static d_2 d(ListenableFuture input) {
        return new d_2(d_2.b(input).future.thenApply(value -> value));
    }
}

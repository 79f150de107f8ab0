// Stands in for CameraX's ChainingListenableFuture under its shrunk name.
package p0;

import java.util.concurrent.CompletableFuture;

public final class b_2 extends d_2 {
    public b_2(CompletableFuture<Object> future) {
        super(future);
    }
}

// Stands in for Guava's ListenableFuture under its shrunk name: a future that takes listeners.
package q4;

import java.util.concurrent.Executor;
import java.util.concurrent.Future;

public interface a_2 extends Future<Object> {
    void a(Runnable listener, Executor executor);
}

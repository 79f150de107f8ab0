// Stands in for CameraX's AsyncFunction under its shrunk name: maps a value to a future.
package p0;

import com.google.common.util.concurrent.ListenableFuture;

public interface a_2 {
    ListenableFuture apply(Object input) throws Exception;
}

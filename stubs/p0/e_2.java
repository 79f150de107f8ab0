// Stands in for CameraX's Futures.CallbackListener under its shrunk name (kind 0): hands a finished
// future's outcome to its callback.
package p0;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.ExecutionException;

public final class e_2 implements Runnable {
    public final int kind;
    public final ListenableFuture future;
    public final c_2 callback;

    public e_2(int kind, ListenableFuture future, c_2 callback) {
        this.kind = kind;
        this.future = future;
        this.callback = callback;
    }

    @Override
    public void run() {
        Object value;
        try {
            value = future.get();
        } catch (ExecutionException e) {
            callback.onFailure(e.getCause());
            return;
        } catch (Exception e) {
            callback.onFailure(e);
            return;
        }
        callback.onSuccess(value);
    }
}

// Stands in for AndroidX's LiveData under its shrunk name: b holds its observers (removable while it is
// walked, like LiveData's SafeIterableMap), g removes one, a checks that a call is made on the main thread.
package androidx.lifecycle;

import android.os.Looper;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class z_2 {
    private final ConcurrentHashMap<b0_2, y_2> observers = new ConcurrentHashMap<>();
    public final Set<Map.Entry<b0_2, y_2>> b = observers.entrySet();

    public static void a(String method) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("Cannot invoke " + method + " on a background thread");
        }
    }

    public void g(b0_2 observer) {
        a("removeObserver");
        observers.remove(observer);
    }
}

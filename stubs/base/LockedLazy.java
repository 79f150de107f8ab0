// Stands in for Kotlin's SynchronizedLazyImpl under a readable name: built once, under a lock.
package base;

public class LockedLazy implements LazyValue {
    private s6.a_2 initializer;
    private volatile Object value;
    private volatile boolean ready;

    public LockedLazy(s6.a_2 initializer) {
        this.initializer = initializer;
    }

    @Override
    public Object getValue() {
        if (ready) return value;
        synchronized (this) {
            if (!ready) {
                value = initializer.a();
                ready = true;
                initializer = null;
            }
            return value;
        }
    }
}

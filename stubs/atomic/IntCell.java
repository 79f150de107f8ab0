// Stands in for an atomic int cell (kotlinx atomicfu's AtomicInt) under a readable name.
package atomic;

public final class IntCell {
    public volatile int value;

    public IntCell(int value) {
        this.value = value;
    }
}

// Stands in for kotlinx atomicfu's atomic() factory under a readable name.
package support;

import atomic.IntCell;

public final class Atomics {
    public static IntCell newInt(int value) {
        return new IntCell(value);
    }
}

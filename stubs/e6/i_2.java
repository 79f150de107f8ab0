// Stands in for Kotlin's SynchronizedLazyImpl under its shrunk name; one class with base.LockedLazy.
package e6;

import base.LockedLazy;

public final class i_2 extends LockedLazy {
    public i_2(s6.a_2 initializer) {
        super(initializer);
    }
}

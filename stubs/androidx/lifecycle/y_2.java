// Stands in for LiveData's observer wrapper under its shrunk name: c tells whether it belongs to an owner.
package androidx.lifecycle;

public final class y_2 {
    public final LifecycleOwner owner;

    public y_2(LifecycleOwner owner) {
        this.owner = owner;
    }

    public boolean c(LifecycleOwner other) {
        return owner == other;
    }
}

// Stands in for a shrunk one-value holder (Tink's keyset reader and handle wrappers) under a readable
// name.
package keyset;

public final class Holder {
    public final Object value;

    public Holder(Object value) {
        this.value = value;
    }
}

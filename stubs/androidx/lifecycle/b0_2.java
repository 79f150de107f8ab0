// Stands in for AndroidX's Observer under its shrunk name.
package androidx.lifecycle;

public interface b0_2 {
}

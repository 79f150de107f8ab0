// Stands in for Kotlin's kotlin.Lazy under a readable name.
package base;

public interface LazyValue {
    Object getValue();
}

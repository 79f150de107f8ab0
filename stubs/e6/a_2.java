// Stands in for Kotlin's kotlin.Function marker interface under its shrunk name.
package e6;

public interface a_2 {
}

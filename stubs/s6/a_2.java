// Stands in for Kotlin's kotlin.jvm.functions.Function0 under its shrunk name.
package s6;

public interface a_2 {
    Object a();
}

// Stands in for Kotlin's kotlin.jvm.internal.FunctionAdapter under its shrunk name.
package t6;

public interface e_2 {
    e6.a_2 a();
}

// Stands in for Kotlin's kotlin.Unit under its shrunk name.
package e6;

public final class l_2 {
    public static final l_2 a = new l_2();

    @Override
    public String toString() {
        return "kotlin.Unit";
    }
}

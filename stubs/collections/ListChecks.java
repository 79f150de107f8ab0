// Stands in for Kotlin's CollectionsKt.throwIndexOverflow under a readable name.
package collections;

public final class ListChecks {
    public static void throwIndexOverflow() {
        throw new ArithmeticException("Index overflow has happened.");
    }
}

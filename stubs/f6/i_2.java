// Stands in for Kotlin's ArraysKt / SetsKt helpers under their shrunk name; hands on to the real ones.
package f6;

import java.util.List;
import java.util.Set;

import kotlin.collections.ArraysKt;

public final class i_2 {
    public static <T> List<T> b(T[] elements) {
        return ArraysKt.asList(elements);
    }

    public static <T> Set<T> q(T[] elements) {
        return ArraysKt.toSet(elements);
    }
}

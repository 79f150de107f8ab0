// Stands in for Kotlin's CollectionsKt helpers under their shrunk name; hands on to the real ones.
package f6;

import java.util.Collection;
import java.util.Comparator;
import java.util.List;

import kotlin.collections.CollectionsKt;

public final class k_2 {
    public static <T> List<T> u(Iterable<T> items, Comparator<? super T> comparator) {
        return CollectionsKt.sortedWith(items, comparator);
    }

    public static <T> List<T> w(Collection<T> items) {
        return CollectionsKt.toMutableList(items);
    }
}

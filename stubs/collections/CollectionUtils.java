// Stands in for Kotlin's CollectionsKt.collectionSizeOrDefault under a readable name.
package collections;

import java.util.Collection;

import kotlin.collections.CollectionsKt;

public final class CollectionUtils {
    public static int defaultCapacity(Iterable<?> items) {
        return CollectionsKt.collectionSizeOrDefault(items, 10);
    }
}

// Stands in for Kotlin's RangesKt.until under a readable name.
package util;

import ranges.IndexRange;

public final class Ranges {
    public static IndexRange until(int from, int to) {
        return new IndexRange(from, to - 1);
    }
}

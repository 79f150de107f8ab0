// Stands in for Kotlin's kotlin.collections.EmptyList under a readable name.
package collections;

import java.util.Collection;
import java.util.Collections;

public final class EmptyItems {
    public static final Collection INSTANCE = Collections.emptyList();
}

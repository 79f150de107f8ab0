// Stands in for Kotlin's kotlin.collections.builders.MapBuilderEntries under a readable name.
package maps;

import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public final class JsonEntries extends AbstractSet<Map.Entry> {
    private final Set<Map.Entry> entries;

    public JsonEntries(Set<Map.Entry> entries) {
        this.entries = entries;
    }

    @Override
    public Iterator<Map.Entry> iterator() {
        return entries.iterator();
    }

    @Override
    public int size() {
        return entries.size();
    }
}

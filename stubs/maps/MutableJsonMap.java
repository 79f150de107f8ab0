// Stands in for Kotlin's kotlin.collections.builders.MapBuilder under a readable name.
package maps;

import java.util.LinkedHashMap;

public final class MutableJsonMap extends LinkedHashMap {
    @Override
    public JsonEntries entrySet() {
        return new JsonEntries(super.entrySet());
    }
}

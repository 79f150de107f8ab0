// Stands in for Kotlin's buildMap helpers (createMapBuilder / build) under a readable name.
package collections;

import maps.MutableJsonMap;

public final class MapBuilders {
    public static MutableJsonMap create() {
        return new MutableJsonMap();
    }

    public static MutableJsonMap build(MutableJsonMap builder) {
        return builder;
    }
}

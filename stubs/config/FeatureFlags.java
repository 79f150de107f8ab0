// Stands in for Tink's FIPS-only switch under a readable name: value is true when only FIPS
// primitives may be made.
package config;

import java.util.concurrent.atomic.AtomicBoolean;

public final class FeatureFlags {
    public static final FeatureFlags INSTANCE = new FeatureFlags();

    public final Object value = new AtomicBoolean(false);
}

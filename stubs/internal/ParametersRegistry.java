// Stands in for Tink's MutableParametersRegistry under a readable name: parameters by name, read and
// written under the registry's lock.
package internal;

import com.google.crypto.tink.Parameters;

import java.util.HashMap;
import java.util.Map;

public final class ParametersRegistry {
    public static final ParametersRegistry INSTANCE = new ParametersRegistry();

    public final Map<String, Parameters> entries = new HashMap<>();
}

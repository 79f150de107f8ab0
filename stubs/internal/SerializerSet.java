// Stands in for Tink's SerializationRegistry contents under a readable name: parsers by type URL and
// serializers by parameters class.
package internal;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import keyset.HostKeyVerifier;

import support.SerializedParameters;

public final class SerializerSet {
    public final Map<String, Function<SerializedParameters, HostKeyVerifier>> parsers = new HashMap<>();
    public final Map<Class<?>, Function<HostKeyVerifier, SerializedParameters>> serializers = new HashMap<>();
}

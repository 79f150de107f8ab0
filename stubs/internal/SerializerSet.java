// Stands in for Tink's SerializationRegistry contents under a readable name: parsers by type URL and
// serializers by parameters class.
package internal;

import com.google.crypto.tink.Parameters;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import support.SerializedParameters;

public final class SerializerSet {
    public final Map<String, Function<SerializedParameters, Parameters>> parsers = new HashMap<>();
    public final Map<Class<?>, Function<Parameters, SerializedParameters>> serializers = new HashMap<>();
}

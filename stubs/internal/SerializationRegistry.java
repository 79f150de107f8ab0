// Stands in for Tink's MutableSerializationRegistry under a readable name.
package internal;

import com.google.crypto.tink.Parameters;

import java.security.GeneralSecurityException;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Function;

import support.SerializedParameters;

public final class SerializationRegistry {
    public static final SerializationRegistry INSTANCE = new SerializationRegistry();

    /**
     * Parsers are keyed by type URL alone and serializers by parameters class alone, while Tink's
     * registry also keys both by serialization class.
     */
    public final AtomicReference<SerializerSet> current = new AtomicReference<>(new SerializerSet());

    public Parameters parse(SerializedParameters serialization) throws GeneralSecurityException {
        Function<SerializedParameters, Parameters> parser = current.get().parsers.get(serialization.typeUrl);
        if (parser == null) throw new GeneralSecurityException("No parser for " + serialization.typeUrl);
        return parser.apply(serialization);
    }

    public SerializedParameters serialize(Parameters parameters) throws GeneralSecurityException {
        Function<Parameters, SerializedParameters> serializer = current.get().serializers.get(parameters.getClass());
        if (serializer == null) throw new GeneralSecurityException("No serializer for " + parameters.getClass());
        return serializer.apply(parameters);
    }
}

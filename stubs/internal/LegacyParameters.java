// Stands in for Tink's LegacyProtoParameters under a readable name: parameters kept in the serialized
// form they were read in.
package internal;

import com.google.crypto.tink.KeyTemplate.OutputPrefixType;
import com.google.crypto.tink.Parameters;

import support.SerializedParameters;

public final class LegacyParameters extends Parameters {
    public final SerializedParameters serialization;

    public LegacyParameters(SerializedParameters serialization) {
        this.serialization = serialization;
    }

    @Override
    public boolean hasIdRequirement() {
        return serialization.prefixType != OutputPrefixType.RAW;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof LegacyParameters && serialization.equals(((LegacyParameters) other).serialization);
    }

    @Override
    public int hashCode() {
        return serialization.hashCode();
    }
}

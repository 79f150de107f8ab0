// Stands in for Tink's LegacyProtoParameters under a readable name: parameters kept in the serialized
// form they were read in.
package internal;

import keyset.HostKeyVerifier;

import support.SerializedParameters;

public final class LegacyParameters extends HostKeyVerifier {
    public final SerializedParameters serialization;

    public LegacyParameters(SerializedParameters serialization) {
        this.serialization = serialization;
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

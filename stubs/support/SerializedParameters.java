// Stands in for Tink's ProtoParametersSerialization under a readable name: type URL, prefix and value.
package support;

import com.google.crypto.tink.shaded.protobuf.j_2;

import java.util.Objects;

import keyset.PrefixType;

public final class SerializedParameters {
    public final Object typeUrl;
    public final Object prefixType;
    public final Object value;

    private SerializedParameters(String typeUrl, PrefixType prefixType, j_2 value) {
        this.typeUrl = typeUrl;
        this.prefixType = prefixType;
        this.value = value;
    }

    public static SerializedParameters create(String typeUrl, PrefixType prefixType, j_2 value) {
        return new SerializedParameters(typeUrl, prefixType, value);
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof SerializedParameters)) return false;
        SerializedParameters that = (SerializedParameters) other;
        return typeUrl.equals(that.typeUrl) && prefixType == that.prefixType && value.equals(that.value);
    }

    @Override
    public int hashCode() {
        return Objects.hash(typeUrl, prefixType, value);
    }
}

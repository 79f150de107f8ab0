// Stands in for Tink's ProtoParametersSerialization under a readable name: type URL, prefix and value.
package support;

import com.google.crypto.tink.KeyTemplate.OutputPrefixType;
import com.google.crypto.tink.shaded.protobuf.ByteString;

import java.util.Objects;

public final class SerializedParameters {
    public final String typeUrl;
    public final OutputPrefixType prefixType;
    public final ByteString value;

    private SerializedParameters(String typeUrl, OutputPrefixType prefixType, ByteString value) {
        this.typeUrl = typeUrl;
        this.prefixType = prefixType;
        this.value = value;
    }

    public static SerializedParameters create(String typeUrl, OutputPrefixType prefixType, ByteString value) {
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

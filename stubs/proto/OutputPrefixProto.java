// Stands in for Tink's proto OutputPrefixType under a readable name.
package proto;

import com.google.crypto.tink.proto.OutputPrefixType;

public enum OutputPrefixProto {
    UNKNOWN_PREFIX(OutputPrefixType.UNKNOWN_PREFIX),
    TINK(OutputPrefixType.TINK),
    LEGACY(OutputPrefixType.LEGACY),
    RAW(OutputPrefixType.RAW),
    CRUNCHY(OutputPrefixType.CRUNCHY);

    public final OutputPrefixType proto;

    OutputPrefixProto(OutputPrefixType proto) {
        this.proto = proto;
    }

    public static OutputPrefixProto of(OutputPrefixType proto) {
        for (OutputPrefixProto value : values()) {
            if (value.proto == proto) return value;
        }
        return UNKNOWN_PREFIX;
    }
}

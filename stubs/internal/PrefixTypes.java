// Stands in for Tink's output prefix conversions (KeyTemplate's own are package-private) under a
// readable name.
package internal;

import com.google.crypto.tink.KeyTemplate.OutputPrefixType;

import java.security.GeneralSecurityException;

public final class PrefixTypes {
    public static OutputPrefixType fromProto(com.google.crypto.tink.proto.OutputPrefixType proto) throws GeneralSecurityException {
        switch (proto) {
            case TINK:
                return OutputPrefixType.TINK;
            case CRUNCHY:
                return OutputPrefixType.CRUNCHY;
            case LEGACY:
                return OutputPrefixType.LEGACY;
            case RAW:
                return OutputPrefixType.RAW;
            default:
                throw new GeneralSecurityException("Unknown output prefix type " + proto);
        }
    }

    public static com.google.crypto.tink.proto.OutputPrefixType toProto(OutputPrefixType type) {
        return com.google.crypto.tink.proto.OutputPrefixType.valueOf(type.name());
    }
}

// Stands in for Tink's output prefix conversions under a readable name.
package internal;

import java.security.GeneralSecurityException;

import keyset.PrefixType;

import proto.OutputPrefixProto;

public final class PrefixTypes {
    public static PrefixType fromProto(OutputPrefixProto proto) throws GeneralSecurityException {
        switch (proto) {
            case TINK:
                return PrefixType.TINK;
            case CRUNCHY:
                return PrefixType.CRUNCHY;
            case LEGACY:
                return PrefixType.LEGACY;
            case RAW:
                return PrefixType.RAW;
            default:
                throw new GeneralSecurityException("Unknown output prefix type " + proto);
        }
    }

    public static OutputPrefixProto toProto(PrefixType type) {
        return OutputPrefixProto.valueOf(type.name());
    }
}

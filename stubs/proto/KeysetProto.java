// Stands in for Tink's proto Keyset under a readable name; wraps the real message.
package proto;

import com.google.crypto.tink.proto.Keyset;
import com.google.crypto.tink.shaded.protobuf.InvalidProtocolBufferException;
import com.google.crypto.tink.shaded.protobuf.a_2;
import com.google.crypto.tink.shaded.protobuf.g0_2;
import com.google.crypto.tink.shaded.protobuf.s_2;

public final class KeysetProto extends a_2 {
    public final Keyset keyset;

    public KeysetProto(Keyset keyset) {
        this.keyset = keyset;
    }

    public static KeysetProto parseFrom(byte[] bytes, s_2 registry) throws g0_2 {
        try {
            return new KeysetProto(Keyset.parseFrom(bytes, registry.registry));
        } catch (InvalidProtocolBufferException e) {
            throw new g0_2(e);
        }
    }

    public int getKeyCount() {
        return keyset.getKeyCount();
    }

    @Override
    public byte[] e() {
        return keyset.toByteArray();
    }
}

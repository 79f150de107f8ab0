// Stands in for Tink's KeysetHandle under a readable name: a keyset with at least one key.
package support;

import java.security.GeneralSecurityException;

import proto.KeysetProto;

public final class KeysetContainer {
    private final KeysetProto keyset;

    private KeysetContainer(KeysetProto keyset) {
        this.keyset = keyset;
    }

    public static KeysetContainer fromKeyset(KeysetProto keyset) throws GeneralSecurityException {
        if (keyset.getKeyCount() <= 0) throw new GeneralSecurityException("empty keyset");
        return new KeysetContainer(keyset);
    }

    public KeysetProto getKeyset() throws GeneralSecurityException {
        return keyset;
    }
}

// Stands in for Tink's KeysetHandle under a readable name: a keyset with at least one key.
package support;

import java.security.GeneralSecurityException;

import com.google.crypto.tink.proto.Keyset;

public final class KeysetContainer {
    private final Keyset keyset;

    private KeysetContainer(Keyset keyset) {
        this.keyset = keyset;
    }

    public static KeysetContainer fromKeyset(Keyset keyset) throws GeneralSecurityException {
        if (keyset.getKeyCount() <= 0) throw new GeneralSecurityException("empty keyset");
        return new KeysetContainer(keyset);
    }

    public Keyset getKeyset() throws GeneralSecurityException {
        return keyset;
    }
}

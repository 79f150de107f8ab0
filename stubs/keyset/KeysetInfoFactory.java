// Stands in for Tink's Util.getKeysetInfo under a readable name: the keyset's metadata, without key
// material.
package keyset;

import com.google.crypto.tink.proto.Keyset;
import com.google.crypto.tink.proto.KeysetInfo;

public final class KeysetInfoFactory {
    public static KeysetInfo create(Keyset keyset) {
        KeysetInfo.Builder info = KeysetInfo.newBuilder().setPrimaryKeyId(keyset.getPrimaryKeyId());
        for (Keyset.Key key : keyset.getKeyList()) {
            info.addKeyInfo(KeysetInfo.KeyInfo.newBuilder()
                .setTypeUrl(key.getKeyData().getTypeUrl())
                .setStatus(key.getStatus())
                .setOutputPrefixType(key.getOutputPrefixType())
                .setKeyId(key.getKeyId())
                .build());
        }
        return info.build();
    }
}

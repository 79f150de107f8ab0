// Stands in for Tink's Util.getKeysetInfo under a readable name: the keyset's metadata, without key
// material.
package keyset;

import com.google.crypto.tink.proto.Keyset;
import com.google.crypto.tink.proto.KeysetInfo;

import proto.KeysetInfoProto;
import proto.KeysetProto;

public final class KeysetInfoFactory {
    public static KeysetInfoProto create(KeysetProto keyset) {
        KeysetInfo.Builder info = KeysetInfo.newBuilder().setPrimaryKeyId(keyset.keyset.getPrimaryKeyId());
        for (Keyset.Key key : keyset.keyset.getKeyList()) {
            info.addKeyInfo(KeysetInfo.KeyInfo.newBuilder()
                .setTypeUrl(key.getKeyData().getTypeUrl())
                .setStatus(key.getStatus())
                .setOutputPrefixType(key.getOutputPrefixType())
                .setKeyId(key.getKeyId())
                .build());
        }
        return new KeysetInfoProto(info.build());
    }
}

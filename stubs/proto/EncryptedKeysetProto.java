// Stands in for Tink's proto EncryptedKeyset under a readable name; the wire format is handed on to the
// real message.
package proto;

import com.google.crypto.tink.proto.EncryptedKeyset;
import com.google.crypto.tink.shaded.protobuf.ByteString;
import com.google.crypto.tink.shaded.protobuf.a_2;
import com.google.crypto.tink.shaded.protobuf.j_2;
import com.google.crypto.tink.shaded.protobuf.s_2;
import com.google.crypto.tink.shaded.protobuf.y_2;

import java.io.IOException;
import java.io.InputStream;

public final class EncryptedKeysetProto extends a_2 {
    private j_2 encryptedKeyset = j_2.of(ByteString.EMPTY);
    private KeysetInfoProto keysetInfo;

    public static EncryptedKeysetProto parseFrom(InputStream input, s_2 registry) throws IOException {
        EncryptedKeyset parsed = EncryptedKeyset.parseFrom(input, registry.registry);
        EncryptedKeysetProto message = new EncryptedKeysetProto();
        message.encryptedKeyset = j_2.of(parsed.getEncryptedKeyset());
        if (parsed.hasKeysetInfo()) message.keysetInfo = new KeysetInfoProto(parsed.getKeysetInfo());
        return message;
    }

    public static y_2 newBuilder() {
        return new y_2(new EncryptedKeysetProto());
    }

    public static void setEncryptedKeyset(EncryptedKeysetProto message, j_2 encryptedKeyset) {
        message.encryptedKeyset = encryptedKeyset;
    }

    public static void setKeysetInfo(EncryptedKeysetProto message, KeysetInfoProto keysetInfo) {
        message.keysetInfo = keysetInfo;
    }

    public j_2 getEncryptedKeyset() {
        return encryptedKeyset;
    }

    @Override
    public byte[] e() {
        EncryptedKeyset.Builder builder = EncryptedKeyset.newBuilder().setEncryptedKeyset(encryptedKeyset.bytes);
        if (keysetInfo != null) builder.setKeysetInfo(keysetInfo.info);
        return builder.build().toByteArray();
    }
}

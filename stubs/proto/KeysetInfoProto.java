// Stands in for Tink's proto KeysetInfo under a readable name; wraps the real message.
package proto;

import com.google.crypto.tink.proto.KeysetInfo;

public final class KeysetInfoProto {
    public final KeysetInfo info;

    public KeysetInfoProto(KeysetInfo info) {
        this.info = info;
    }
}

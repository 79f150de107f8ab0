// Stands in for Tink's subtle.Base64 under a readable name; hands on to the real one.
package codec;

import com.google.crypto.tink.subtle.Base64;

public final class Base64Codec {
    public static String encode(byte[] bytes) {
        return Base64.encode(bytes);
    }
}

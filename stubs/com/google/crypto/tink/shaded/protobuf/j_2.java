// Stands in for Tink's shaded protobuf ByteString under its shrunk name; wraps the real one.
package com.google.crypto.tink.shaded.protobuf;

public class j_2 {
    public final ByteString bytes;

    j_2(ByteString bytes) {
        this.bytes = bytes;
    }

    public static i_2 d(byte[] bytes, int offset, int length) {
        return new i_2(ByteString.copyFrom(bytes, offset, length));
    }

    public static j_2 of(ByteString bytes) {
        return new j_2(bytes);
    }

    public byte[] f() {
        return bytes.toByteArray();
    }

    public int size() {
        return bytes.size();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof j_2 && bytes.equals(((j_2) other).bytes);
    }

    @Override
    public int hashCode() {
        return bytes.hashCode();
    }
}

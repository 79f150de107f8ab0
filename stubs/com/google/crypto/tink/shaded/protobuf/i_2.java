// Stands in for Tink's shaded protobuf LiteralByteString under its shrunk name.
package com.google.crypto.tink.shaded.protobuf;

public final class i_2 extends j_2 {
    i_2(ByteString bytes) {
        super(bytes);
    }
}

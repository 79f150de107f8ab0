// Stands in for Tink's shaded protobuf InvalidProtocolBufferException under its shrunk name.
package com.google.crypto.tink.shaded.protobuf;

import java.io.IOException;

public final class g0_2 extends IOException {
    public g0_2(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}

// Stands in for Tink's shaded protobuf AbstractMessageLite under its shrunk name: e() is toByteArray.
package com.google.crypto.tink.shaded.protobuf;

public abstract class a_2 {
    public abstract byte[] e();
}

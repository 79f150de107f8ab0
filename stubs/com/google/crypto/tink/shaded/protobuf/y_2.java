// Stands in for Tink's shaded protobuf GeneratedMessageLite.Builder under its shrunk name: s is the
// message being built, e() readies it for a change, b() builds it.
package com.google.crypto.tink.shaded.protobuf;

public final class y_2 {
    public Object s;

    public y_2(Object message) {
        this.s = message;
    }

    public void e() {
        // messages here are built in place: nothing is shared before b()
    }

    public Object b() {
        return s;
    }
}

package util;

/** Initialization point read before a transport event is sent; nothing needs setting up today. */
public final class Bootstrap {
    public static void ensureInitialized() {
    }
}

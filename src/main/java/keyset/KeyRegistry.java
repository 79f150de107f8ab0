package keyset;

import com.google.crypto.tink.config.internal.TinkFipsUtil;

public final class KeyRegistry {
    public static final KeyRegistry INSTANCE = new KeyRegistry();

    /**
     * Returns an instance for {@code iface}, or null if none is available.
     */
    public static Object create(Class<?> iface) {
        // Classes are matched with equals, so subclasses and subinterfaces get null. The
        // KeyRegistry case also needs the flag to be false.
        if (iface.equals(KeyInterface.class)) {
            return iface.cast(KeysetManager.INSTANCE);
        }
        if (iface.equals(KeyRegistry.class)
                && !TinkFipsUtil.useOnlyFips()) {
            return iface.cast(new KeyRegistry());
        }
        return null;
    }
}

package keyset;

import config.FeatureFlags;

import java.util.concurrent.atomic.AtomicBoolean;

public final class KeyRegistry {
    public static final KeyRegistry INSTANCE = new KeyRegistry();

    /**
     * Returns an instance for {@code iface}, or null if none is available.
     */
    public static Object create(Class<?> iface) {
        // Classes are matched with equals, so subclasses and subinterfaces get null. The
        // KeyRegistry case also needs the flag to be false.
        if (iface.equals(SshConnection.class)) {
            return iface.cast(KeysetManager.INSTANCE);
        }
        if (iface.equals(KeyRegistry.class)
                && !((AtomicBoolean) FeatureFlags.INSTANCE.value).get()) {
            return iface.cast(new KeyRegistry());
        }
        return null;
    }
}

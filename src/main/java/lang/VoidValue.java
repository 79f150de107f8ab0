package lang;

/** The value of a call that returns nothing. */
public final class VoidValue {
    public static final VoidValue INSTANCE = new VoidValue();
}

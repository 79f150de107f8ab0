// Stands in for Tink's OutputPrefixType (the Java enum) under a readable name.
package keyset;

public enum PrefixType {
    TINK,
    CRUNCHY,
    LEGACY,
    RAW
}

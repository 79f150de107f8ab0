package entry;

/** One secret of the export: its key and value. */
public final class SecretEntry {
    public final String key;
    public final String value;

    public SecretEntry(String key, String value) {
        this.key = key;
        this.value = value;
    }
}

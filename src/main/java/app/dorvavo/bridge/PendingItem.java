/*
 * An immutable record of one queued answer: a tag, a label, a link and the time it was queued,
 * compared field by field. TimedCache holds these in insertion order and evicts them by their at
 * value.
 */
package app.dorvavo.bridge;

public final class PendingItem {

    public final String tag;

            public final String label;

            public final String href;

                public final long at;

            public PendingItem(String tag, String label, String href, long at) {
        this.tag = tag;
        this.label = label;
        this.href = href;
        this.at = at;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PendingItem)) return false;
        PendingItem that = (PendingItem) o;
        if (!java.util.Objects.equals(this.tag, that.tag)) return false;
        if (!java.util.Objects.equals(this.label, that.label)) return false;
        if (!java.util.Objects.equals(this.href, that.href)) return false;
        if (this.at != that.at) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        // Unlike equals, which tolerates nulls, this requires tag, label and href to be non-null.
        int result = tag.hashCode();
        result = 31 * result + label.hashCode();
        result = 31 * result + href.hashCode();
        // Standard 31-based combining keeps equal items at equal hashes; Long.hashCode folds both
        // halves of at into the result.
        result = 31 * result + Long.hashCode(at);
        return result;
    }

    @Override
    public final String toString() { return "Pending(tag=" + tag + ", label=" + label + ", href=" + href + ", at=" + at + ")"; }
}

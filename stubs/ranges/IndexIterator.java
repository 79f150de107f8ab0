// Stands in for Kotlin's kotlin.ranges.IntProgressionIterator under a readable name; callers may
// step it through its fields.
package ranges;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class IndexIterator implements Iterator<Integer> {
    public final int step;
    public final int last;
    public boolean more;
    public int nextValue;

    public IndexIterator(int first, int last, int step) {
        this.step = step;
        this.last = last;
        this.more = step > 0 ? first <= last : first >= last;
        this.nextValue = more ? first : last;
    }

    @Override
    public boolean hasNext() {
        return more;
    }

    @Override
    public Integer next() {
        int value = nextValue;
        if (value == last) {
            if (!more) throw new NoSuchElementException();
            more = false;
        } else {
            nextValue += step;
        }
        return value;
    }
}

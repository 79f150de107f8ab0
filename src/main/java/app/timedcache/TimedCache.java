package app.timedcache;

import app.dorvavo.bridge.PendingItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

/** Queued answers by tag, in the order they were queued. Callers lock the cache itself. */
public final class TimedCache {
    public final int kind;
    public final LinkedHashMap<String, PendingItem> entries = new LinkedHashMap<>();

    public TimedCache(int kind) {
        this.kind = kind;
    }

    /** Removes and returns the items queued at least maxAgeMs before now. */
    public ArrayList<PendingItem> evictOlderThan(long now, long maxAgeMs) {
        ArrayList<PendingItem> old = new ArrayList<>();
        Iterator<PendingItem> it = entries.values().iterator();
        while (it.hasNext()) {
            PendingItem item = it.next();
            if (now - item.at >= maxAgeMs) {
                old.add(item);
                it.remove();
            }
        }
        return old;
    }

    /** The item queued last, or null. */
    public PendingItem getNewest() {
        PendingItem newest = null;
        for (PendingItem item : entries.values()) newest = item;
        return newest;
    }
}

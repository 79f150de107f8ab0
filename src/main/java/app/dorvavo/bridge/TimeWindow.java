/*
 * Records paired timestamps. firstSeen advances only once lastSeen has caught up, and lastSeen
 * moves only while firstSeen is ahead.
 */
package app.dorvavo.bridge;

public final class TimeWindow {

    public volatile long firstSeen;

    public volatile long lastSeen;

    public final void update(long timestamp, boolean isFirst) {
        if (isFirst) {
            if (firstSeen == 0 || lastSeen >= firstSeen) firstSeen = timestamp;
        } else if (firstSeen > lastSeen) lastSeen = timestamp;
    }
}

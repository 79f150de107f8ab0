package model;

import java.util.Comparator;

import ssh.ConnectionWatcher;

/** Orders a host's connections for a new session: the one with fewest open channels first (kind 2). */
public final class ConnectionComparator implements Comparator<ConnectionWatcher> {
    public final int kind;

    public ConnectionComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(ConnectionWatcher first, ConnectionWatcher second) {
        return Integer.compare(first.activeChannels.get(), second.activeChannels.get());
    }
}

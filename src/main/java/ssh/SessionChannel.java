package ssh;

import com.trilead.ssh2.ChannelCondition;

public abstract class SessionChannel {
    public final SessionCloser sessionCloser;
    public final String id;
    /**
     * Set when the session is stopped from this side. awaitExitCode then skips the wait and
     * returns 143.
     */
    public volatile boolean exited;

    public SessionChannel(String str, SessionCloser sessionCloser) {
        this.id = str;
        this.sessionCloser = sessionCloser;
    }

    public final int awaitExitCode() {
        // Give the remote side up to five seconds to report how the session ended.
        if (!this.exited) {
            this.sessionCloser.session.waitForCondition(ChannelCondition.CLOSED | ChannelCondition.EXIT_STATUS | ChannelCondition.EXIT_SIGNAL, 5000L);
        }
        // A session stopped from this side counts as terminated.
        if (this.exited) {
            return 143;
        }
        Integer exitStatus = this.sessionCloser.session.getExitStatus();
        // A session that ended without an exit status reports 255.
        return exitStatus != null ? exitStatus.intValue() : 255;
    }
}

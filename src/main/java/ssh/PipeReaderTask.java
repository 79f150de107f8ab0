/*
 * Runnable that feeds one output pipe of a session into a PtyChannel: action 0 reads stdout and
 * any other value reads stderr. With one task per pipe, both pipes drain. The channel's
 * openStreams counter in pumpOutput then tears the channel down once both have ended.
 */
package ssh;

import java.io.InputStream;

import kotlin.jvm.internal.Intrinsics;

public final class PipeReaderTask implements Runnable {
    public final int action;
    public final SessionCloser sessionCloser;
    public final PtyChannel channel;

    public PipeReaderTask(PtyChannel ptyChannel, SessionCloser sessionCloser, int i) {
        this.action = i;
        this.channel = ptyChannel;
        this.sessionCloser = sessionCloser;
    }

    @Override
    public final void run() {
        // The session comes from the same closer that the channel later uses to close it.
        switch (this.action) {
            case 0:
                PtyChannel ptyChannel = this.channel;
                SessionCloser sessionCloser = this.sessionCloser;
                InputStream stdout = sessionCloser.session.getStdout();
                Intrinsics.checkNotNullExpressionValue(stdout, "getStdout(...)");
                ptyChannel.pumpOutput(stdout);
                return;
            default:
                PtyChannel ptyChannel2 = this.channel;
                SessionCloser sessionCloser2 = this.sessionCloser;
                InputStream stderr = sessionCloser2.session.getStderr();
                Intrinsics.checkNotNullExpressionValue(stderr, "getStderr(...)");
                ptyChannel2.pumpOutput(stderr);
                return;
        }
    }
}

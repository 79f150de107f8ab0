/*
 * Runnable that copies one output pipe of a session into a byte buffer: action 0 copies stdout and
 * any other value copies stderr. ErrorUtils.copy does the transfer, and the task returns once that
 * call returns.
 */
package ssh;

import com.trilead.ssh2.Session;

import errors.ErrorUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import kotlin.jvm.internal.Intrinsics;

public final class StreamCopyTask implements Runnable {
    public final int action;
    public final ByteArrayOutputStream output;
    public final Session session;

    public StreamCopyTask(Session session, ByteArrayOutputStream byteArrayOutputStream, int i) {
        this.action = i;
        this.session = session;
        this.output = byteArrayOutputStream;
    }

    @Override
    public final void run() {
        // One task per pipe lets stdout and stderr each be read on their own thread.
        switch (this.action) {
            case 0:
                Session session = this.session;
                ByteArrayOutputStream byteArrayOutputStream = this.output;
                InputStream stdout = session.getStdout();
                Intrinsics.checkNotNullExpressionValue(stdout, "getStdout(...)");
                ErrorUtils.copy(stdout, byteArrayOutputStream);
                return;
            default:
                Session session2 = this.session;
                ByteArrayOutputStream byteArrayOutputStream2 = this.output;
                InputStream stderr = session2.getStderr();
                Intrinsics.checkNotNullExpressionValue(stderr, "getStderr(...)");
                ErrorUtils.copy(stderr, byteArrayOutputStream2);
                return;
        }
    }
}

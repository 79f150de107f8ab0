package support;

import com.trilead.ssh2.Session;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Future;

import ssh.SessionCloser;

/**
 * Kind 15 drains and drops a stream session's stderr, so a full window can't stall its stdout.
 * Kind 16 waits for a session borrow that was given up on and closes the session it brings.
 */
public final class CodeAction implements Runnable {
    public final int kind;
    public final Object target;

    public CodeAction(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        if (kind == 15) {
            Session session = ((SessionCloser) target).session;
            byte[] buffer = new byte[8192];
            try {
                InputStream stderr = session.getStderr();
                while (stderr.read(buffer) > 0) {
                    // dropped
                }
            } catch (IOException ignored) {
            }
            return;
        }
        try {
            ((SessionCloser) ((Future<?>) target).get()).close();
        } catch (Exception ignored) {
            // the borrow failed: there is nothing to close
        }
    }
}

package support;

import com.trilead.ssh2.Session;

import java.io.IOException;
import java.io.OutputStream;

/** Writes an exec's stdin, if any, then closes it so the command sees the end of its input (kind 25). */
public final class CommandAction implements Runnable {
    public final int kind;
    public final Session session;
    public final byte[] input;

    public CommandAction(int kind, Session session, byte[] input) {
        this.kind = kind;
        this.session = session;
        this.input = input;
    }

    @Override
    public void run() {
        try (OutputStream stdin = session.getStdin()) {
            if (input != null) {
                stdin.write(input);
                stdin.flush();
            }
        } catch (IOException ignored) {
            // the command ended or the session closed before it read its input
        }
    }
}

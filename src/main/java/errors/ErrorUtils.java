package errors;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import kotlin.text.Charsets;

import ssh.SshException;

/** Error texts and stream helpers for the SSH tasks. */
public final class ErrorUtils {
    /** The throwable's message, or its class name when it has none. */
    public static String messageOf(Throwable error) {
        String message = error.getMessage();
        return message != null && !message.isEmpty() ? message : error.getClass().getSimpleName();
    }

    /** The message of the innermost cause, which says most about what went wrong. */
    public static String describe(Throwable error) {
        Throwable root = error;
        while (root.getCause() != null && root.getCause() != root) root = root.getCause();
        return messageOf(root);
    }

    /** A failed connect to host:port as UNREACHABLE. */
    public static SshException connectFailure(String host, int port, IOException error) {
        Throwable root = error;
        while (root.getCause() != null && root.getCause() != root) root = root.getCause();
        String why = root instanceof UnknownHostException ? "unknown host"
            : root instanceof ConnectException ? "connection refused"
            : root instanceof NoRouteToHostException ? "no route to host"
            : root instanceof SocketTimeoutException ? "timed out"
            : describe(error);
        return new SshException("UNREACHABLE", "could not connect to " + host + ":" + port + ": " + why, error);
    }

    /** Copies the stream to its end; a read error ends the copy like the end of the stream. */
    public static void copy(InputStream in, ByteArrayOutputStream out) {
        byte[] buffer = new byte[16384];
        try {
            int read;
            while ((read = in.read(buffer)) > 0) {
                synchronized (out) {
                    out.write(buffer, 0, read);
                }
            }
        } catch (IOException ignored) {
        }
    }

    /** Waits for the future until the deadline; false when it is not done by then. */
    public static boolean awaitFuture(Future<?> future, long deadline) {
        try {
            future.get(Math.max(1, deadline - System.currentTimeMillis()), TimeUnit.MILLISECONDS);
            return true;
        } catch (TimeoutException e) {
            return false;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        } catch (ExecutionException e) {
            return true;
        }
    }

    public static String toText(ByteArrayOutputStream out) {
        synchronized (out) {
            return new String(out.toByteArray(), Charsets.UTF_8);
        }
    }
}

/*
 * Terminal channel that forwards raw output bytes as base64 ptyData events. After stdout and
 * stderr both end, it waits for the exit code, closes the session, drops itself from the pool and
 * the manager, and emits ptyExit. pumpOutput runs once per pipe. The shared openStreams counter
 * decides which of those calls does the teardown.
 */
package ssh;

import android.util.Base64;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

public final class PtyChannel extends SessionChannel {
    public final SessionPool manager;
    // Counts the output pipes (stdout and stderr) that are still being read.
    public final AtomicInteger openStreams = new AtomicInteger(2);

    public PtyChannel(SessionPool sshConnectionPool, String str, SessionCloser sessionCloser) {
        super(str, sessionCloser);
        this.manager = sshConnectionPool;
    }

    /**
     * Blocks until the stream ends or fails; each chunk read becomes one event.
     */
    public final void pumpOutput(InputStream inputStream) {
        try {
            String str = this.id;
            SessionPool sshConnectionPool = this.manager;
            // The 32 KiB buffer is reused across reads, while each event carries a copy.
            byte[] bArr = new byte[32768];
            try {
                while (true) {
                    int read = inputStream.read(bArr);
                    // A result of -1 marks end of stream; a zero read is treated as the end too.
                    if (read <= 0) {
                        break;
                    }
                    // Trimmed to the bytes actually read, so a 100-byte read sends 100 bytes and
                    // not stale data from the rest of the buffer.
                    byte[] copyOf = Arrays.copyOf(bArr, read);
                    Intrinsics.checkNotNullExpressionValue(copyOf, "copyOf(...)");
                    SshPluginBridge sshPluginBridge = ((SshManager) sshConnectionPool.settings.target).eventSink;
                    // Flag 2 is Base64.NO_WRAP, so the string carries no line breaks.
                    JSONObject put = new JSONObject().put("ptyId", str).put("data", Base64.encodeToString(copyOf, 2));
                    Intrinsics.checkNotNullExpressionValue(put, "put(...)");
                    sshPluginBridge.handle("ptyData", put);
                }
            } catch (IOException unused) {
            }
            // The counter starts at 2. The first pipe to finish drops it to 1 and returns, and the
            // second reaches 0 and alone runs the teardown.
            if (this.openStreams.decrementAndGet() != 0) {
                return;
            }
            // The exit code is read before close so the session can still report its status.
            int awaitExitCode = awaitExitCode();
            this.sessionCloser.close();
            // The two-argument remove drops the entry only if it still maps to this channel.
            this.manager.ptys.remove(str, this);
            SshManager sshManager = (SshManager) this.manager.settings.target;
            // Removes the id's serial executor, so a later call with the same id gets a new one.
            sshManager.processes.remove(str);
            SshPluginBridge sshPluginBridge2 = sshManager.eventSink;
            JSONObject put2 = new JSONObject().put("ptyId", str).put("code", awaitExitCode);
            Intrinsics.checkNotNullExpressionValue(put2, "put(...)");
            sshPluginBridge2.handle("ptyExit", put2);
        } catch (Throwable throwable) {
            // Checked exceptions, such as JSONException, propagate unchanged.
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}

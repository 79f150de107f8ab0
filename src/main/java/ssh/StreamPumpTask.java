/*
 * Runnable with two jobs for a StreamChannel. Action 0 reads stdout and turns it into lines
 * through the channel's LineBuffer. At end of stream it sends any unterminated last line, flushes,
 * marks eof and waits for the exit code. It then closes the session, removes the channel from the
 * pool and emits streamExit. Any other action is the 30 ms timer flush scheduled by appendLines.
 */
package ssh;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;

import org.json.JSONObject;

import text.LineBuffer;

import util.Bootstrap;

public final class StreamPumpTask implements Runnable {
    public final int action;
    public final StreamChannel channel;

    public StreamPumpTask(StreamChannel streamChannel, int i) {
        this.action = i;
        this.channel = streamChannel;
    }

    @Override
    public final void run() {
        try {
            switch (this.action) {
                case 0:
                    StreamChannel streamChannel = this.channel;
                    // 16 KiB read buffer; LineBuffer keeps any partial line between reads.
                    byte[] bArr = new byte[16384];
                    InputStream stdout = streamChannel.sessionCloser.session.getStdout();
                    try {
                        while (true) {
                            int read = stdout.read(bArr);
                            // -1 is end of stream, and a zero read is treated the same.
                            if (read <= 0) {
                                break;
                            }
                            // append returns the lines completed by these bytes; an empty list
                            // means no line ended in this chunk.
                            List append = streamChannel.buffer.append(bArr, read);
                            if (!append.isEmpty()) {
                                streamChannel.appendLines(append);
                            }
                        }
                    } catch (IOException unused) {
                    }
                    LineBuffer lineBuffer = streamChannel.buffer;
                    int count = lineBuffer.count;
                    String utf8OrNull;
                    // Zero leftover bytes means the output ended with a line break, so no extra
                    // line is sent.
                    if (count == 0) {
                        utf8OrNull = null;
                    } else {
                        byte[] data = (byte[]) lineBuffer.data;
                        Intrinsics.checkNotNullParameter(data, "b");
                        // Drop a trailing carriage return from the unterminated last line.
                        if (count > 0) {
                            int last = count - 1;
                            // Example: leftover bytes ok followed by a carriage return give count
                            // 3; the last byte is 13, so count becomes 2 and the line is ok.
                            if (data[last] == 13) {
                                count = last;
                            }
                        }
                        utf8OrNull = new String(data, 0, count, Charsets.UTF_8);
                        // Resetting count empties the buffer for reuse.
                        lineBuffer.count = 0;
                        // Let an oversized buffer shrink back to its initial capacity.
                        if (((byte[]) lineBuffer.data).length > 1048576) {
                            lineBuffer.data = new byte[256];
                        }
                    }
                    // Under the channel's monitor, so this final flush cannot interleave with
                    // appendLines or a timer flush.
                    synchronized (streamChannel) {
                        if (utf8OrNull != null) {
                            streamChannel.pendingLines.add(utf8OrNull);
                        }
                        streamChannel.flushLines();
                        // With eof set, a timer task that fires later skips its flush.
                        streamChannel.eof = true;
                    }
                    // Waits only after the remaining lines are sent, so streamExit follows the
                    // last streamLines event.
                    int awaitExitCode = streamChannel.awaitExitCode();
                    streamChannel.sessionCloser.close();
                    // The two-argument remove leaves the map alone if the id now maps to another
                    // channel.
                    streamChannel.manager.tunnels.remove(streamChannel.id, streamChannel);
                    SshManager sshManager = (SshManager) streamChannel.manager.settings.target;
                    String str = streamChannel.id;
                    Bootstrap.ensureInitialized();
                    SshPluginBridge sshPluginBridge = sshManager.eventSink;
                    JSONObject put = new JSONObject().put("streamId", str).put("code", awaitExitCode);
                    Intrinsics.checkNotNullExpressionValue(put, "put(...)");
                    sshPluginBridge.handle("streamExit", put);
                    return;
                default:
                    StreamChannel streamChannel2 = this.channel;
                    synchronized (streamChannel2) {
                        // Cleared first so the next appendLines schedules a new flush.
                        streamChannel2.flushScheduled = false;
                        // After eof the reader has already flushed everything.
                        if (!streamChannel2.eof) {
                            streamChannel2.flushLines();
                        }
                    }
                    return;
            }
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
